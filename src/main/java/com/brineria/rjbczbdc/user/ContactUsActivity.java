/*
 * Shows the contact screen in two chained steps: onCreate binds ApiClient to contactHandler and
 * requests the HTML page named by the file_contact string. On a message with what 96, the handler
 * renders element 0 as HTML in the scrollable tvView and then requests the service code. A later
 * 126 message puts its element 0 after a fixed label in code_tv, so the service code is requested
 * only after the page text has arrived.
 */
package com.brineria.rjbczbdc.user;

import app.net.api.ApiClient;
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

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Contact page: the contact text from the backend (file_contact) and a service code, made up by
 * getServiceCode and registered with the backend, that the user tells customer service.
 */
@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.code_tv)
    private TextView code_tv;
    @ViewInject(R.id.tvView)
    private TextView tvView;

    /**
     * Built on the main looper, so handleMessage runs on the UI thread and may touch the views
     * whatever thread sends the message.
     */
    public Handler contactHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj is null or not a JSONArray changes nothing; optString falls back
            // to an empty string when element 0 is missing.
            JSONArray result = msg.obj instanceof JSONArray ? (JSONArray) msg.obj : null;
            if (result == null) {
                return;
            }
            if (msg.what == 96) {
                tvView.setText(Html.fromHtml(result.optString(0, "")));
                // one request at a time: ApiClient keeps a single handler
                ApiClient.getInstance(contactHandler).getServiceCode();
            } else if (msg.what == 126) {
                code_tv.setText("服务码：" + result.optString(0, ""));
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
        title_tv.setText("联系我们");
        tvView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ApiClient.getInstance(contactHandler).getHtml(getString(R.string.file_contact));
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
