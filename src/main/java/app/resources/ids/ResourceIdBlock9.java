/*
 * Keeps int resource ID constants under the upper half 0x7F03, with low halves between 0x2B and
 * 0x2C0 declared in no numeric order. Each field name is the decimal spelling of its value, which
 * keeps both unique. As constant variables, their numbers are copied by the compiler into any
 * class that uses them, so editing one requires rebuilding those users.
 */
package app.resources.ids;

/**
 * Resource ID Block 9
 */
public final class ResourceIdBlock9 {
  
  /**
   * 0x7F030000 is 2130903040 and 0xAE is 174, giving 2130903214.
   */
  public static final int resId2130903214 = 0x7F0300AE;
  
  public static final int resId2130903105 = 0x7F030041;
  
  public static final int resId2130903126 = 0x7F030056;
  
  /**
   * Lowest value in the class, low half 0x2B (43).
   */
  public static final int resId2130903083 = 0x7F03002B;
  
  public static final int resId2130903186 = 0x7F030092;
  
  public static final int resId2130903123 = 0x7F030053;
  
  public static final int resId2130903507 = 0x7F0301D3;
  
  /**
   * Part of the gap-free run 0x242 to 0x246, whose five fields are scattered through the class.
   */
  public static final int resId2130903619 = 0x7F030243;
  
  public static final int resId2130903160 = 0x7F030078;
  
  public static final int resId2130903289 = 0x7F0300F9;
  
  public static final int resId2130903728 = 0x7F0302B0;
  
  public static final int resId2130903664 = 0x7F030270;
  
  public static final int resId2130903516 = 0x7F0301DC;
  
  public static final int resId2130903213 = 0x7F0300AD;
  
  public static final int resId2130903286 = 0x7F0300F6;
  
  public static final int resId2130903331 = 0x7F030123;
  
  public static final int resId2130903640 = 0x7F030258;
  
  public static final int resId2130903698 = 0x7F030292;
  
  public static final int resId2130903519 = 0x7F0301DF;
  
  public static final int resId2130903220 = 0x7F0300B4;
  
  /**
   * Highest value here: 0x2C0 is 704, and 2130903040 plus 704 is 2130903744.
   */
  public static final int resId2130903744 = 0x7F0302C0;
  
  public static final int resId2130903205 = 0x7F0300A5;
  
  public static final int resId2130903385 = 0x7F030159;
  
  public static final int resId2130903171 = 0x7F030083;
  
  public static final int resId2130903506 = 0x7F0301D2;
  
  public static final int resId2130903288 = 0x7F0300F8;
  
  public static final int resId2130903620 = 0x7F030244;
  
  public static final int resId2130903124 = 0x7F030054;
  
  public static final int resId2130903680 = 0x7F030280;
  
  public static final int resId2130903208 = 0x7F0300A8;
  
  public static final int resId2130903518 = 0x7F0301DE;
  
  public static final int resId2130903317 = 0x7F030115;
  
  /**
   * 0x2E (46) sits three above 0x2B, and their decimal names differ by three just as the hex
   * values do.
   */
  public static final int resId2130903086 = 0x7F03002E;
  
  public static final int resId2130903204 = 0x7F0300A4;
  
  public static final int resId2130903601 = 0x7F030231;
  
  public static final int resId2130903618 = 0x7F030242;
  
  public static final int resId2130903217 = 0x7F0300B1;
  
  public static final int resId2130903695 = 0x7F03028F;
  
  public static final int resId2130903569 = 0x7F030211;
  
  public static final int resId2130903622 = 0x7F030246;
  
  public static final int resId2130903533 = 0x7F0301ED;
  
  public static final int resId2130903621 = 0x7F030245;
  
}
