package app.exercise.word.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a word analysis: its title and its html content in text of the given size (sp), with a
 * button that closes it and then calls the listener, if any.
 */
public class AnalysisDialog extends AlertDialog {

    public AnalysisDialog(Activity activity, String content, String title, int textSize, DialogInterface.OnClickListener listener) {
        super(activity);
        setTitle(title);
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(Html.fromHtml(content == null ? "" : content));
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        setView(scrollView);
        setButton(BUTTON_POSITIVE, "确定", listener);
    }
}
