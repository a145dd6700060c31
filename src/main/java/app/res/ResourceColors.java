/*
 * Holds twelve int constants in the 0x7f06 block, each equal to its name's hex. For example,
 * item7f06015b is 2131099648 + 347 = 2131099995.
 */
package app.res;

public final class ResourceColors
{
	
	public static final int item7f060016=2131099670;
	public static final int item7f06002a=2131099690;
	public static final int item7f060009=2131099657;
	public static final int item7f06015b=2131099995;
	public static final int item7f060017=2131099671;
	public static final int item7f060036=2131099702;
	public static final int item7f06015e=2131099998;
	public static final int item7f060037=2131099703;
	public static final int item7f060029=2131099689;
	public static final int item7f06015f=2131099999;
	public static final int item7f06000a=2131099658;
	public static final int item7f06015c=2131099996;
	
	/**
	 * An instance has no fields of its own; every member is static.
	 */
	public ResourceColors()
	{}
}
