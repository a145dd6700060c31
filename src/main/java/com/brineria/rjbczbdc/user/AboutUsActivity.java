/*
 * Shows an "About us" page whose HTML body is fetched through ApiClient. onCreate sets the title,
 * makes the text view scrollable and asks for the page named by the file_about string resource.
 * The reply comes back to policyHandler, which renders the first element of a JSONArray as HTML.
 */
package com.brineria.rjbczbdc.user;

import com.gyf.immersionbar.ImmersionBar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.api.ApiClient;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_xieyi)
public class AboutUsActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tvView)
    private TextView tvView;

    /**
     * Bound to the main looper so handleMessage can update tvView directly.
     */
    public Handler policyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // 此处可以更新UI
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // Only messages with what 96 are handled, and their obj is cast to a
                    // JSONArray.
                    case 96:
                        JSONArray result = (JSONArray) msg.obj;

                        if (result != null) {
                            // optString returns "" when index 0 is missing, so an empty array
                            // clears the text instead of throwing.
                            String html = result.optString( 0,"");
                            tvView.setText(Html.fromHtml(html));
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("关于我们");

        // Lets tvView scroll long content on its own.
        tvView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The handler passed here is where the fetched HTML is delivered.
        ApiClient apiClient = ApiClient.getInstance(policyHandler);
        apiClient.getHtml(getString(R.string.file_about));

    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
