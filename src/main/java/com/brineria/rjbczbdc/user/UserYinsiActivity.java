/*
 * Shows the document named by R.string.file_policy as formatted HTML, reusing the
 * activity_user_xieyi layout. onCreate sets the title, enables scrolling and requests the HTML
 * through ApiClient.getHtml, passing policyHandler. The handler, running on the main looper,
 * accepts message 96 and renders the first element of its JSONArray. Tapping the back area
 * finishes the activity.
 */
package com.brineria.rjbczbdc.user;

import app.net.api.ApiClient;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_xieyi)
public class UserYinsiActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.tvView)
    private TextView tvView;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("用户隐私政策");
        // Needed so that a long policy text can be scrolled inside the fixed-height TextView.
        tvView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ApiClient.getInstance(policyHandler).getHtml(getString(R.string.file_policy));
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserYinsiActivity.this.finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler policyHandler = new Handler(Looper.getMainLooper()) {
        // Only what 96 is handled, and a null msg.obj returns without touching the view, so the
        // text stays blank.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 96:
                    JSONArray result = (JSONArray) msg.obj;
                    if (result == null) {
                        return;
                    }
                    // An empty array gives "" instead of throwing, which renders as blank text.
                    String html = result.optString(0, "");
                    tvView.setText(Html.fromHtml(html));
                    break;
            }
        }
    };
}
