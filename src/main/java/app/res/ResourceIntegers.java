/*
 * Holds five constants in the 0x7f10 block, each equal to its name's hex. For example,
 * item7f100005 is 2131755008 + 5 = 2131755013.
 */
package app.res;

public final class ResourceIntegers
{
	
	public static final int item7f10018a=2131755402;
	public static final int item7f100005=2131755013;
	public static final int item7f100196=2131755414;
	public static final int item7f100197=2131755415;
	public static final int item7f100156=2131755350;
	
	public ResourceIntegers()
	{}
}
