/*
 * Holds thirteen int constants in the 0x7f0f block, each holding its name's hex. Values run from
 * item7f0f0001 to item7f0f0015; for example, item7f0f0008 is 2131689472 + 8 = 2131689480.
 */
package app.res;

public final class Word
{
	
	public static final int item7f0f0008=2131689480;
	public static final int item7f0f000b=2131689483;
	public static final int item7f0f0001=2131689473;
	public static final int item7f0f000e=2131689486;
	public static final int item7f0f0009=2131689481;
	public static final int item7f0f000c=2131689484;
	public static final int item7f0f0015=2131689493;
	public static final int item7f0f0010=2131689488;
	public static final int item7f0f000d=2131689485;
	public static final int item7f0f000a=2131689482;
	public static final int item7f0f0011=2131689489;
	public static final int item7f0f0004=2131689476;
	public static final int item7f0f000f=2131689487;
	
	public Word()
	{}
}
