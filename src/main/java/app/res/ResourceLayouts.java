/*
 * Holds twenty-two int constants, each equal to the hex in its name within the 0x7f0b block. They
 * run from item7f0b0000 (2131427328) up to item7f0b00ac (2131427328 + 172 = 2131427500).
 */
package app.res;

public final class ResourceLayouts
{
	
	/**
	 * Classes that read these constants hold compiled-in copies of them. Renumbering one therefore
	 * means recompiling its readers, and the field's name must change with it so the name still
	 * matches the value.
	 */
	public static final int item7f0b0012=2131427346;
	public static final int item7f0b0003=2131427331;
	public static final int item7f0b0007=2131427335;
	public static final int item7f0b0000=2131427328;
	public static final int item7f0b000d=2131427341;
	public static final int item7f0b0005=2131427333;
	public static final int item7f0b000b=2131427339;
	public static final int item7f0b0018=2131427352;
	public static final int item7f0b0011=2131427345;
	public static final int item7f0b0016=2131427350;
	public static final int item7f0b001b=2131427355;
	public static final int item7f0b0015=2131427349;
	public static final int item7f0b000f=2131427343;
	public static final int item7f0b00ac=2131427500;
	public static final int item7f0b000c=2131427340;
	public static final int item7f0b0017=2131427351;
	public static final int item7f0b0006=2131427334;
	public static final int item7f0b0010=2131427344;
	public static final int item7f0b0019=2131427353;
	public static final int item7f0b0002=2131427330;
	public static final int item7f0b000e=2131427342;
	public static final int item7f0b0013=2131427347;
	
	public ResourceLayouts()
	{}
}
