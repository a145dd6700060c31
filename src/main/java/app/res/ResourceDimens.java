/*
 * Holds forty-six int constants, each the hex value named in it. They run from item7f070006
 * (2131165190) up to item7f07005a (2131165274), all within the 0x7f07 block.
 */
package app.res;

public final class ResourceDimens
{
	
	/**
	 * Declaration order is neither numeric nor meaningful, since each field is looked up by its
	 * unique name. A new entry's name has to match its value, for example item7f07001b =
	 * 2131165184 + 27 = 2131165211. Readers compiled against these constants hold copies of the
	 * numbers, so a renumbered field also needs its readers recompiled.
	 */
	public static final int item7f07001b=2131165211;
	public static final int item7f070009=2131165193;
	public static final int item7f07005a=2131165274;
	public static final int item7f07000e=2131165198;
	public static final int item7f070006=2131165190;
	public static final int item7f070015=2131165205;
	public static final int item7f07000a=2131165194;
	public static final int item7f07003e=2131165246;
	public static final int item7f07004b=2131165259;
	public static final int item7f07000f=2131165199;
	public static final int item7f070024=2131165220;
	public static final int item7f070055=2131165269;
	public static final int item7f070051=2131165265;
	public static final int item7f07003f=2131165247;
	public static final int item7f07001a=2131165210;
	public static final int item7f070021=2131165217;
	public static final int item7f070031=2131165233;
	public static final int item7f070050=2131165264;
	public static final int item7f070054=2131165268;
	public static final int item7f070046=2131165254;
	public static final int item7f070020=2131165216;
	public static final int item7f070056=2131165270;
	public static final int item7f070017=2131165207;
	public static final int item7f070057=2131165271;
	public static final int item7f07003c=2131165244;
	public static final int item7f070010=2131165200;
	public static final int item7f07003d=2131165245;
	public static final int item7f070023=2131165219;
	public static final int item7f07004c=2131165260;
	public static final int item7f07000d=2131165197;
	public static final int item7f070052=2131165266;
	public static final int item7f070019=2131165209;
	public static final int item7f070040=2131165248;
	public static final int item7f070025=2131165221;
	public static final int item7f070008=2131165192;
	public static final int item7f070016=2131165206;
	public static final int item7f070049=2131165257;
	public static final int item7f07004a=2131165258;
	public static final int item7f07001e=2131165214;
	public static final int item7f070059=2131165273;
	public static final int item7f070053=2131165267;
	public static final int item7f070048=2131165256;
	public static final int item7f07004f=2131165263;
	public static final int item7f070047=2131165255;
	public static final int item7f070058=2131165272;
	public static final int item7f07004d=2131165261;
	
	/**
	 * This public constructor has an empty body, and the resulting object holds nothing. Every
	 * member is static, so code never needs an instance to read these values.
	 */
	public ResourceDimens()
	{}
}
