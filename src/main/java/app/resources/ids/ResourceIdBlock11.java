/*
 * Gathers int resource ID constants under the upper half 0x7F0B, with low halves from 0x46 to 0x98
 * in no numeric order. Every field name is its value written in decimal.
 */
package app.resources.ids;

/**
 * Resource ID Block 11
 */
public final class ResourceIdBlock11 {
  
  /**
   * 0x7F0B0000 is 2131427328, and adding 0x8D (141) yields 2131427469.
   */
  public static final int resId2131427469 = 0x7F0B008D;
  
  public static final int resId2131427403 = 0x7F0B004B;
  
  public static final int resId2131427407 = 0x7F0B004F;
  
  public static final int resId2131427398 = 0x7F0B0046;
  
  public static final int resId2131427410 = 0x7F0B0052;
  
  /**
   * Starts the unbroken run 0x4D through 0x54, whose members are spread across this class.
   */
  public static final int resId2131427405 = 0x7F0B004D;
  
  public static final int resId2131427408 = 0x7F0B0050;
  
  public static final int resId2131427480 = 0x7F0B0098;
  
  public static final int resId2131427467 = 0x7F0B008B;
  
  public static final int resId2131427475 = 0x7F0B0093;
  
  public static final int resId2131427474 = 0x7F0B0092;
  
  public static final int resId2131427412 = 0x7F0B0054;
  
  public static final int resId2131427409 = 0x7F0B0051;
  
  public static final int resId2131427479 = 0x7F0B0097;
  
  public static final int resId2131427406 = 0x7F0B004E;
  
  public static final int resId2131427466 = 0x7F0B008A;
  
  public static final int resId2131427402 = 0x7F0B004A;
  
  public static final int resId2131427411 = 0x7F0B0053;
  
  public static final int resId2131427471 = 0x7F0B008F;
  
}
