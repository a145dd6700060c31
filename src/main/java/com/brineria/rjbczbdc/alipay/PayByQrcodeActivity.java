/*
 * Shows two payment QR codes for the current book and later confirms whether the user paid. On
 * open it reuses the pay URLs and QR bitmaps cached on myuser when they match the current
 * user/book flag and are fresh. Otherwise it reads the sale price from prefs and requests the
 * WeChat code; that result handler then requests the Alipay code, so the two requests run one
 * after the other. Each button waits two seconds, then queries one trade through its own handler.
 * A 114/115 result ends in logout and the login screen: after a delay, from the review dialog, or
 * in onResume after the store visit.
 */
package com.brineria.rjbczbdc.alipay;

import com.gyf.immersionbar.ImmersionBar;
import app.net.api.ApiClient;
import app.word.main.util.DialogUtil;
import app.word.core.ui.ToastUtil;
import app.util.PrefsUtil;
import app.util.AppUtils;
import app.common.qrcode.QrCodeUtil;
import app.common.json.JsonUtil;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.LoginActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_by_qcode)
public class PayByQrcodeActivity extends BaseActivity {
    /**
     * Set only on the non-cached path of onCreate. That is also the only path that reaches the
     * Alipay request in payHandler2, which sends this price.
     */
    private String m_saleprice;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt2)
    private Button bt2;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    /**
     * Holds the most recent wait dialog from either button. Each delayed query dismisses whatever
     * dialog it refers to when the task runs.
     */
    private Dialog dialog2;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        // init applies the settings collected on the builder, so it has to be the last call.
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("扫描二维码支付");

        long nowtime = System.currentTimeMillis();
        // For lastPosition 3 and curBook 12 the flag is "U3B12A". The leading U and trailing A
        // keep book 1 ("U3B1A") from matching a URL built for book 12.
        String flag = "U" + myuser.lastPosition + "B" + myuser.curBook + "A";
        boolean finded = false;
        // 已生成的二维码在90分钟内可复用
        if (!TextUtils.isEmpty(myuser.bookUrl) && myuser.bookUrl.contains(flag) &&
                !TextUtils.isEmpty(myuser.aliPayUrl) && myuser.aliPayUrl.contains(flag) &&
                myuser.coverImage != null && myuser.thumbnail != null &&
                (nowtime - myuser.updateTime) < 5400000L) {
            // Both URLs and both bitmaps are required, so a session where only the WeChat step
            // succeeded generates both codes again.
            finded = true;
        }

        if (finded) {
            // coverImage holds the WeChat code and thumbnail holds the Alipay code, as stored by
            // payHandler2 and payHandler.
            iv.setImageBitmap(myuser.coverImage);
            iv2.setImageBitmap(myuser.thumbnail);
        } else {
            // Only the WeChat request starts here; the Alipay request is sent from payHandler2
            // once the WeChat reply arrives.
            String jsonbk = PrefsUtil.getBook(PayByQrcodeActivity.this);
            Book book = JsonUtil.fromJson(jsonbk, Book.class);
            m_saleprice = book.getSale_price();
            ApiClient.getInstance(payHandler2).getWxPayCode(myuser.curBook, m_saleprice);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 1 when the user picks the store review in a success dialog. Coming back from the
        // store therefore lands here and logs out after one second.
        if (PrefsUtil.getShouldGoLogin(PayByQrcodeActivity.this) == 1) {
            gotoLoginActivity(1000); // 延迟1000ms
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String prevurl = myuser.bookUrl;
                // bookUrl is the WeChat pay URL stored by payHandler2; without it there is no
                // trade to query.
                if (prevurl != null && prevurl.length() > 0) {
                    dialog2 = showWaitDialog("支付结果确认中...", false, null);
                    // The query is sent 2000 ms after the click, with the wait dialog shown
                    // meanwhile. The no-argument Handler binds to the looper of the click thread,
                    // the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog2 != null && dialog2.isShowing()) {
                                dialog2.dismiss();
                            }
                            // Reads myuser.bookUrl again when the task runs, not the prevurl value
                            // checked at click time.
                            ApiClient.getInstance(activeHandler).queryWxPayTrade(myuser.curBook, myuser.bookUrl);

                        }
                    }, 2000);
                } else {
                    ToastUtil.show("没有付款信息！");

                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aliurl = myuser.aliPayUrl;
                // aliPayUrl is stored by payHandler; an empty value means the Alipay code was
                // never obtained.
                if (aliurl != null && aliurl.length() > 0) {
                    dialog2 = showWaitDialog("支付结果确认中...", false, null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog2 != null && dialog2.isShowing()) {
                                dialog2.dismiss();
                            }
                            // The Alipay result goes to activeHandler3, which accepts more success
                            // statuses than the WeChat handler.
                            ApiClient.getInstance(activeHandler3).queryAliPayTrade(myuser.curBook, myuser.aliPayUrl);

                        }
                    }, 2000);
                } else {
                    ToastUtil.show("没有付款信息！");
                }
            }
        });
    }

    /**
     * Handles the Alipay code reply (what 113) as an array: 0 is the error code, 1 the message, 2
     * the pay URL and 3 the QR payload. On code 0 and "success" in any letter case, it draws the
     * QR with the fb_icon bitmap, shows it in iv2, caches it as thumbnail and refreshes
     * updateTime.
     */
    public Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 113) {
                    JSONArray object = (JSONArray) message.obj;
                    if (object != null) {
                        int errorcode = object.optInt(0, -1);
                        String msgcode = object.optString(1, "");
                        // Stored before the success check, so a failed reply can leave an empty
                        // URL. The next onCreate then fails the flag check and regenerates both
                        // codes.
                        myuser.aliPayUrl = object.optString(2, "");
                        String wxpayurl = object.optString(3, "");
                        if (errorcode == 0 && msgcode.equalsIgnoreCase("success")) {
                            Bitmap bm = BitmapFactory.decodeResource(PayByQrcodeActivity.this.getResources(), R.mipmap.fb_icon);
                            Bitmap bmQrcode = QrCodeUtil.createQrCode(wxpayurl, 300, -16777216, bm);
                            iv2.setImageBitmap(bmQrcode);
                            myuser.thumbnail = bmQrcode;
                            myuser.updateTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    ToastUtil.show("支付宝二维码生成异常！");
                }
            }
        }
    };

    /**
     * Handles the WeChat code reply (what 112) with the same array layout, showing the code in iv
     * and caching it as coverImage. Any other what value only shows a toast, and the Alipay code
     * is then never requested.
     */
    public Handler payHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 112) {
                    JSONArray object = (JSONArray) message.obj;
                    if (object != null) {
                        int errorcode = object.optInt(0, -1);
                        String msgcode = object.optString(1, "");
                        myuser.bookUrl = object.optString(2, "");
                        String wxpayurl = object.optString(3, "");
                        if (errorcode == 0 && msgcode.equalsIgnoreCase("success")) {
                            Bitmap bm = BitmapFactory.decodeResource(PayByQrcodeActivity.this.getResources(), R.mipmap.wx_icon);
                            Bitmap bmQrcode = QrCodeUtil.createQrCode(wxpayurl, 300, -16777216, bm);
                            iv.setImageBitmap(bmQrcode);
                            myuser.coverImage = bmQrcode;
                            myuser.updateTime = System.currentTimeMillis();
                        }
                    }

                    // Runs for every 112 reply, even when the array is null or WeChat failed, so
                    // the Alipay code is still requested.
                    ApiClient.getInstance(payHandler).getAliPayCode(myuser.curBook, m_saleprice);
                } else {
                    ToastUtil.show("微信二维码生成异常！");
                }
            }
        }
    };
    /**
     * Handles the WeChat trade check (what 114): index 0 is the status, 1 the show-dialog flag, 2
     * and 3 the dialog title and text. Only the exact status "SUCCESS" sets the book status to
     * "1". Without a review dialog, control reaches the 2000 ms logout, and a failed payment
     * reaches it too. Other what values only show a toast and keep the page open.
     */
    public Handler activeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 114) {
                    JSONArray object = (JSONArray) message.obj;
                    if (object != null) {
                        String msgcode = object.optString(0, "");
                        int showdlg = object.optInt(1, 0);
                        String msgtitle = object.optString(2, "");
                        String msgcontent = object.optString(3, "");
                        if (msgcode.equals("SUCCESS")) {
                            PrefsUtil.setBookStatus(PayByQrcodeActivity.this, "1");
                            ToastUtil.showLong("已成功激活，感谢您的使用！");
                            if (showdlg == 1) {
                                if (!TextUtils.isEmpty(msgtitle) && !TextUtils.isEmpty(msgcontent)) {
                                    // Position 0 is cancel and position 1 is the store review. The
                                    // review choice sets the shouldGoLogin flag instead of logging
                                    // out, and onResume does the logout when the user returns.
                                    final String[] items = {"取消", "去商店好评"};
                                    DialogUtil.showDialog(PayByQrcodeActivity.this, msgtitle, msgcontent, items, new DialogUtil.ButtonCallback() {
                                        @Override
                                        public void onButtonClicked(Dialog dialog, int position, Object object) {
                                            if (position == 1) {
                                                PrefsUtil.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                                AppUtils.openAppStoreComment(PayByQrcodeActivity.this);
                                            } else {
                                                gotoLoginActivity(1000); // 延迟1000ms
                                            }

                                        }

                                        @Override
                                        public void onCancelDialog(Dialog dialog, Object object) {
                                            gotoLoginActivity(1000); // 延迟1000ms
                                        }
                                    }, false, true, null);
                                    // Returning skips the 2000 ms logout below, since every dialog
                                    // outcome schedules its own logout, directly or through
                                    // onResume.
                                    return;
                                }
                            }
                        } else {
                            ToastUtil.showLong("支付未成功，请稍后再试。");
                        }
                    } else {
                        ToastUtil.showLong("支付未成功，请稍后再试。");
                    }
                    // Reached on success without a dialog, on a failed status and on a null array
                    // alike.
                    gotoLoginActivity(2000); // 延迟2000ms
                } else {
                    ToastUtil.showLong("未支付或系统延迟请稍后重试！");
                }
            }
        }
    };
    /**
     * Same flow as activeHandler for the Alipay check (what 115). Any of "TRADE_SUCCESS",
     * "TRADE_FINISHED" or "SUCCESS" counts as paid, compared case-sensitively.
     */
    public Handler activeHandler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 115) {
                    JSONArray object = (JSONArray) message.obj;
                    if (object != null) {
                        String msgcode = object.optString(0, "");
                        int showdlg = object.optInt(1, 0);
                        String msgtitle = object.optString(2, "");
                        String msgcontent = object.optString(3, "");
                        if (msgcode.equals("TRADE_SUCCESS")
                                || msgcode.equals("TRADE_FINISHED") || msgcode.equals("SUCCESS")) {
                            PrefsUtil.setBookStatus(PayByQrcodeActivity.this, "1");
                            ToastUtil.showLong("已成功激活，感谢您的使用！");

                            if (showdlg == 1) {
                                if (!TextUtils.isEmpty(msgtitle) && !TextUtils.isEmpty(msgcontent)) {
                                    final String[] items = {"取消", "去商店好评"};
                                    DialogUtil.showDialog(PayByQrcodeActivity.this, msgtitle, msgcontent, items, new DialogUtil.ButtonCallback() {
                                        @Override
                                        public void onButtonClicked(Dialog dialog, int position, Object object) {
                                            if (position == 1) {
                                                PrefsUtil.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                                AppUtils.openAppStoreComment(PayByQrcodeActivity.this);
                                            } else {
                                                gotoLoginActivity(1000); // 延迟1000ms
                                            }

                                        }

                                        @Override
                                        public void onCancelDialog(Dialog dialog, Object object) {
                                            gotoLoginActivity(1000); // 延迟1000ms
                                        }
                                    }, false, true, null);
                                    // As in activeHandler, the dialog buttons and cancel handle
                                    // the logout, so the 2000 ms path is skipped.
                                    return;
                                }
                            }
                        } else {
                            ToastUtil.showLong("支付未成功，请稍后再试。");
                        }
                    } else {
                        ToastUtil.showLong("支付未成功，请稍后再试。");
                    }
                    gotoLoginActivity(2000); // 延迟2000ms
                } else {
                    ToastUtil.showLong("未支付或系统延迟请稍后重试！");
                }
            }
        }
    };

    /**
     * Posts to the calling thread's looper; every caller shown runs on the main thread. When the
     * delay ends it clears the app ads pref, logs the application out and starts LoginActivity.
     * This activity is not finished here.
     */
    private void gotoLoginActivity(int ms) {
        //延迟指定毫秒后打开登录页窗口
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PrefsUtil.setAppAds(PayByQrcodeActivity.this, "");
                MyApplication.getInstance().logout();
                Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                PayByQrcodeActivity.this.startActivity(it);
            }
        }, ms);

    }
}
