/*
 * Collects int resource ID constants under the upper half 0x7F08, with low halves from 0x68 to
 * 0x25F listed out of numeric order. Every name is its value in decimal, so duplicates cannot
 * occur. As static final ints with constant initializers, they are inlined into reading classes at
 * compile time, so a changed value reaches those classes only after recompiling them.
 */
package app.resources.ids;

/**
 * Resource ID Block 2
 */
public final class ResourceIdBlock2 {
  
  public static final int resId2131231058 = 0x7F080152;
  
  public static final int resId2131230869 = 0x7F080095;
  
  public static final int resId2131231002 = 0x7F08011A;
  
  public static final int resId2131230824 = 0x7F080068;
  
  public static final int resId2131231052 = 0x7F08014C;
  
  public static final int resId2131230870 = 0x7F080096;
  
  public static final int resId2131231140 = 0x7F0801A4;
  
  /**
   * 0x202 is 514, so 2131230720 (0x7F080000) plus 514 gives 2131231234.
   */
  public static final int resId2131231234 = 0x7F080202;
  
  public static final int resId2131231049 = 0x7F080149;
  
  public static final int resId2131231065 = 0x7F080159;
  
  public static final int resId2131231184 = 0x7F0801D0;
  
  public static final int resId2131231057 = 0x7F080151;
  
  public static final int resId2131231063 = 0x7F080157;
  
  public static final int resId2131231070 = 0x7F08015E;
  
  public static final int resId2131231186 = 0x7F0801D2;
  
  public static final int resId2131231060 = 0x7F080154;
  
  public static final int resId2131231054 = 0x7F08014E;
  
  public static final int resId2131231072 = 0x7F080160;
  
  public static final int resId2131231051 = 0x7F08014B;
  
  public static final int resId2131231076 = 0x7F080164;
  
  public static final int resId2131231064 = 0x7F080158;
  
  public static final int resId2131231235 = 0x7F080203;
  
  public static final int resId2131230934 = 0x7F0800D6;
  
  public static final int resId2131231056 = 0x7F080150;
  
  public static final int resId2131231185 = 0x7F0801D1;
  
  public static final int resId2131231066 = 0x7F08015A;
  
  public static final int resId2131230846 = 0x7F08007E;
  
  public static final int resId2131231053 = 0x7F08014D;
  
  public static final int resId2131231232 = 0x7F080200;
  
  public static final int resId2131231233 = 0x7F080201;
  
  public static final int resId2131231059 = 0x7F080153;
  
  /**
   * 0x1FF (511) and 0x200 (512) roll over a hex digit, yet their decimal names 2131231231 and
   * 2131231232 still differ by just one.
   */
  public static final int resId2131231231 = 0x7F0801FF;
  
  public static final int resId2131231230 = 0x7F0801FE;
  
  public static final int resId2131231327 = 0x7F08025F;
  
}
