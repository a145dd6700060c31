/*
 * Holds int constants whose values all share the upper half 0x7F05 and differ only in the low 16
 * bits. Each field name is its value in decimal: 0x7F050000 is 2131034112, and adding 0xC7 (199)
 * gives 2131034311.
 */
package app.resources.ids;

/**
 * Resource ID Block 1
 */
public final class ResourceIdBlock1 {
  
  public static final int resId2131034311 = 0x7F0500C7;
  
  public static final int resId2131034210 = 0x7F050062;
  
  public static final int resId2131034213 = 0x7F050065;
  
  /**
   * Lowest value in the class, at low half 0x42; the highest is 0xCA.
   */
  public static final int resId2131034178 = 0x7F050042;
  
  public static final int resId2131034260 = 0x7F050094;
  
  public static final int resId2131034211 = 0x7F050063;
  
  public static final int resId2131034258 = 0x7F050092;
  
  public static final int resId2131034310 = 0x7F0500C6;
  
  public static final int resId2131034262 = 0x7F050096;
  
  public static final int resId2131034259 = 0x7F050093;
  
  public static final int resId2131034212 = 0x7F050064;
  
  public static final int resId2131034292 = 0x7F0500B4;
  
  public static final int resId2131034206 = 0x7F05005E;
  
  public static final int resId2131034261 = 0x7F050095;
  
  public static final int resId2131034314 = 0x7F0500CA;
  
}
