package app.util;

/**
 * Numbers shown in times: below ten a zero is put in front, so 5 gives "05" and 12 gives "12".
 */
public class NumberUtil {
    public static String padZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
