/*
 * Two int constants, 0x7F090002 and 0x7F09000E, named by their decimal values.
 */
package app.resources.ids;

/**
 * Resource ID Block 6
 */
public final class ResourceIdBlock6 {
  
  public static final int resId2131296258 = 0x7F090002;
  
  public static final int resId2131296270 = 0x7F09000E;
  
}
