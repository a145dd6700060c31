/*
 * Builds AlertDialog confirm dialogs from a title, a message, an optional custom view and two
 * labelled buttons with their listeners. createDialog passes everything through to create with
 * both cancel flags set to true, so that short form can be closed with back and with a touch
 * outside the dialog.
 */
package app.core.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Confirm dialogs with a positive and a negative button. */
public class ConfirmDialogHelper {
    public static Dialog create(Context context, String title, String message, View view,
                                String positive, DialogInterface.OnClickListener onPositive,
                                String negative, DialogInterface.OnClickListener onNegative,
                                boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(view)
                .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative)
                .setCancelable(cancelable).create();
        // The builder has no outside-touch setting, so it is applied to the created dialog before
        // it is returned.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    public static Dialog createDialog(Context context, String title, String message, View view,
                                      String positive, DialogInterface.OnClickListener onPositive,
                                      String negative, DialogInterface.OnClickListener onNegative) {
        return create(context, title, message, view, positive, onPositive, negative, onNegative, true, true);
    }
}
