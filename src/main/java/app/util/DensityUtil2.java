package app.util;

import android.content.Context;

/** dp to pixels on a context's display. */
public class DensityUtil2 {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
