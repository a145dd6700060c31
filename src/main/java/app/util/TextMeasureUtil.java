/*
 * Blank checks for character sequences, and width measurement of text at a TextView's text size
 * and horizontal scale.
 */
package app.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

public class TextMeasureUtil {

	// The literal text "null" also counts as blank.
	public static boolean isBlank(CharSequence cs) {
		int strLen;
		// Only a String equal to "null" matches the last test, since equals on other CharSequence
		// types such as StringBuilder compares identity.
		if (cs == null || (strLen = cs.length()) == 0 || cs.equals("null")) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}
	public static float getTextWidth(String textStr, TextView textView) {
		if (textView == null || TextUtils.isEmpty(textStr)) {
			return 0;
		}
		// Example: a 100 px measurement with a scale of 1.5 returns 150.
		return measureWidth(textStr, textView.getTextSize()) * textView.getTextScaleX();
	}

	public static float measureWidth(String textStr, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(textStr);
	}
}
