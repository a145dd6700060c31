/*
 * Lets a returning user sign in again through WeChat or Alipay. The WeChat button passes the
 * result of SendAuth.signIn to findWxPay. The Alipay button calls findAliAuth; its 124 message is
 * signed in the Alipay app and passed on to findAliPay. A 122 or 125 message stores the account id
 * under the matching prefs key and opens PayRecordDialog with the records, and the negative codes
 * go to LoginActivity. The system back key and the title's left button share onBackPressed, which
 * goes to LoginActivity only when the logintype extra is "1".
 */
package com.brineria.rjbczbdc.user;

import app.net.api.ApiClient;
import app.payment.ui.PayRecordDialog;
import app.util.PrefsUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.LoginActivity;
import com.brineria.rjbczbdc.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Map;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Re-login: signs in through WeChat or Alipay and looks up the paid records of that account, which
 * PayRecordDialog offers to log in with; its buttons, or a failed look-up, go on to LoginActivity.
 * Started from the splash with logintype "1", where leaving the screen also goes on to the login.
 */
@ContentView(R.layout.activity_relogin)
public class ReloginActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.wx_bt)
    public Button wx_bt;
    @ViewInject(R.id.ali_bt)
    public Button ali_bt;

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
        title_tv.setText("重新登录");
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the title button and the system back key follow
                // the same logintype rule.
                onBackPressed();
            }
        });
        wx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance(reloginHandler).findWxPay(SendAuth.signIn(ReloginActivity.this));
            }
        });
        ali_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance(reloginHandler).findAliAuth();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("1".equals(getIntent().getStringExtra("logintype"))) {
            goLoginActivity();
        } else {
            finish();
        }
    }

    private void goLoginActivity() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        // Finishing after the start takes this screen off the back stack, so back from
        // LoginActivity does not return here.
        finish();
    }

    /**
     * Every ApiClient call on this screen is bound to this handler, so it gets the messages of
     * both sign-in paths.
     */
    @SuppressLint("HandlerLeak")
    public Handler reloginHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // 124: the Alipay sign-in request made by the server, signed in with the Alipay app.
                case 124:
                    String authInfo = ((JSONArray) msg.obj).optString(0, "");
                    // authV2 is given the string from element 0 and a true flag, and returns a
                    // map; the values under user_id and auth_code go to findAliPay through the
                    // same handler.
                    Map<String, String> auth = new AuthTask(ReloginActivity.this).authV2(authInfo, true);
                    ApiClient.getInstance(reloginHandler).findAliPay(auth.get("user_id"), auth.get("auth_code"));
                    break;
                // 122 (WeChat) and 125 (Alipay): [the account's id, its paid records].
                case 122:
                case 125:
                    JSONArray result = (JSONArray) msg.obj;
                    // The id is saved before the dialog opens: under the WeChat openid for 122 and
                    // under the Alipay user id for 125.
                    if (msg.what == 122) {
                        PrefsUtil.setOpenid(ReloginActivity.this, result.optString(0, ""));
                    } else {
                        PrefsUtil.setAliUserId(ReloginActivity.this, result.optString(0, ""));
                    }
                    // optJSONArray gives null when element 1 is absent or not an array, and that
                    // value is passed to the dialog as it is.
                    new PayRecordDialog(ReloginActivity.this, result.optJSONArray(1)).show2();
                    break;
                // An empty reply: no records to offer.
                case -122:
                case -124:
                case -125:
                    goLoginActivity();
                    break;
            }
        }
    };
}
