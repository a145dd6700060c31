/*
 * Holds eight int constants, each equal to the hex number in its name. For example, value7f050013
 * is 0x7f050013, which is 2131034112 + 19 = 2131034131.
 */
package app.res;

public final class ApiResult
{
	
	public static final int value7f050013=2131034131;
	public static final int value7f050016=2131034134;
	public static final int value7f050005=2131034117;
	public static final int value7f050014=2131034132;
	public static final int value7f050017=2131034135;
	public static final int value7f050018=2131034136;
	public static final int value7f050015=2131034133;
	public static final int value7f050006=2131034118;
	
	public ApiResult()
	{}
}
