package app.resources.ids;

/**
 * Resource ID Block 4
 */
public final class ResourceIdBlock4 {
  
  /**
   * The low 16 bits are zero: the value is exactly 0x7F0D0000, decimal 2131558400.
   */
  public static final int resId2131558400 = 0x7F0D0000;
  
}
