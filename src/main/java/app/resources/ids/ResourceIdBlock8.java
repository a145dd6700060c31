/*
 * Lists eight int constants under the upper half 0x7F07, with low halves from 0x91 to 0xC1. Each
 * name is its value in decimal, e.g. 2131165184 plus 0xB1 (177) is 2131165361.
 */
package app.resources.ids;

/**
 * Resource ID Block 8
 */
public final class ResourceIdBlock8 {
  
  public static final int resId2131165361 = 0x7F0700B1;
  
  public static final int resId2131165370 = 0x7F0700BA;
  
  public static final int resId2131165329 = 0x7F070091;
  
  public static final int resId2131165363 = 0x7F0700B3;
  
  public static final int resId2131165372 = 0x7F0700BC;
  
  public static final int resId2131165377 = 0x7F0700C1;
  
  public static final int resId2131165369 = 0x7F0700B9;
  
  public static final int resId2131165333 = 0x7F070095;
  
}
