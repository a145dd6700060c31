/*
 * Groups int resource ID constants under the upper half 0x7F0F, with low halves from 0x20 to 0x5D.
 * Each field name spells its value in decimal, and Java forbids repeated field names, so no two
 * values here coincide.
 */
package app.resources.ids;

/**
 * Resource ID Block 10
 */
public final class ResourceIdBlock10 {
  
  /**
   * 0x40 is 64, and 2131689472 (0x7F0F0000) plus 64 gives the 2131689536 in the name.
   */
  public static final int resId2131689536 = 0x7F0F0040;
  
  public static final int resId2131689506 = 0x7F0F0022;
  
  public static final int resId2131689512 = 0x7F0F0028;
  
  /**
   * Smallest value here, 0x7F0F0020.
   */
  public static final int resId2131689504 = 0x7F0F0020;
  
  public static final int resId2131689529 = 0x7F0F0039;
  
  public static final int resId2131689508 = 0x7F0F0024;
  
  public static final int resId2131689524 = 0x7F0F0034;
  
  public static final int resId2131689563 = 0x7F0F005B;
  
  public static final int resId2131689533 = 0x7F0F003D;
  
  public static final int resId2131689561 = 0x7F0F0059;
  
  public static final int resId2131689565 = 0x7F0F005D;
  
  public static final int resId2131689547 = 0x7F0F004B;
  
  public static final int resId2131689531 = 0x7F0F003B;
  
  public static final int resId2131689528 = 0x7F0F0038;
  
  public static final int resId2131689562 = 0x7F0F005A;
  
  public static final int resId2131689511 = 0x7F0F0027;
  
  public static final int resId2131689532 = 0x7F0F003C;
  
  public static final int resId2131689564 = 0x7F0F005C;
  
  public static final int resId2131689505 = 0x7F0F0021;
  
  public static final int resId2131689530 = 0x7F0F003A;
  
  public static final int resId2131689542 = 0x7F0F0046;
  
}
