/*
 * Builds the user-center screen from the shared myuser fields lastPosition, isFinished and
 * downloaded. initData fills one list with menu rows, held as OrderInfo objects, and a second list
 * with a share row. MenuAdapter draws the menu rows and handles taps: it starts the activity named
 * in a row's owner, opens the row's date as a URI, or, for the two rows with neither, builds a
 * signed download link or sends a WeChat webpage share. The share row comes either from ApiClient
 * through appShareHandler, when downloaded is set, or from a QR image cached in the files dir that
 * AppShareAdapter decodes. setListener makes the logout and delete-account buttons confirm first
 * and then exit the app.
 */
package app.word.home;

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

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.view.ListViewForScrollView;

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

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.core.common.util.ConfirmDialogHelper;
import app.payment.ui.OrderInfo;
import app.net.api.ApiClient;
import app.core.base.share.ShareItem;
import app.util.PrefsUtil;
import app.util.AppUtils;
import app.common.qrcode.QrCodeUtil;

/**
 * xUtils inflates the named layout and fills each ViewInject field from the view with that id;
 * initData and setListener use these fields directly, so injection must have run before either is
 * called.
 */
@ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends BaseFragment {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * listview shows the menu rows that initData wraps in MenuAdapter; listview2 below shows the
     * share rows through AppShareAdapter.
     */
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    @ViewInject(R.id.listview2)
    public ListViewForScrollView listview2;

    @ViewInject(R.id.version_tv)
    private TextView version_tv;

    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;

    @ViewInject(R.id.name_tv)
    private TextView name_tv;

    @ViewInject(R.id.logout_bt)
    private Button logout_bt;

    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;

    /**
     * Used only by AppShareAdapter when myuser.downloaded is set, to load remote share images
     * scaled FIT_XY, with the launcher icon shown if loading fails.
     */
    private ImageOptions imageOptions2;
    /**
     * Bound to the main looper, so setting the adapter in handleMessage touches views on the UI
     * thread; initData passes this handler to ApiClient.
     */
    public Handler appShareHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null activity means the fragment is detached, and the adapter would have no
            // context, so the message is dropped.
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    // A message with what 38 carries an ArrayList<ShareItem> in obj; the cast is
                    // unchecked, hence the annotation above.
                    case 38://app分享信息
                        ArrayList<ShareItem> appshareitems = (ArrayList<ShareItem>) msg.obj;
                        // A null or empty list leaves both the saved shares and the current
                        // adapter untouched; a non-empty list is saved as a JSON string before it
                        // is shown.
                        if (appshareitems != null && appshareitems.size() > 0) {
                            PrefsUtil.setAppShares(MyApplication.getInstance(), JSON.toJSONString(appshareitems));
                            AppShareAdapter adapter = new AppShareAdapter(getActivity(), appshareitems);
                            listview2.setAdapter(adapter);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Sets the title and version text, then builds the menu and share lists only when
     * myuser.lastPosition is positive; otherwise both lists are left as they were.
     */
    @Override
    public void initData() {
        super.initData();
        title_tv.setText("个人中心");
        new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(20))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        imageOptions2 = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // With these fixed arguments the text reads "版本：com.brineria.rjbczbdc  V1.7.4".
        String versiontxt = String.format(Locale.getDefault(), "版本：%s  V%s", "com.brineria.rjbczbdc", "1.7.4");
        version_tv.setText(versiontxt);
        // The current textbook is read back from a JSON string in prefs; its fields are
        // null-checked when the change-book note is built.
        Book cbook = JSON.parseObject(PrefsUtil.getBook(MyApplication.getInstance()), Book.class);
        if (myuser.lastPosition > 0) {
            logo_iv.setImageResource(R.mipmap.ic_launcher);
            // The display name joins the position and book, e.g. lastPosition 12 and curBook 3
            // give "C12-B3".
            String name = "C" + myuser.lastPosition + "-B" + myuser.curBook;
            name_tv.setText(name);

            // Rows appear in the order they are added. With isFinished false there are 11 rows,
            // starting with activation and ending with download and recommend; with it true there
            // are 6, from change textbook through clear cache.
            ArrayList<OrderInfo> orders = new ArrayList<>();
            if (!myuser.isFinished) {
                OrderInfo statusinfo = new OrderInfo();
                statusinfo.setTitle("APP激活");
                statusinfo.setNote("");
                // owner holds a fully qualified activity class name that the tap handler resolves
                // with Class.forName, so it must match a real class exactly.
                statusinfo.setOwner("com.brineria.rjbczbdc.alipay.PayDemoActivity");
                orders.add(statusinfo);
            }

            OrderInfo changecb = new OrderInfo();
            changecb.setTitle("更换课本");
            // The three parts are joined without separators, e.g. name "英语", grade "三年级" and
            // semester "上册" give "英语三年级上册"; if any part is null the note is blank.
            if (cbook != null && cbook.getName() != null && cbook.getGrade() != null && cbook.getSemester() != null) {
                String notetxt = cbook.getName() + cbook.getGrade() + cbook.getSemester();
                changecb.setNote(notetxt);
            } else {
                changecb.setNote("");
            }
            changecb.setOwner("com.brineria.rjbczbdc.book.BookActivity");
            orders.add(changecb);

            if (!myuser.isFinished) {
                OrderInfo norder = new OrderInfo();
                norder.setTitle("我的订单");
                norder.setNote("");
                norder.setOwner("com.brineria.rjbczbdc.user.UserOrderActivity");
                orders.add(norder);

                OrderInfo login = new OrderInfo();
                login.setTitle("重新登录");
                login.setNote("");
                login.setOwner("com.brineria.rjbczbdc.user.ReloginActivity");
                orders.add(login);
            }

            OrderInfo xieyi = new OrderInfo();
            xieyi.setTitle("用户服务协议");
            xieyi.setNote("");
            xieyi.setOwner("com.brineria.rjbczbdc.user.UserXieyiActivity");
            orders.add(xieyi);

            OrderInfo yinsi = new OrderInfo();
            yinsi.setTitle("用户隐私政策");
            yinsi.setNote("");
            yinsi.setOwner("com.brineria.rjbczbdc.user.UserYinsiActivity");
            orders.add(yinsi);

            OrderInfo lxaudio = new OrderInfo();
            lxaudio.setTitle("用户练习音频设置");
            lxaudio.setNote("");
            lxaudio.setOwner("com.brineria.rjbczbdc.set.SettingsActivity");
            orders.add(lxaudio);

            OrderInfo lx = new OrderInfo();
            lx.setTitle("联系我们");
            lx.setNote("");
            lx.setOwner("com.brineria.rjbczbdc.user.ContactUsActivity");
            orders.add(lx);

            OrderInfo clear = new OrderInfo();
            clear.setTitle("清除缓存");
            clear.setNote("");
            clear.setOwner("com.brineria.rjbczbdc.set.ClearActivity");
            orders.add(clear);

            // These two rows set no owner and no date, so their taps fall through to the title
            // checks, which compare against these exact titles.
            if (!myuser.isFinished) {
                OrderInfo update = new OrderInfo();
                update.setTitle("下载更新");
                update.setNote("");
                orders.add(update);
            }
            if (!myuser.isFinished) {
                OrderInfo share = new OrderInfo();
                share.setTitle("推荐给朋友");
                share.setNote("");
                orders.add(share);
            }

            MenuAdapter adapter = new MenuAdapter(getActivity(), orders);
            listview.setAdapter(adapter);
            // When downloaded is set, the share rows come from the server and arrive as message
            // 38. When it is not, and isFinished is false, one local row is built. When isFinished
            // is true and downloaded is not set, listview2 gets no adapter here.
            if (myuser.downloaded) {
                ApiClient.getInstance(appShareHandler).shareApp();
            } else if (!myuser.isFinished) {
                ArrayList<ShareItem> appshareitems = new ArrayList<>();
                ShareItem shareItem = new ShareItem();
                shareItem.setTitle(getString(R.string.app_name) + "App");
                // The URL stays empty because, in this branch, AppShareAdapter shows the cached QR
                // file rather than a URL image.
                shareItem.setImageUrl("");
                try {
                    // the share QR code image is generated only once and cached in the files dir
                    String sharefile = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                    File sharedfile = new File(sharefile);
                    // createNewFile returns true only when the file was just created, so a file
                    // left by an earlier visit is reused as it is and the QR code is drawn once.
                    if (!sharedfile.exists() && sharedfile.createNewFile()) {
                        Bitmap qrcodeImg = QrCodeUtil.createQrCode("https://files.service.example/Ufiles/wxlink?appid=com.brineria.rjbczbdc&source=com.brineria.rjbczbdc", 300, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        FileOutputStream bfos = new FileOutputStream(sharedfile);
                        // A failed compress is turned into an IOException so that the catch below
                        // deletes the empty file.
                        if (!qrcodeImg.compress(Bitmap.CompressFormat.JPEG, 100, bfos)) throw new IOException("compress");
                        bfos.flush();
                        bfos.close();
                    }
                } catch (IOException e) {
                    // A file left empty or partly written is dropped, so the next visit writes it
                    // again.
                    new File(MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg").delete();
                }
                // The row is added even if the QR image could not be written; decodeFile then
                // returns null and the row shows no icon.
                appshareitems.add(shareItem);
                AppShareAdapter adapter2 = new AppShareAdapter(getActivity(), appshareitems);
                listview2.setAdapter(adapter2);
            }
        }
    }

    /**
     * Lists the OrderInfo menu rows. A row's title selects its icon; its owner, its date or its
     * title decides what a tap does.
     */
    public class MenuAdapter extends BaseListAdapter<OrderInfo> {
        public MenuAdapter(Context context, ArrayList<OrderInfo> listtems) {
            super(context, listtems);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new row view is inflated only when none is recycled; its child views are kept in
            // the tag so that reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item, parent, false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                TextView tipView = (TextView) convertView.findViewById(R.id.tv3);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
                holder = new ItemViewHolder(titleView, subtitleView, tipView, iconView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final OrderInfo temp = list.get(position);
            holder.titleView.setText(temp.getTitle());
            holder.subtitleView.setText(temp.getNote());

            // The tip is shown only for a non-empty code, and is otherwise cleared and set to GONE
            // so that a recycled view does not keep the previous row's tip.
            if (temp.getCode() != null && !temp.getCode().equals("")) {
                holder.tipView.setText(temp.getCode());
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setText("");
                holder.tipView.setVisibility(View.GONE);
            }


            // The icon is picked by substring match on the title, and the first match wins. The
            // short keys "下载" and "推荐" come after the specific titles, and any title that matches
            // nothing gets user_app.
            if (temp.getTitle().contains("APP激活")) {
                holder.iconView.setImageResource(R.mipmap.user_active);
            } else if (temp.getTitle().contains("更换课本")) {
                holder.iconView.setImageResource(R.mipmap.user_kb);
            } else if (temp.getTitle().contains("我的订单")) {
                holder.iconView.setImageResource(R.mipmap.user_order);
            } else if (temp.getTitle().contains("重新登录")) {
                holder.iconView.setImageResource(R.mipmap.user_login);
            } else if (temp.getTitle().contains("用户服务协议")) {
                holder.iconView.setImageResource(R.mipmap.user_xy);
            } else if (temp.getTitle().contains("用户隐私政策")) {
                holder.iconView.setImageResource(R.mipmap.user_yinsi);
            } else if (temp.getTitle().contains("用户练习音频设置")) {
                holder.iconView.setImageResource(R.mipmap.user_lx_audio);
            } else if (temp.getTitle().contains("联系我们")) {
                holder.iconView.setImageResource(R.mipmap.user_lx);
            } else if (temp.getTitle().contains("清除缓存")) {
                holder.iconView.setImageResource(R.mipmap.user_clear);
            } else if (temp.getTitle().contains("下载")) {
                holder.iconView.setImageResource(R.mipmap.user_download);
            } else if (temp.getTitle().contains("推荐")) {
                holder.iconView.setImageResource(R.mipmap.user_recommend);

            } else {
                holder.iconView.setImageResource(R.mipmap.user_app);
            }

            // The listener is set again on every bind so that it captures the current row's temp;
            // a recycled view would otherwise act for the row it last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A tap tries the owner's activity first, then the date as a URI to view,
                        // and only then the two special titles.
                        if (temp.getOwner() != null && !temp.getOwner().equals("")) {
                            Class<?> targetClass = Class.forName(temp.getOwner());
                            startActivity(new Intent(getActivity(), targetClass));
                        } else {
                            if (temp.getDate() != null && !temp.getDate().equals("")) {
                                Uri uri = Uri.parse(temp.getDate());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                if (temp.getTitle().equals("下载更新")) {
                                    // The request parameters carry a 6-character random nonce and
                                    // the current time in whole seconds cast to int, and are
                                    // signed together into a query string.
                                    String randomString = AppUtils.randomAlphanumeric(6);
                                    Map<String, String> oparams = new HashMap<>();
                                    oparams.put("innerversion", "10700400");
                                    oparams.put("appid", "com.brineria.rjbczbdc");
                                    oparams.put("userid", String.valueOf(myuser.lastPosition));
                                    oparams.put("appversion", String.valueOf(107004));
                                    oparams.put("api", "3");
                                    oparams.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000)));
                                    oparams.put("funcid", String.valueOf(99));
                                    oparams.put("nonce", randomString);
                                    String ostring = "";
                                    try {
                                        // signed query string appended to the download url
                                        ostring = AppUtils.buildSignedQuery(oparams, 1);
                                    } catch (Exception ep) {
                                        ep.printStackTrace();
                                    }
                                    Uri uri = Uri.parse("https://files.service.example/v3/Ufiles/downloadmax" + ostring);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else if (temp.getTitle().equals("推荐给朋友")) {
                                    // The SDK object is created and registered with
                                    // AppState.APP_ID on each tap, before sendReq is called.
                                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), AppState.APP_ID, true);
                                    api.registerApp(AppState.APP_ID);
                                    WXWebpageObject webpage = new WXWebpageObject();
                                    webpage.webpageUrl = "https://mp.weixin.qq.com/s/uHL_ZZFWU0ENo9UoruF7hQ";
                                    WXMediaMessage msg = new WXMediaMessage(webpage);
                                    msg.title = "推荐下载 ";
                                    msg.description = "推荐下载" + getString(R.string.app_name) + "App";
                                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                    // The launcher icon is scaled to a 96x96 thumbnail, then
                                    // PNG-encoded by compressBitmap, which recycles the scaled
                                    // copy.
                                    Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 96, 96, true);
                                    msg.thumbData = compressBitmap(bitmap, true);
                                    String randomString = AppUtils.randomAlphanumeric(8);
                                    // Each tap stores a new code of "Share" plus 8 random
                                    // characters on myuser, e.g. "ShareA1b2C3d4", before the
                                    // request is sent.
                                    myuser.bookCode = "Share" + randomString;
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // The transaction is "webpage" followed by the current
                                    // millisecond time, so each tap's request gets its own id.
                                    req.transaction = appendTimestamp("webpage");
                                    // WXSceneSession sends the page to a chat.
                                    req.scene = SendMessageToWX.Req.WXSceneSession;

                                    req.message = msg;

                                    api.sendReq(req);
                                }
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        /**
         * Encodes the bitmap as PNG, for which the quality of 100 has no effect. With recycle
         * true, the caller must not use the bitmap afterwards.
         */
        public final byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (recycle) {
                bitmap.recycle();
            }
            byte[] result = baos.toByteArray();
            try {
                // Closing a ByteArrayOutputStream frees nothing, and the bytes were copied out
                // above.
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Returns res followed by the current millisecond time, or the time alone when res is
         * null, e.g. "webpage" gives "webpage" plus the digits of System.currentTimeMillis().
         */
        public final String appendTimestamp(String res) {
            if (res == null) {
                return String.valueOf(System.currentTimeMillis());
            } else {
                return res + System.currentTimeMillis();
            }
        }
    }

    /**
     * Lists the share rows. Only the title and icon are filled, and where the icon comes from
     * depends on myuser.downloaded.
     */
    public class AppShareAdapter extends BaseListAdapter<ShareItem> {
        public AppShareAdapter(Context context, ArrayList<ShareItem> listtems) {
            super(context, listtems);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item2, parent, false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                TextView tipView = (TextView) convertView.findViewById(R.id.tv3);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
                holder = new ItemViewHolder(titleView, subtitleView, tipView, iconView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final ShareItem temp = list.get(position);
            holder.titleView.setText(temp.getTitle());
            // When downloaded is set, the icon is loaded from the item's imageUrl through xUtils
            // with imageOptions2; otherwise every row decodes the same cached QR file written by
            // initData.
            if (myuser.downloaded) {
                x.image().bind(holder.iconView, temp.getImageUrl(), imageOptions2, null);
            } else {
                String sharefile = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                holder.iconView.setImageBitmap(BitmapFactory.decodeFile(sharefile));
            }
            return convertView;
        }
    }


    /**
     * Holds one row's views for both adapters, so both row layouts must contain the ids tv, tv2,
     * tv3 and icon_iv.
     */
    public static class ItemViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView tipView;
        public ImageView iconView;

        public ItemViewHolder(TextView titleView, TextView subtitleView, TextView tipView, ImageView iconView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.tipView = tipView;
            this.iconView = iconView;
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets light status-bar text with no color transform for this screen.
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Logout only exits the app after the user confirms; cancel just dismisses the dialog, and
        // prefs are kept.
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.createDialog(getActivity(),
                        "退出App", "确定要退出吗",
                        null, "确定", new DialogInterface.OnClickListener() {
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

        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.createDialog(getActivity(),
                        "注销账号", "将删除用户所有信息及学习激活记录等，并退出应用，确定要注销账号吗",
                        null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Delete-account clears every pref through PrefsUtil.clear first,
                                // then exits one second later via a Handler on the thread running
                                // this click.
                                PrefsUtil.clear(MyApplication.getInstance());
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        MyApplication.getInstance().exitApp();
                                    }
                                }, 1000);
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
}
