/*
 * Holds 56 int resource ID constants sharing the upper half 0x7F06, with low halves from 0x5B to
 * 0x13B in no particular order. Each field name is the decimal form of its value, so names and
 * values are both unique. As compile-time constants they can serve as switch case labels. They are
 * also copied into callers' class files, which must be rebuilt when a value here changes.
 */
package app.resources.ids;

/**
 * Resource ID Block 5
 */
public final class ResourceIdBlock5 {
  
  /**
   * 0x7F060000 is 2131099648, and the low half 0x78 is 120, giving 2131099768.
   */
  public static final int resId2131099768 = 0x7F060078;
  
  /**
   * Low half 0x12D is 301, so 2131099648 plus 301 is 2131099949; this is past 0xFF, where the low
   * half needs a third hex digit.
   */
  public static final int resId2131099949 = 0x7F06012D;
  
  public static final int resId2131099957 = 0x7F060135;
  
  public static final int resId2131099958 = 0x7F060136;
  
  public static final int resId2131099741 = 0x7F06005D;
  
  public static final int resId2131099939 = 0x7F060123;
  
  public static final int resId2131099746 = 0x7F060062;
  
  public static final int resId2131099952 = 0x7F060130;
  
  /**
   * Lowest value in the class. It begins the values 0x5B to 0x5D, which are followed after a gap
   * by 0x60 through 0x65 with no gaps.
   */
  public static final int resId2131099739 = 0x7F06005B;
  
  /**
   * Highest value in the class, low half 0x13B (315).
   */
  public static final int resId2131099963 = 0x7F06013B;
  
  public static final int resId2131099749 = 0x7F060065;
  
  public static final int resId2131099744 = 0x7F060060;
  
  public static final int resId2131099816 = 0x7F0600A8;
  
  public static final int resId2131099856 = 0x7F0600D0;
  
  public static final int resId2131099747 = 0x7F060063;
  
  public static final int resId2131099784 = 0x7F060088;
  
  public static final int resId2131099895 = 0x7F0600F7;
  
  public static final int resId2131099872 = 0x7F0600E0;
  
  public static final int resId2131099817 = 0x7F0600A9;
  
  public static final int resId2131099763 = 0x7F060073;
  
  public static final int resId2131099781 = 0x7F060085;
  
  public static final int resId2131099955 = 0x7F060133;
  
  public static final int resId2131099812 = 0x7F0600A4;
  
  public static final int resId2131099871 = 0x7F0600DF;
  
  public static final int resId2131099894 = 0x7F0600F6;
  
  public static final int resId2131099847 = 0x7F0600C7;
  
  public static final int resId2131099778 = 0x7F060082;
  
  public static final int resId2131099947 = 0x7F06012B;
  
  public static final int resId2131099897 = 0x7F0600F9;
  
  public static final int resId2131099757 = 0x7F06006D;
  
  public static final int resId2131099916 = 0x7F06010C;
  
  public static final int resId2131099956 = 0x7F060134;
  
  public static final int resId2131099813 = 0x7F0600A5;
  
  public static final int resId2131099748 = 0x7F060064;
  
  public static final int resId2131099814 = 0x7F0600A6;
  
  public static final int resId2131099783 = 0x7F060087;
  
  /**
   * 0xDC through 0xE0 all appear in this class as a gap-free run of five, scattered among other
   * lines.
   */
  public static final int resId2131099868 = 0x7F0600DC;
  
  public static final int resId2131099745 = 0x7F060061;
  
  public static final int resId2131099945 = 0x7F060129;
  
  public static final int resId2131099886 = 0x7F0600EE;
  
  public static final int resId2131099758 = 0x7F06006E;
  
  public static final int resId2131099818 = 0x7F0600AA;
  
  public static final int resId2131099811 = 0x7F0600A3;
  
  public static final int resId2131099740 = 0x7F06005C;
  
  public static final int resId2131099753 = 0x7F060069;
  
  public static final int resId2131099854 = 0x7F0600CE;
  
  public static final int resId2131099855 = 0x7F0600CF;
  
  public static final int resId2131099777 = 0x7F060081;
  
  public static final int resId2131099946 = 0x7F06012A;
  
  public static final int resId2131099937 = 0x7F060121;
  
  public static final int resId2131099887 = 0x7F0600EF;
  
  public static final int resId2131099850 = 0x7F0600CA;
  
  public static final int resId2131099870 = 0x7F0600DE;
  
  public static final int resId2131099848 = 0x7F0600C8;
  
  public static final int resId2131099928 = 0x7F060118;
  
  public static final int resId2131099869 = 0x7F0600DD;
  
}
