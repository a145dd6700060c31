/*
 * Holds one constant, item7f040000, equal to 0x7f040000, which is 2130968576.
 */
package app.res;

public final class ResourceArrays
{
	
	public static final int item7f040000=2130968576;
	
	public ResourceArrays()
	{}
}
