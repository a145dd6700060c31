/*
 * Shows a toast from any code on the xUtils application context: show for a short duration,
 * showLong for a long one.
 */
package app.word.core.ui;

import android.widget.Toast;

import org.xutils.x;

/** Toasts on the application context. */
public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_LONG).show();
    }
}
