package app.word.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/** Wait and choice dialogs. */
public class DialogUtil {

    /** Told which button of a dialog was pressed, or that it was cancelled; anySign is handed back. */
    public static abstract class ButtonCallback {
        public abstract void onButtonClicked(Dialog dialog, int position, Object anySign);

        public void onCancelDialog(Dialog dialog, Object anySign) {
        }
    }

    /** A shown, spinning wait dialog; cancelable unless syncHandle. */
    public static Dialog createWaitDialog(Context context, String msg, View view, boolean syncHandle, Object anySign) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(!syncHandle);
        dialog.show();
        return dialog;
    }

    /** A shown dialog with a title, a text and one button per item. */
    public static Dialog showDialog(Activity activity, String title, String content, String[] items,
                                    final ButtonCallback callback, boolean syncHandle, boolean cancelable, final Object anySign) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setCancelable(cancelable);
        // an AlertDialog has three buttons
        for (int i = 0; items != null && i < items.length && i < 3; i++) {
            final int position = i;
            android.content.DialogInterface.OnClickListener l = (d, w) -> {
                if (callback != null) callback.onButtonClicked((Dialog) d, position, anySign);
            };
            if (i == 0) builder.setPositiveButton(items[i], l);
            else if (i == 1) builder.setNegativeButton(items[i], l);
            else builder.setNeutralButton(items[i], l);
        }
        builder.setOnCancelListener(d -> {
            if (callback != null) callback.onCancelDialog((Dialog) d, anySign);
        });
        return builder.show();
    }
}
