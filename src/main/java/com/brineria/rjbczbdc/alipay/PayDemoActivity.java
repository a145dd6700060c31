/*
 * onCreate reads the stored book for the name and price, then adds one button per pay channel to
 * pay_ll. The in-app channels send an order request whose reply comes back to payHandler, keyed by
 * message.what. payType remembers which in-app channel ordered last, so the 我已支付 button (bt1)
 * queries the matching service. One handler takes all replies: pay-state replies may set
 * book_status, and order replies store the trade number and then either ask for the WeChat code or
 * open the Alipay pay URL. showStatus runs on create and on every resume to mirror book_status.
 */
package com.brineria.rjbczbdc.alipay;

import com.gyf.immersionbar.ImmersionBar;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.util.PrefsUtil;
import app.common.qrcode.QrCodeUtil;
import app.common.json.JsonUtil;
import app.payment.ui.PayChannel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.book.Book;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Activation screen, opened by every locked unit and by "APP激活": the current book, its price and
 * the pay channels. WeChat and Alipay make an order of the book (requestPay2); the WeChat order is
 * paid by scanning its code (getWxPayQrcode), the Alipay order on its pay page. "我已支付" asks the
 * pay service whether the book is paid and sets book_status "1" only when it is. The scan channels
 * go on to PayByQrcodeActivity, which shows both codes.
 */
@ContentView(R.layout.activity_pay_demo)
public class PayDemoActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.book_tv)
    private TextView book_tv;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.status_tv)
    private TextView status_tv;
    @ViewInject(R.id.pay_ll)
    private LinearLayout pay_ll;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Stays empty when no book is stored, so the label reads "价格：元" and an order goes out with an
     * empty price.
     */
    private String m_saleprice = "";
    // the channel of the last order: 0 WeChat, 1 Alipay
    private int payType = 0;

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
        title_tv.setText("APP激活");
        Book book = JsonUtil.fromJson(PrefsUtil.getBook(this), Book.class);
        if (book != null) {
            book_tv.setText(book.getName() + " " + book.getGrade() + book.getSemester());
            m_saleprice = book.getSale_price();
        }
        price_tv.setText("价格：" + m_saleprice + "元");
        showStatus();
        // channel types as PayChannel names them: 0 微信支付, 1 支付宝支付, 2 微信扫码, 3 支付宝扫码
        for (int type = 0; type <= 3; type++) {
            // A new channel per loop pass lets each listener keep its own type.
            final PayChannel channel = new PayChannel();
            channel.setType(type);
            Button button = new Button(this);
            button.setText(channel.getTypeName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types 2 and 3 make no order here and leave payType as it was.
                    if (channel.type >= 2) {
                        startActivity(new Intent(PayDemoActivity.this, PayByQrcodeActivity.class));
                    } else {
                        // payType defaults to 0, so pressing 我已支付 before any order queries WeChat.
                        payType = channel.type;
                        ApiClient.getInstance(payHandler).requestPay2(channel.type, String.valueOf(myuser.curBook), m_saleprice);
                    }
                }
            });
            pay_ll.addView(button);
        }
    }

    /**
     * book_status is read again whenever the screen returns, for instance from the Alipay page or
     * PayByQrcodeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        showStatus();
    }

    private void showStatus() {
        status_tv.setText(PrefsUtil.getBookStatus(this).equals("1") ? "已激活" : "未激活，激活后可使用全部内容");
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
                if (payType == 1) {
                    ApiClient.getInstance(payHandler).queryAliPay(myuser.curBook);
                } else {
                    ApiClient.getInstance(payHandler).queryWxPay(myuser.curBook);
                }
            }
        });
    }

    public Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A reply whose obj is not a JSONArray, null included, gets the not-paid toast
            // whatever its what, order replies too.
            JSONArray object = message.obj instanceof JSONArray ? (JSONArray) message.obj : null;
            if (object == null) {
                ToastUtil.showLong("未支付或系统延迟请稍后重试！");
                return;
            }
            if (message.what == 107 || message.what == 108) {
                // [state, showdlg, title, content]
                String msgcode = object.optString(0, "");
                // Only the first element is checked; any other state leaves book_status as it was.
                if (msgcode.equals("SUCCESS") || msgcode.equals("TRADE_SUCCESS") || msgcode.equals("TRADE_FINISHED")) {
                    PrefsUtil.setBookStatus(PayDemoActivity.this, "1");
                    ToastUtil.showLong("已成功激活，感谢您的使用！");
                    showStatus();
                } else {
                    ToastUtil.showLong("支付未成功，请稍后再试。");
                }
                return;
            }
            // 109, 110 and 123: [errorcode, "success", trade no, pay url]
            if (object.optInt(0, -1) != 0 || !object.optString(1, "").equalsIgnoreCase("success")) {
                ToastUtil.show("订单生成异常！");
                return;
            }
            String payurl = object.optString(3, "");
            // A WeChat order keeps its trade number in the prefs, then asks for the code. That
            // reply comes back as 123, passes the same check and carries the text to encode at
            // index 3.
            if (message.what == 109) {
                PrefsUtil.setOutTradeNo(PayDemoActivity.this, object.optString(2, ""));
                ApiClient.getInstance(payHandler).getWxPayQrcode();
            } else if (message.what == 123) {
                // The code image is built from payurl with the WeChat icon bitmap and shown in iv
                // for scanning.
                iv.setImageBitmap(QrCodeUtil.createQrCode(payurl, 300, 0xFF000000, BitmapFactory.decodeResource(getResources(), R.mipmap.wx_icon)));
                iv.setVisibility(View.VISIBLE);
                ToastUtil.show("请用微信扫码支付，支付后点击“我已支付”");
            } else if (message.what == 110) {
                PrefsUtil.setOutTradeNo(PayDemoActivity.this, object.optString(2, ""));
                // The pay URL goes to whatever app handles ACTION_VIEW; the user then returns and
                // presses 我已支付, which queries Alipay because payType is 1.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payurl)));
            }
        }
    };
}
