/*
 * Runs the app's welcome screen. It restores the saved user and book from the "kaouyu" preferences
 * and asks for agreement consent on first use. It then calls the login API and routes the user to
 * a login screen. The login reply arrives on appsHandler, which records the user id and may show a
 * one-page ad ViewPager with a 10 s countdown; without an ad it leaves for login after 1.5 s.
 * adsHandler and bdHandler handle an ad-list reply, a user sync reply and a token reply, each
 * ending in a delayed move to login, and every such timed move first checks if_click_ad, which is
 * set when an ad is tapped.
 */
package com.brineria.rjbczbdc;

import app.core.common.AppConfig;
import app.exercise.word.AppState;
import app.payment.ui.BookInfo;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import app.core.common.word.WordItem;
import app.common.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.user.ReloginActivity;
import com.brineria.rjbczbdc.user.UserXieyiActivity;
import com.brineria.rjbczbdc.user.UserYinsiActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * xieyi_rl is the consent panel shown while xieyi is 0: bty_bt declines and exits, ty_bt
     * accepts, and iv1 is the radio image that a tap toggles.
     */
    @ViewInject(R.id.xieyi_rl)
    private RelativeLayout xieyi_rl;
    @ViewInject(R.id.bty_bt)
    private Button bty_bt;
    @ViewInject(R.id.ty_bt)
    private Button ty_bt;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    /**
     * xieyi3_tv opens UserYinsiActivity and xieyi4_tv opens UserXieyiActivity; both return here,
     * since neither click finishes this activity.
     */
    @ViewInject(R.id.xieyi3_tv)
    private TextView xieyi3_tv;
    @ViewInject(R.id.xieyi4_tv)
    private TextView xieyi4_tv;
    @ViewInject(R.id.llselect)
    private LinearLayout llselect;

    /**
     * ad_rl holds the ad carousel: viewPager shows the pages, and close_tv shows the countdown and
     * closes the ads.
     */
    @ViewInject(R.id.ad_rl)
    private RelativeLayout ad_rl;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.close_tv)
    private TextView close_tv;
    /**
     * Built just before setAdapter in both ad paths, so it is set whenever instantiateItem reads
     * it.
     */
    private ImageOptions imageOptions2;
    /**
     * Replaced by each ad reply, and read by task and by the delayed first-page chooser.
     */
    private ArrayList<BookInfo> adsList;
    /**
     * One inflated page per ad, filled by createPageItems and shared with AdPagerAdapter as its
     * page list.
     */
    private final List<View> viewList = new ArrayList<>();

    /**
     * Index of the page on screen. The first page shown is also saved through
     * PrefsUtil.setWelcomeAd, so the next launch starts one page further on.
     */
    private int now_ad_num = 0;
    /**
     * 1 once the user has agreed; PrefsUtil keeps the saved value, iv1 only flips the in-memory
     * copy.
     */
    private int xieyi = 0;
    private boolean if_click_ad = false;//点击广告后不再自动跳转登录

    /**
     * Counts down the ad display; each tick updates close_tv, and the end leaves for login.
     */
    public class AdCountDownTimer extends CountDownTimer { // 倒计时
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Hides the ads and waits 1 s before goLoginActivity, the same path as a close_tv tap.
         */
        public void onFinish() {
            // After an ad was opened the ad stays up, and the user goes on with close_tv.
            if (if_click_ad) return;
            ad_rl.setVisibility(View.GONE);
            if (null != m_counttimer) m_counttimer.cancel();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goLoginActivity();
                }
            }, 1000);
        }

        /**
         * Shows whole seconds left by integer division, e.g. 9500 ms remaining gives " 关闭推荐 9".
         */
        public void onTick(long millisUntilFinished) {
            close_tv.setText(" 关闭推荐 " + (millisUntilFinished / 1000));
        }
    }
    /**
     * Null until appsHandler shows an ad, hence the null checks before cancel.
     */
    private AdCountDownTimer m_counttimer;

    /**
     * Picks the next screen from the stored ids: with both openid and aliUserId empty it opens
     * ReloginActivity with logintype "1", otherwise LoginActivity. It then finishes this activity,
     * so Back does not return to the welcome screen.
     */
    private void goLoginActivity() {
        Intent intent;
        String openid = PrefsUtil.getOpenid(this.getApplicationContext());
        String aliUserId = PrefsUtil.getAliUserId(this.getApplicationContext());
        if ("".equals(openid) && "".equals(aliUserId)) {
            intent = new Intent(this.getApplicationContext(), ReloginActivity.class);
            intent.putExtra("logintype", "1");
        } else {
            intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        }

        startActivity(intent);
        this.finish();
    }

    /**
     * Inflates one viewpage_item per ad and appends it to viewList; the adapter's page count is
     * viewList's size, so it follows how many views were appended.
     */
    public void createPageItems(List<BookInfo> bookList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < bookList.size(); i++) {
            final View view = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }

    /**
     * Pads the toolbar under the status bar and uses dark status bar icons, suited to a light
     * background.
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    /**
     * Sets up the stored user state, then either shows the consent panel or starts the login
     * request at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llselect.setVisibility(View.GONE);

        //  读取这个教程的Book和用户信息
        SharedPreferences local_pre = getApplicationContext().getSharedPreferences("kaouyu", 0);
        // "kaouyu" holds UserID and CurBook, both defaulting to 0. A stored id > 0 is copied into
        // PrefsUtil together with a default Book for CurBook, and makes instantiateItem load ad
        // images through local files or the proxy. Without a stored id, images load from the
        // remote folder.
        myuser.lastPosition = local_pre.getInt("UserID", 0);
        myuser.curBook = local_pre.getInt("CurBook",0);
        if (myuser.lastPosition > 0) {
            PrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.lastPosition));
            Book b = new Book();
            b.setId(String.valueOf(myuser.curBook)); // set default book
            PrefsUtil.setBookId(this, String.valueOf(myuser.curBook));
            PrefsUtil.setBook(this, JsonUtil.toJson(b));
            myuser.downloaded = false;
        } else {
            myuser.downloaded = true;
        }
        // Clears the stored ad list at every launch; only a new server reply fills it again.
        PrefsUtil.setAppAds(WelcomeActivity.this,"");

        // 查看是否同意协议
        xieyi = PrefsUtil.getXieyi(this);
        // With no stored consent the panel is brought in front of the rest of the layout, and
        // login waits for ty_bt.
        if (xieyi == 0) {
            iv1.setImageResource(R.mipmap.radio);
            xieyi_rl.setVisibility(View.VISIBLE);
            xieyi_rl.bringToFront();
        } else {
            // The device id is filled before userLogin, in this branch and in ty_bt alike.
            if (TextUtils.isEmpty(MyApplication.getInstance().deviceId)) {
                MyApplication.getInstance().deviceId = AppUtils.getDeviceUuid(this.getApplicationContext());
            }
            iv1.setImageResource(R.mipmap.radio2);
            xieyi_rl.setVisibility(View.GONE);

            // The reply comes back on appsHandler as message 97.
            ApiClient.getInstance(appsHandler).userLogin();
        }
    }

    /**
     * Stops the countdown and the page rotation so neither touches views after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != m_counttimer) {
            m_counttimer.cancel();
        }
        handler.removeCallbacks(task);
    }

    @Override
    public void setListener() {
        // Unlike the timed paths, this does not check if_click_ad, so it leaves even after an ad
        // was opened.
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the ad goes to login after 1 s, and the countdown no longer does.
                ad_rl.setVisibility(View.GONE);
                if (null != m_counttimer) m_counttimer.cancel();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        goLoginActivity();
                    }
                }, 1000);
            }
        });
        // Accepting saves consent as 1 whatever state iv1 shows, hides the panel and starts the
        // same login request as onCreate.
        ty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xieyi = 1;

                if (TextUtils.isEmpty(MyApplication.getInstance().deviceId)) {
                    MyApplication.getInstance().deviceId = AppUtils.getDeviceUuid(WelcomeActivity.this.getApplicationContext());
                }
                PrefsUtil.setXieyi(WelcomeActivity.this, 1);
                xieyi_rl.setVisibility(View.GONE);
                ApiClient.getInstance(appsHandler).userLogin();
            }
        });
        xieyi3_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(getApplicationContext(), UserYinsiActivity.class);
                startActivity(i1);
            }
        });
        xieyi4_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(getApplicationContext(), UserXieyiActivity.class);
                startActivity(i1);
            }
        });
        // Declining shows a notice, finishes this screen and asks MyApplication to exit the whole
        // app.
        bty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("您将无法继续使用本软件，应用即将退出。");
                WelcomeActivity.this.finish();
                MyApplication.getInstance().exitApp();
            }
        });
        // Only swaps the radio image and the in-memory xieyi; nothing here is saved.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xieyi == 0) {
                    iv1.setImageResource(R.mipmap.radio2);
                    xieyi = 1;
                } else {
                    iv1.setImageResource(R.mipmap.radio);
                    xieyi = 0;
                }
            }
        });
    }


    /**
     * 登录结果的消息对象
     */
    public Handler appsHandler = new Handler(Looper.getMainLooper()) {
        // Handles the login reply on the main looper, showing a toast for each failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An empty err_msg means nothing to report; each failure branch fills it for the toast
            // at the end.
            String err_msg = "";
            if (msg != null) {
                // Message 97 carries a JSONArray: 0 user id, 1 total count, 2 unit index, 3 book
                // title, 4 publisher, 5 finished flag (>0 is true), 6 ad list, 8 share URL, 9
                // share text. Missing slots fall back to 0 or "".
                if (msg.what == 97){//登录信息及广告列表
                    JSONArray results = (JSONArray) msg.obj;
                    if (results != null) {
                        int userId = results.optInt(0, 0);
                        myuser.totalCount = results.optInt(1, 0);
                        myuser.unitIndex = results.optInt(2, 0);
                        myuser.bookTitle = results.optString(3, "");
                        myuser.publisher = results.optString(4, "");
                        myuser.isFinished = results.optInt(5, 0)>0;
                        // Index 7 is not read.
                        JSONArray app_adslist = results.optJSONArray(6);

                        AppState.shareUrl = results.optString(8, "");
                        AppState.shareText = results.optString(9, "");

                        // A server id of 0 leaves the stored id as it is; the ad check below then
                        // decides on lastPosition alone.
                        if (userId>0) {
                            if (myuser.lastPosition != userId){
                                // A stored id that differs from the server's stops here with a
                                // toast, and no move to login is scheduled.
                                if (myuser.lastPosition > 0) {// 用户与本地不同，不合法，重新登录。
                                    ToastUtil.show("用户信息出错，请退出后重试。");
                                    return;
                                }
                                myuser.lastPosition = userId;

                                //保存用户id
                                SharedPreferences local_pre = getSharedPreferences("kaouyu", 0);
                                // A first-time id is saved both to "kaouyu", so the next onCreate
                                // restores it, and to PrefsUtil.
                                SharedPreferences.Editor lepf = local_pre.edit();
                                lepf.putInt("UserID", myuser.lastPosition);
                                lepf.apply();
                                PrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.lastPosition));
                            }
                            // Makes instantiateItem load ad images through the local cache or the
                            // proxy, not the remote folder.
                            myuser.downloaded = false;

                        }

                        // Stays false unless an ad is shown, in which case the countdown, not the
                        // 1.5 s delay, leads to login.
                        boolean isAdsDisplay = false;
                        if (myuser.lastPosition > 0) {// lastPosition 为用户id
                            // 如果后台开关和图片开关条件满足，则显示所有广告图片
                            if (app_adslist != null && app_adslist.length()>0) {

                                // The raw ad array is stored even when the ad below is not shown.
                                PrefsUtil.setAppAds(WelcomeActivity.this, app_adslist.toString());

                                // Only the first entry is used; it reads as [image, link, show
                                // flag, type, package name].
                                JSONArray item = app_adslist.optJSONArray(0);
                                String imageUrl = item.optString(0, "");
                                String linkUrl = item.optString(1, "");
                                int image_show = item.optInt(2, 0);
                                int type_ad = item.optInt(3, 0);
                                String package_name = item.optString(4, "");

                                // For type 0 links containing "wxlink?" a source parameter is
                                // appended before the link is stored in the ad.
                                if (type_ad == 0 && linkUrl.contains("wxlink?")){
                                    linkUrl = linkUrl + "&source=com.example.wordapp";
                                }

                                // Shown only with show flag 1 and type 0 (web link) or 2 (app
                                // market). E.g. [img, url, 1, 2, pkg] is shown, while [img, url,
                                // 0, 0, pkg] falls through to the 1.5 s exit.
                                if ((image_show== 1) && ((type_ad== 0) || (type_ad== 2))) {
                                    adsList = new ArrayList<>();
                                    BookInfo book_item = new BookInfo();
                                    book_item.setTitle(imageUrl);
                                    book_item.author = package_name;
                                    book_item.status = type_ad;
                                    book_item.setIsbn(linkUrl);
                                    adsList.add(book_item);

                                    // FIT_XY stretches the image to the page, with the launcher
                                    // icon while loading and on failure.
                                    imageOptions2 = new ImageOptions.Builder()
                                            .setImageScaleType(ImageView.ScaleType.FIT_XY)//设置图片显示比例
                                            .setLoadingDrawableId(R.mipmap.ic_launcher)
                                            .setFailureDrawableId(R.mipmap.ic_launcher)
                                            .build();

                                    //创建ViewPagerItem视图
                                    createPageItems(adsList);
                                    //设置数据适配器
                                    viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                                    // The pager is hidden for 200 ms and then jumps straight to
                                    // the chosen page, without a scroll animation.
                                    viewPager.setVisibility(View.INVISIBLE);
                                    viewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setVisibility(View.VISIBLE);
                                            // Picks the page after the saved one and saves it,
                                            // wrapping to 0. With 3 ads and saved 0, 3 - 0 > 1, so
                                            // page 1 is saved and shown; with saved 2, 3 - 2 is
                                            // not > 1, so 0. Here there is one ad, so it is always
                                            // page 0.
                                            now_ad_num = PrefsUtil.getWelcomeAd(WelcomeActivity.this);
                                            if ((adsList.size() - now_ad_num) > 1) {
                                                PrefsUtil.setWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                viewPager.setCurrentItem(now_ad_num + 1, false);
                                            } else {
                                                PrefsUtil.setWelcomeAd(WelcomeActivity.this, 0);
                                                viewPager.setCurrentItem(0, false);
                                            }
                                        }
                                    }, 200);
                                    // Starts the 3 s rotation; its first run happens before the
                                    // 200 ms chooser, which then overwrites now_ad_num.
                                    handler.post(task);

                                    ad_rl.setVisibility(View.VISIBLE);
                                    isAdsDisplay = true;

                                    //计时器　创建10s
                                    m_counttimer = new AdCountDownTimer(10000, 1000);
                                    // 10000 ms with 1000 ms ticks gives about ten close_tv updates
                                    // before onFinish.
                                    m_counttimer.start(); //开始计时
                                }
                            }

                            //推荐图表不显示，启动界面1.5s
                            if (!isAdsDisplay) {
                                // Without an ad the splash stays 1.5 s, then leaves unless an ad
                                // was tapped.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!if_click_ad) goLoginActivity();
                                    }
                                }, 1500);
                            }
                        } else {
                            // Reached when neither the server nor local storage gave a user id
                            // above 0; no move to login is scheduled.
                            err_msg = "用户信息出错";
                        }
                    }
                    else
                        err_msg = "解析登录信息错误";

                } else
                    err_msg = "请求服务错误：" + msg.what;
                // Only failures produce a toast; a success path leaves err_msg empty.
                if (TextUtils.isEmpty(err_msg) == false)
                    ToastUtil.show(err_msg);
            }
        }
    };

    /**
     * Created on the thread that builds the activity, so task runs on the main thread like the
     * views it changes.
     */
    private final Handler handler = new Handler();
    /**
     * Advances the carousel one page every 3 s until onDestroy removes it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Rescheduled first, so the loop keeps going on each run.
            handler.postDelayed(this, 3000);
            // Wraps at the last page: with 3 ads, 0 -> 1 -> 2 -> 0; with 1 ad it stays on 0.
            if (now_ad_num < (adsList.size() - 1)) {
                now_ad_num = now_ad_num + 1;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    /**
     * ViewPager的PagerAdapter
     */
    public class AdPagerAdapter extends PagerAdapter {
        /**
         * views and ads are matched by index: the page at position i shows ads.get(i).
         */
        public final List<View> views;
        public final List<BookInfo> ads;

        //通过构造方法将数据源传过来
        public AdPagerAdapter(List<View> views, List<BookInfo> ads) {
            this.views = views;
            this.ads = ads;
        }

        /**
         * instantiateItem returns the page view itself, so identity is the match.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page count comes from views, not ads.
         */
        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Pages are only detached, not discarded; the same view objects are added again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        /**
         * Binds the image for this position, labels the page, attaches it and wires the tap
         * action.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = views.get(position);
            final ImageView imageView = view.findViewById(R.id.image_view);

            //下载信息都从服务器获得，不走本地
            if (myuser.downloaded) {
                // With downloaded true, the ad's title is used as a file name under the remote ad
                // folder.
                x.image().bind(imageView, "http://ads.example/upload/ad/" +ads.get(position).getTitle(), imageOptions2, null);
            } else {
                // With curBook 12 and title "a.jpg" the cache file is cachePath + "12_a.jpg". If
                // that file is missing, the proxy URL is built from author + "&filename=" + title
                // instead.
                String localPath = MyApplication.cachePath + myuser.curBook + "_" + ads.get(position).getTitle();
                String remoteURL = ads.get(position).author + "&filename=" + ads.get(position).getTitle();
                if (!new File(localPath).exists())
                    localPath = MyApplication.getProxy().getProxyUrl(remoteURL);
                x.image().bind(imageView, localPath, imageOptions2, null);
            }

            TextView textView = view.findViewById(R.id.text_view);
            // Shows the 1-based position over the total, e.g. "1/3" for the first of three ads.
            textView.setText(String.valueOf(position + 1) + "/" + ads.size());

            container.addView(view);

            // Tapping sets if_click_ad, which stops the countdown and the delayed paths from
            // leaving; close_tv still leaves.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookInfo item = ads.get(position);
                    int type = item.status;
                    // Type 0 opens the stored link (kept in isbn) with any app that handles it.
                    if (type == 0) {
                        if_click_ad = true;
                        Uri uri = Uri.parse(item.getIsbn());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (type == 2) {
                        // Type 2 opens an app market page with isbn as the id; if startActivity
                        // throws, the user is told no market app is installed.
                        try {
                            if_click_ad = true;
                            Uri uri = Uri.parse("market://details?id=" + item.getIsbn());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show("您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Handles the token reply; both outcomes open LoginActivity after 3 s unless an ad was tapped.
     */
    public Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null) {
                WordItem item;
                Handler delayHandler;
                Runnable delayTask;
                // On success a non-null content becomes AppConfig.token; a null item or content
                // keeps the old token.
                if (msg.what == 47) {// Token
                    item = (WordItem) msg.obj;
                    if (item != null) {
                        if (item.getContent() != null) {
                            AppConfig.token = item.getContent();
                        }
                    }
                    delayHandler = new Handler();
                    delayTask = new Runnable() {
                        @Override
                        public void run() {
                            if (!if_click_ad) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                WelcomeActivity.this.finish();
                            }
                        }
                    };
                } else if (msg.what == -47){// Token
                    // On failure the same delayed move runs with no token saved.
                    delayHandler = new Handler();
                    delayTask = new Runnable() {
                        @Override
                        public void run() {
                            if (!if_click_ad) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                WelcomeActivity.this.finish();
                            }
                        }
                    };
                } else
                    return;
                // Any other message code returned above, so only 47 and -47 reach this delay.
                delayHandler.postDelayed(delayTask, 3000);
            }
        }
    };

    /**
     * Handles the ad-list reply (15) and the user sync reply (98).
     */
    public Handler adsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String err_msg = "";
            if (msg != null) {
                if (msg.what == 15){//获取广告列表
                    // The store is cleared first, so a reply with no ads leaves it empty.
                    PrefsUtil.setAppAds(WelcomeActivity.this,"");
                    List<BookInfo> ad_book_list = (List<BookInfo>)msg.obj;
                    // The whole list is saved as JSON, then parsed back below when the launch ad
                    // switch is on.
                    if (ad_book_list.size() > 0 ) { //有多个广告全部保存
                        PrefsUtil.setAppAds(WelcomeActivity.this, JsonUtil.toJson(ad_book_list));

                        // The launch ad switch must be "1", or no ads are shown.
                        if (PrefsUtil.getBookStatus(WelcomeActivity.this).equals("1") ) {//如果启动广告总开关正常
                            // Same as the login path, plus 5 dp rounded corners.
                            imageOptions2 = new ImageOptions.Builder()
                                    .setRadius(DensityUtil.dip2px(5))
                                    .setImageScaleType(ImageView.ScaleType.FIT_XY)//设置图片显示比例
                                    .setLoadingDrawableId(R.mipmap.ic_launcher)
                                    .setFailureDrawableId(R.mipmap.ic_launcher)
                                    .build();

                            // 如果后台开关和图片开关条件满足，则显示所有广告图片
                            if (PrefsUtil.getAppAds(WelcomeActivity.this).length() > 10) {
                                // A stored string of 10 characters or fewer is treated as holding
                                // no ads.
                                List<BookInfo> ads = JsonUtil.fromJson(PrefsUtil.getAppAds(WelcomeActivity.this), BookInfo.class);
                                adsList = new ArrayList<>();
                                // Only ads with book code "a" are kept, e.g. codes [a, b, a] keep
                                // two ads.
                                if (ads != null && ads.size() > 0) {
                                    for (int i = 0; i < ads.size(); i++) {
                                        if (ads.get(i).getBookCode() != null && ads.get(i).getBookCode().equals("a")) {//只保留代码为a的广告
                                            adsList.add(ads.get(i));
                                        }
                                    }
                                    // This path shows the ads without a countdown; leaving comes
                                    // from the token reply's 3 s delay.
                                    if (adsList.size() > 0) {
                                        //创建ViewPagerItem视图
                                        createPageItems(adsList);
                                        //设置数据适配器
                                        viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                                        viewPager.setVisibility(View.INVISIBLE);
                                        viewPager.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewPager.setVisibility(View.VISIBLE);
                                                now_ad_num = PrefsUtil.getWelcomeAd(WelcomeActivity.this);
                                                if ((adsList.size() - now_ad_num) > 1) {
                                                    PrefsUtil.setWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                    viewPager.setCurrentItem(now_ad_num + 1, false);
                                                } else {
                                                    PrefsUtil.setWelcomeAd(WelcomeActivity.this, 0);
                                                    viewPager.setCurrentItem(0, false);
                                                }
                                            }
                                        }, 200);
                                        handler.post(task);
                                        ad_rl.setVisibility(View.VISIBLE);
                                    } else {
                                        // No code "a" ads hides the ad area.
                                        ad_rl.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        PrefsUtil.setAppAds(WelcomeActivity.this,"");
                    }
                    // The token request is made for every message 15, with or without ads.
                    ApiClient.getInstance(bdHandler).getBaiduAccessToken();
                } else if (msg.what == 98) {//同步用户信息
                    // Message 98 carries a JSONArray whose first row is [user id, book id,
                    // finished, share URL, share text].
                    JSONArray results = (JSONArray) msg.obj;
                    if (results != null) {
                        JSONArray item = results.optJSONArray(0);
                        int userId = item.optInt(0, 0);
                        int bookId = item.optInt(1, 0);
                        int finished = item.optInt(2, 0);
                        AppState.shareUrl = item.optString(3, "");
                        AppState.shareText = item.optString(4, "");
                        // Only a finished value of exactly 1 counts as finished.
                        myuser.isFinished = 1 == finished;
                        // A user id of 0 falls through to the sync error toast.
                        if (userId > 0) {
                            myuser.downloaded = false;
                            // A changed id replaces the local one and is saved to "kaouyu", with
                            // no check against a stored id, unlike message 97.
                            if (myuser.lastPosition != userId) {
                                myuser.lastPosition = userId;

                                //保存用户id
                                SharedPreferences.Editor lepf = getSharedPreferences("kaouyu", 0).edit();
                                lepf.putInt("UserID", myuser.lastPosition);
                                lepf.apply();
                            }
                            // The book is switched only when the server's book differs, and is
                            // then copied into PrefsUtil.
                            if (myuser.curBook != bookId) {
                                myuser.setCurBook(bookId);
                            }
                            // The id and current book are copied into PrefsUtil whether or not
                            // they changed.
                            PrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.lastPosition));
                            Book b = new Book();
                            b.setId(String.valueOf(myuser.curBook));
                            PrefsUtil.setBookId(WelcomeActivity.this, String.valueOf(myuser.curBook));
                            PrefsUtil.setBook(WelcomeActivity.this, JsonUtil.toJson(b));
                            // Leaves for login after 2 s unless an ad was tapped.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!if_click_ad) goLoginActivity();
                                }
                            }, 2000);
                            // Returning here skips the error toast below.
                            return;
                        }
                        err_msg = "同步用户信息错误";
                    } else
                        err_msg = "解析同步信息错误";
                } else
                    err_msg = "获取登录信息失败，请重试！";
                // Only failure branches fill err_msg, so a toast means the request or reply
                // failed.
                if (TextUtils.isEmpty(err_msg) == false)
                    ToastUtil.show(err_msg);
            }
        }
    };
}
