/*
 * Builds the personal-center screen: it reads the stored user and book JSON from preferences and,
 * only when a user is stored, fills a menu list and a share list. Each menu row is an OrderInfo
 * whose owner names an activity class to start, whose date holds a URL to open, or which has
 * neither and is matched by title for a WeChat share. The myuser flags choose the content.
 * isFinished drops several rows and the local QR share. downloaded switches the avatar, the share
 * source and the account-cancel path. Server results come back on two main-looper handlers that
 * rebuild the share list or finish cancelling the account.
 */
package com.brineria.rjbczbdc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import app.exercise.word.AppState;
import com.brineria.rjbczbdc.LoginActivity;
import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import app.core.base.share.ShareItem;
import app.net.api.ApiClient;
import app.payment.ui.OrderInfo;
import com.brineria.rjbczbdc.user.UserInfo;
import app.util.PrefsUtil;
import app.util.AppUtils;
import app.core.common.util.ConfirmDialogHelper;
import app.common.qrcode.QrCodeUtil;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import app.word.core.ui.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心Fragment
 */
@ContentView(R.layout.fragment_user_center)
public class HomeMyFragment extends BaseFragment {
    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;//头像
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.logout_bt)
    private Button logout_bt;
    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    @ViewInject(R.id.listview2)
    ListViewForScrollView listview2;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;

    /**
     * Set in initData only when the stored user JSON is non-empty. The cancel-account click reads
     * its unionid on the downloaded path.
     */
    private UserInfo userInfo;
    /**
     * Built in initData and read by ListViewAdapter2 when binding remote share images, so it is
     * set before either share adapter is created.
     */
    private ImageOptions imageOptions2;//分享图片配置

    /**
     * Sets the header and version text, then builds both lists from preferences. When the stored
     * user JSON is empty, neither list gets an adapter and the avatar and name stay as laid out.
     */
    @Override
    public void initData() {
        super.initData();
        title_tv.setText("个人中心");
        // Avatar options: a 20dp corner radius is converted to pixels, and the launcher icon is
        // shown if loading fails. It is local because only the avatar bind uses it.
        ImageOptions imageOptions1 = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(20)).setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();
        imageOptions2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();

        // The version label is assembled from fixed literals rather than read from the package at
        // runtime.
        String str = String.format(Locale.getDefault(),"版本：%s  V%s", "com.brineria.rjbczbdc", "1.6.4");
        version_tv.setText(str);

        // May be null, or lack fields, when no book is stored, which is why the change-book note
        // below checks each part before use.
        Book book = JSON.parseObject(PrefsUtil.getBook(MyApplication.getInstance()), Book.class);

        String json = PrefsUtil.getUser(MyApplication.getInstance());
        // An empty string is how preferences signal that no user is stored; everything below
        // depends on it.
        if (!json.equals("")) {
            userInfo = JSON.parseObject(json, UserInfo.class);
            // When downloaded, the avatar and nickname come from the stored profile. Otherwise the
            // launcher icon is shown with a name built from ids, e.g. id 12 and book 3 give
            // "A12-B3".
            if (myuser.downloaded) {
                x.image().bind(logo_iv, userInfo.getHeadimgurl(), imageOptions1, null);
                name_tv.setText(userInfo.getNickname());
            } else {
                logo_iv.setImageResource(R.mipmap.ic_launcher);
                String name = "A" + userInfo.getId() +"-B"+ userInfo.getBook_id();
                name_tv.setText(name);
            }
            // Rows are added in display order, so a row's index in datas is its list position and
            // its item id.
            ArrayList<OrderInfo> datas = new ArrayList<>();

            // When isFinished is true, the activation, order, relogin, download and recommend
            // rows are left out, as is the local QR section.
            if (!myuser.isFinished){
                OrderInfo item0 = new OrderInfo();
                item0.setTitle("APP激活");
                item0.setNote("");
                // The owner is a fully qualified class name that the row click loads with
                // Class.forName and starts as an activity.
                item0.setOwner("com.brineria.rjbczbdc.alipay.PayDemoActivity");
                datas.add(item0);
            }

            OrderInfo item1 = new OrderInfo();
            item1.setTitle("更换课本");
            // The note is set only when name, grade and semester are all present, and they are
            // joined without separators. For example "Book" + "G3" + "T1" gives "BookG3T1".
            // Otherwise the note is blank.
            if (book != null && book.getName() != null && book.getGrade() != null && book.getSemester() != null) {
                item1.setNote(book.getName() + book.getGrade() + book.getSemester());
            } else {
                item1.setNote("");
            }
            item1.setOwner("com.brineria.rjbczbdc.book.BookActivity");
            datas.add(item1);

            if (!myuser.isFinished){
                OrderInfo item2 = new OrderInfo();
                item2.setTitle("我的订单");
                item2.setNote("");
                item2.setOwner("com.brineria.rjbczbdc.user.UserOrderActivity");
                datas.add(item2);

                OrderInfo item25 = new OrderInfo();
                item25.setTitle("重新登录");
                item25.setNote("");
                item25.setOwner("com.brineria.rjbczbdc.user.ReloginActivity");
                datas.add(item25);
            }
            OrderInfo item3 = new OrderInfo();
            item3.setTitle("用户服务协议");
            item3.setNote("");
            item3.setOwner("com.brineria.rjbczbdc.user.UserXieyiActivity");
            datas.add(item3);

            OrderInfo item35 = new OrderInfo();
            item35.setTitle("用户隐私政策");
            item35.setNote("");
            item35.setOwner("com.brineria.rjbczbdc.user.UserYinsiActivity");
            datas.add(item35);

            OrderInfo item4 = new OrderInfo();
            item4.setTitle("用户练习音频设置");
            item4.setNote("");
            item4.setOwner("com.brineria.rjbczbdc.set.SettingsActivity");
            datas.add(item4);

            OrderInfo item5 = new OrderInfo();
            item5.setTitle("联系我们");
            item5.setNote("");
            item5.setOwner("com.brineria.rjbczbdc.user.ContactUsActivity");
            datas.add(item5);

            OrderInfo item6 = new OrderInfo();
            item6.setTitle("清除缓存");
            item6.setNote("");
            item6.setOwner("com.brineria.rjbczbdc.set.ClearActivity");
            datas.add(item6);

            if (!myuser.isFinished) {
                OrderInfo item7 = new OrderInfo();
                item7.setTitle("下载更新");
                item7.setNote("");
                // A fresh six-character alphanumeric nonce is drawn each time initData runs, so
                // each build of this row signs a different query.
                String rndcode = AppUtils.randomAlphanumeric(6);
                String signal = "";
                Map<String, String> map = new HashMap<>();
                // A fixed internal version string is sent alongside the runtime version code read
                // from the package manager.
                map.put("innerversion", "10600400");//内部版本号
                map.put("appid", MyApplication.getInstance().getApplicationInfo().packageName);
                map.put("userid", String.valueOf(myuser.lastPosition));
                map.put("appversion", String.valueOf(AppUtils.getAppVersionCode(MyApplication.getInstance(), MyApplication.getInstance().getPackageName())));
                map.put("funcid", String.valueOf(99));
                map.put("nonce", rndcode);//随机字符串
                try {
                    // Turns the parameter map into a signed query string that is appended to the
                    // base address. If signing throws, signal stays empty and the row opens the
                    // base address with no query.
                    signal = AppUtils.buildSignedQuery(map, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This row sets date instead of owner, so its click falls through to the
                // ACTION_VIEW branch and opens the address in an external handler.
                item7.date = "https://app.vendor.example/Ufiles/downloadmax" + signal;
                datas.add(item7);
            }
            if (!myuser.isFinished){
                // This row has neither owner nor date, so its click reaches the last branch, where
                // the exact title selects the WeChat share.
                OrderInfo item8 = new OrderInfo();
                item8.setTitle("推荐给朋友");
                item8.setNote("");
                datas.add(item8);
            }
            // A new adapter replaces any earlier one each time initData runs.
            ListViewAdapter adapter = new ListViewAdapter(getActivity(), datas);
            listview.setAdapter(adapter);
            // Downloaded users get their share items from the server asynchronously, through
            // appShareHandler. Other users get one local QR row, and no share list at all when
            // isFinished.
            if (myuser.downloaded) {
                ApiClient.getInstance(appShareHandler).shareApp();
            } else {
                //非旧用户情况下只加载二维码
                if (!myuser.isFinished) {
                    ArrayList<ShareItem> datas2 = new ArrayList<>();
                    ShareItem appShare = new ShareItem();
                    appShare.setTitle(getString(R.string.app_name) + "App");
                    // The image URL is left empty because on this path ListViewAdapter2 decodes
                    // the local QR file instead of loading a URL.
                    appShare.setImageUrl("");
                    //生成二维码
                    try {
                        // This fixed path is shared with ListViewAdapter2.getView, which decodes
                        // the same file for display.
                        String imagePath = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                        File appQrCodeImg = new File(imagePath);
                        // The QR image is written only when the file does not exist yet, so it is
                        // generated once and then reused. An IOException drops the file, so the
                        // next visit writes it again, and the share row is still added below
                        // without an image.
                        if (!appQrCodeImg.exists() && appQrCodeImg.createNewFile()) {
                            //保存二维码
                            Bitmap bitmapQr = QrCodeUtil.createQrCode("https://app.vendor.example/Ufiles/wxlink?appid=com.brineria.rjbczbdc&source=com.brineria.rjbczbdc", 300
                                    , Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                            FileOutputStream fos = new FileOutputStream(appQrCodeImg);
                            // A failed compress is turned into an IOException so that the catch
                            // below deletes the partly written file.
                            if (!bitmapQr.compress(Bitmap.CompressFormat.JPEG, 100, fos)) throw new IOException("compress");

                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        // Deleting the file keeps the existence check above from treating a broken
                        // image as already generated.
                        new File(MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg").delete();
                    }
                    datas2.add(appShare);
                    ListViewAdapter2 adapter2 = new ListViewAdapter2(getActivity(), datas2);
                    listview2.setAdapter(adapter2);
                }
            }
        }
    }

    /**
     * Wires the two account buttons. Each opens a confirmation dialog, and its cancel button only
     * dismisses.
     */
    @Override
    public void setListener() {
        super.setListener();
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog and then exits the whole app through the
                // application object.
                ConfirmDialogHelper.createDialog(getActivity(), "退出App", "确定要退出吗", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyApplication.getInstance().exitApp();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Confirming cancellation takes one of two paths. Downloaded users send their unionid to
        // the server, and userOffHandler finishes the job. Other users have all preferences
        // cleared locally and the app exits 1000 ms later.
        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.createDialog(getActivity(), "注销账号", "将删除用户所有信息及学习激活记录等，并退出应用，确定要注销账号吗", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (myuser.downloaded) {
                            ApiClient.getInstance(userOffHandler).userOff(userInfo.getUnionid());
                        } else {
                            PrefsUtil.clear(MyApplication.getInstance());
                            // new Handler() binds to the looper of the current thread, which is
                            // the main thread inside a click callback, so the delayed exit runs
                            // there.
                            new Handler().postDelayed(new Runnable() {//延迟1s后退出
                                @Override
                                public void run() {
                                    MyApplication.getInstance().exitApp();
                                }
                            }, 1000);
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Configures the system bars for this fragment with colour transform and keyboard adjustment
     * turned off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * View holder cached in each row's tag so that recycled rows skip findViewById. Both adapters
     * use it, but ListViewAdapter2 fills only textView and imageView.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;
        public ImageView imageView;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, ImageView imageView) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.imageView = imageView;
        }
    }

    /**
     * Renders the menu rows and dispatches their clicks. Each click goes by owner first, then by
     * date, then by title.
     */
    private class ListViewAdapter extends BaseListAdapter<OrderInfo> {

        public ListViewAdapter(Context context, ArrayList<OrderInfo> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextViewTag tag;
            // A null view means there is no recycled row, so the layout is inflated and its holder
            // created once. Otherwise the holder is read back from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.userceter_list_item, parent, false);
                TextView textView = view.findViewById(R.id.tv);
                TextView textView2 = view.findViewById(R.id.tv2);
                TextView textView3 = view.findViewById(R.id.tv3);
                ImageView imageView = view.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                view.setTag(tag);
            } else {
                tag = (TextViewTag) view.getTag();
            }
            final OrderInfo userCenterItem = list.get(position);
            tag.textView.setText(userCenterItem.getTitle());
            tag.textView2.setText(userCenterItem.getNote());
            // The code text is shown only when non-empty and is cleared otherwise, because a
            // recycled row may still show a previous item's code. No row built in initData sets a
            // code, so the code view stays hidden for all of them.
            if (userCenterItem.getCode() != null && !userCenterItem.getCode().equals("")) {
                tag.textView3.setText(userCenterItem.getCode());
                tag.textView3.setVisibility(View.VISIBLE);
            } else {
                tag.textView3.setText("");
                tag.textView3.setVisibility(View.GONE);
            }
            // The icon is picked by substring match on the title, and the first match wins. For
            // example "下载更新" matches only "下载", and any title with no match gets user_app.
            if (userCenterItem.getTitle().contains("APP激活")) {
                tag.imageView.setImageResource(R.mipmap.user_active);
            } else if (userCenterItem.getTitle().contains("更换课本")) {
                tag.imageView.setImageResource(R.mipmap.user_kb);
            } else if (userCenterItem.getTitle().contains("我的订单")) {
                tag.imageView.setImageResource(R.mipmap.user_order);
            }else if (userCenterItem.getTitle().contains("重新登录")) {
                tag.imageView.setImageResource(R.mipmap.user_login);
            } else if (userCenterItem.getTitle().contains("用户服务协议")) {
                tag.imageView.setImageResource(R.mipmap.user_xy);
            } else if (userCenterItem.getTitle().contains("用户隐私政策")) {
                tag.imageView.setImageResource(R.mipmap.user_yinsi);
            } else if (userCenterItem.getTitle().contains("用户练习音频设置")) {
                tag.imageView.setImageResource(R.mipmap.user_lx_audio);
            } else if (userCenterItem.getTitle().contains("联系我们")) {
                tag.imageView.setImageResource(R.mipmap.user_lx);
            } else if (userCenterItem.getTitle().contains("清除缓存")) {
                tag.imageView.setImageResource(R.mipmap.user_clear);
            } else if (userCenterItem.getTitle().contains("下载")) {
                tag.imageView.setImageResource(R.mipmap.user_download);
            } else if (userCenterItem.getTitle().contains("推荐")) {
                tag.imageView.setImageResource(R.mipmap.user_recommend);
            }else{
                tag.imageView.setImageResource(R.mipmap.user_app);
            }
            // The listener is replaced on every bind, so a recycled view acts on the item captured
            // for its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (userCenterItem.getOwner() != null && !userCenterItem.getOwner().equals("")) {
                            Class<?> cla = Class.forName(userCenterItem.getOwner());
                            startActivity(new Intent(getActivity(), cla));
                        } else if (userCenterItem.getDate() != null && !userCenterItem.getDate().equals("")) {
                            Uri uri = Uri.parse(userCenterItem.getDate());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // Shares a webpage link to a WeChat chat session. The API is
                            // registered with the app id before sendReq.
                            if (userCenterItem.getTitle().equals("推荐给朋友")) {
                                //微信
                                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), AppState.APP_ID, true);
                                // 将该app注册到微信
                                api.registerApp(AppState.APP_ID);
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = "https://mp.weixin.qq.com/s/uHL_ZZFWU0ENo9UoruF7hQ";
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                String title = "推荐下载 ";
                                msg.title = title;
                                msg.description = "推荐下载" + getString(R.string.app_name) + "App";
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                // The thumbnail is scaled to 96x96. bmpToByteArray recycles this
                                // scaled copy after encoding, but the decoded original is not
                                // recycled here.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
                                msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

                                //帐户中state状态
                                myuser.bookCode = "Share" + AppUtils.randomAlphanumeric(8);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction tag is the type plus the current millis. For
                                // example, a millis value of 1234 gives "webpage1234".
                                req.transaction = buildTransaction("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                req.message = msg;
                                api.sendReq(req);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        /**
         * A null type yields the millis value alone, with no prefix.
         */
        private String buildTransaction(final String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

        /**
         * Encodes the bitmap as PNG, where the quality argument has no effect, and recycles it
         * afterwards if asked. The bitmap must not be used after a recycling call. A failure to
         * close the stream is only logged, and the bytes are returned anyway.
         */
        private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bmp.recycle();
            }

            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Renders the share list with the second row layout. Only the title and the image are filled.
     */
    private class ListViewAdapter2 extends BaseListAdapter<ShareItem> {

        public ListViewAdapter2(Context context, ArrayList<ShareItem> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextViewTag tag;
            if (view == null) {
                view = inflater.inflate(R.layout.userceter_list_item2, parent, false);
                TextView textView = view.findViewById(R.id.tv);
                TextView textView2 = view.findViewById(R.id.tv2);
                TextView textView3 = view.findViewById(R.id.tv3);
                ImageView imageView = view.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                view.setTag(tag);
            } else {
                tag = (TextViewTag) view.getTag();
            }
            final ShareItem appShare = list.get(position);
            tag.textView.setText(appShare.getTitle());
            // Downloaded users get the remote image bound with imageOptions2. Other users get the
            // local QR file, and when that file is missing or unreadable, decodeFile returns null
            // and the image is cleared.
            if (myuser.downloaded) {
                x.image().bind(tag.imageView, appShare.getImageUrl(), imageOptions2, null);
            } else {
                String imagePath = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                tag.imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }

            return view;
        }
    }

    /**
     * Handles the server reply to account cancellation on the main looper. 0x30 clears the stored
     * user, book and ad keys, exits the app, starts LoginActivity and shows a toast. -0x30 shows
     * only a failure toast, and any other code is ignored.
     */
    Handler userOffHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 0x30) {
                    PrefsUtil.setUser(MyApplication.getInstance(), "");
                    PrefsUtil.setUserId(MyApplication.getInstance(), "");
                    PrefsUtil.setBookStatus(MyApplication.getInstance(), "");
                    PrefsUtil.setUserId(MyApplication.getInstance(), "");
                    PrefsUtil.setBookId(MyApplication.getInstance(), "");
                    PrefsUtil.setAppAds(MyApplication.getInstance(), "");
                    MyApplication.getInstance().exitApp();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtil.show("已注销账户，需重新授权登录，创建新用户！");
                } else if (msg.what == -0x30) {
                    ToastUtil.show("注销账户失败！");
                }
            }
        }
    };

    //应用推荐
    Handler appShareHandler=new Handler(Looper.getMainLooper()){
        // Receives the server share list. It returns early once the fragment is detached, because
        // the adapter needs the activity as its context.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg!=null) {
                if (msg.what==0x26){
                    ArrayList<ShareItem> datas = (ArrayList<ShareItem>) msg.obj;
                    // A null or empty list leaves both the stored shares and the current adapter
                    // unchanged. A non-empty list is cached in preferences as JSON and then shown.
                    if (datas != null && datas.size() > 0) {
                        PrefsUtil.setAppShares(MyApplication.getInstance(), JSON.toJSONString(datas));
                        ListViewAdapter2 adapter = new ListViewAdapter2(getActivity(), datas);
                        listview2.setAdapter(adapter);
                    }
                }
            }
        }
    };
}
