/*
 * Defines int resource ID constants under the upper half 0x7F10, with low halves from 0xE1 to
 * 0x2BB listed out of order. Every name repeats its value in decimal, so the name pins the number
 * and no value repeats.
 */
package app.resources.ids;

/**
 * Resource ID Block 7
 */
public final class ResourceIdBlock7 {
  
  /**
   * 0x7F100000 is 2131755008 and 0x259 is 601, summing to 2131755609.
   */
  public static final int resId2131755609 = 0x7F100259;
  
  public static final int resId2131755371 = 0x7F10016B;
  
  public static final int resId2131755536 = 0x7F100210;
  
  /**
   * Lowest value here; 0xE1 is 225, so the name is 2131755008 plus 225.
   */
  public static final int resId2131755233 = 0x7F1000E1;
  
  public static final int resId2131755603 = 0x7F100253;
  
  public static final int resId2131755381 = 0x7F100175;
  
  public static final int resId2131755652 = 0x7F100284;
  
  /**
   * Highest value here, low half 0x2BB (699).
   */
  public static final int resId2131755707 = 0x7F1002BB;
  
  /**
   * Opens the run 0x251 to 0x257, whose seven members are spread through the class; the values
   * then skip to 0x259.
   */
  public static final int resId2131755601 = 0x7F100251;
  
  public static final int resId2131755632 = 0x7F100270;
  
  public static final int resId2131755653 = 0x7F100285;
  
  public static final int resId2131755607 = 0x7F100257;
  
  public static final int resId2131755623 = 0x7F100267;
  
  public static final int resId2131755650 = 0x7F100282;
  
  public static final int resId2131755658 = 0x7F10028A;
  
  public static final int resId2131755611 = 0x7F10025B;
  
  public static final int resId2131755605 = 0x7F100255;
  
  public static final int resId2131755646 = 0x7F10027E;
  
  public static final int resId2131755602 = 0x7F100252;
  
  public static final int resId2131755651 = 0x7F100283;
  
  public static final int resId2131755624 = 0x7F100268;
  
  public static final int resId2131755382 = 0x7F100176;
  
  public static final int resId2131755606 = 0x7F100256;
  
  public static final int resId2131755655 = 0x7F100287;
  
  public static final int resId2131755644 = 0x7F10027C;
  
  public static final int resId2131755322 = 0x7F10013A;
  
  public static final int resId2131755604 = 0x7F100254;
  
  public static final int resId2131755683 = 0x7F1002A3;
  
  public static final int resId2131755703 = 0x7F1002B7;
  
  public static final int resId2131755610 = 0x7F10025A;
  
  public static final int resId2131755682 = 0x7F1002A2;
  
  public static final int resId2131755659 = 0x7F10028B;
  
}
