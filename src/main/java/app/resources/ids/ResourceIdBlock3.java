/*
 * Declares int constants under the upper half 0x7F02 with small low halves from 0x01 to 0x0E. Each
 * name gives its value in decimal: 2130837504 plus 7 is 2130837511.
 */
package app.resources.ids;

/**
 * Resource ID Block 3
 */
public final class ResourceIdBlock3 {
  
  public static final int resId2130837511 = 0x7F020007;
  
  public static final int resId2130837517 = 0x7F02000D;
  
  public static final int resId2130837505 = 0x7F020001;
  
  public static final int resId2130837512 = 0x7F020008;
  
  public static final int resId2130837518 = 0x7F02000E;
  
  public static final int resId2130837513 = 0x7F020009;
  
  public static final int resId2130837506 = 0x7F020002;
  
}
