package app.ui;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

	/**
	 * Returns -1 when the system setting is missing.
	 */
	public static int getBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	/**
	 * Writes the unclamped value to the system setting. A failed write (no right to change system
	 * settings) is swallowed, and the window is updated either way.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		try {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
		}
		WindowManager.LayoutParams layoutParams = activity.getWindow()
				.getAttributes();
		// The window gets at least 1/255 (about 0.004). For example, 128 becomes 128/255 ≈
		// 0.50.
		brightness = brightness > 0 ? brightness : 1;
		layoutParams.screenBrightness = brightness / (float) 255;
		activity.getWindow().setAttributes(layoutParams);
	}

}
