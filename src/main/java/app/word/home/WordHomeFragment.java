package app.word.home;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.book.BookActivity;
import com.brineria.rjbczbdc.view.MyGridView;
import com.brineria.rjbczbdc.word.WordActivity3;
import com.brineria.rjbczbdc.word.WordListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.common.json.JsonUtil;
import app.core.main.AppState;
import app.core.main.adapter.BaseListAdapter;
import app.net.api.ApiClient;
import app.exercise.word.ui.Book2;
import app.exercise.word.ui.UnitItem;
import app.payment.ui.BookInfo;
import app.core.main.util.PrefsUtil;
import app.core.main.widget.ToastUtil;
import Iu4e28LL.d0zjl.Oo0OoOo8.LI11IIL1_2;

@ContentView(R.layout.fragment_word_home2)
public class WordHomeFragment extends BaseFragment {
    @ViewInject(R.id.left_iv)
    public ImageView left_iv;
    @ViewInject(R.id.left_tv)
    public TextView left_tv;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    private List<BookInfo> adsList;
    private final List<View> viewList = new ArrayList<>();

    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;

    public void createPageItems(List<BookInfo> list) {
        LayoutInflater from = LayoutInflater.from(this.getActivity());

        for (int i = 0; i < list.size(); i++) {
            View inflate = from.inflate(R.layout.viewpage_item, null);
            // Pages are matched to ads by index, so this list must start empty and hold exactly
            // one view per ad.
            viewList.add(inflate);
        }
    }

    @ViewInject(R.id.et_tv)
    private EditText et_tv;

    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    private ArrayList<UnitItem> unitArrayList;

    private int wordSum;
    private int learned;

    /**
     * Image load callback for ad pages; only a successful load triggers anything.
     */
    public class AdImageCallback implements Callback.ProgressCallback<Drawable> {
        public final ImageView imageView;

        public AdImageCallback(ImageView view) {
            this.imageView = view;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onSuccess(Drawable drawable) {
            // Runs the grow animation only after a successful load; on failure the failure
            // drawable is left unanimated.
            Animator loadAnimator = AnimatorInflater.loadAnimator(WordHomeFragment.this.getContext(), R.animator.small_to_big2);
            this.imageView.invalidate();
            loadAnimator.setTarget(this.imageView);
            loadAnimator.start();
        }

        @Override
        public void onWaiting() {
        }
    }

    /**
     * Pager adapter over prebuilt page views; pageViews and ads are read by the same index.
     */
    public class AdPagerAdapter extends PagerAdapter {
        public final List<View> pageViews;
        public final List<BookInfo> ads;

        public AdPagerAdapter(List<View> list, List<BookInfo> list2) {
            this.pageViews = list;
            this.ads = list2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity is the correct test.
            return view == obj;
        }

        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Only detaches the view; it stays in pageViews and is re-added when the page is
            // instantiated again.
            viewGroup.removeView(this.pageViews.get(i));
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.pageViews.get(i);
            ImageView imageView = view.findViewById(R.id.image_view);
            final String str;
            if (myuser.isLogin) {
                str = "http://cdn.example/upload/ad/" + this.ads.get(i).getTitle();
                x.image().bind(imageView, str, imageOptions2, new AdImageCallback(imageView));
            } else {
                // When not logged in, the image comes from a per-user cache file named
                // userId_title. If that file is absent, it is fetched through the proxy from the
                // author path plus "&filename=" and the title.
                str = MyApplication.cachePath + myuser.userId + "_" + this.ads.get(i).getTitle();
                String str3;
                if (!(new File(str)).exists()) {
                    str3 = MyApplication.getProxy().getProxyUrl(this.ads.get(i).author + "&filename=" + this.ads.get(i).getTitle());
                } else {
                    str3 = str;
                }
                x.image().bind(imageView, str3, imageOptions2, new AdImageCallback(imageView));
            }

            ((TextView) view.findViewById(R.id.text_view)).setText(String.format(Locale.getDefault(), "%d/%d", i + 1, this.ads.size()));
            viewGroup.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isbn field holds the link target; it is opened with ACTION_VIEW.
                    String isbn = AdPagerAdapter.this.ads.get(i).getIsbn();
                    Uri uri = Uri.parse(isbn);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    WordHomeFragment.this.startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Current ad page; advanced by the rotation task and set from the stored start index after 500
     * ms.
     */
    private int now_ad_num = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; drives the ad rotation.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before advancing, so the single post below keeps the pager
            // cycling every 5000 ms. With 3 ads the index runs 0, 1, 2, 0.
            handler.postDelayed(this, 5000);
            // adsList is non-empty here, because the task is only posted when at least one ad was
            // accepted.
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    private Book book;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @Override
    public void initImmersionBar() {
        LI11IIL1_2 with = LI11IIL1_2.l丨LL丨l1i(this);
        with.殕遷胪(false);
        with.〇8O8(false);
        with.刉齤奪晎栌();
    }
    private ImageOptions imageOptions2;
    @Override
    public void initView() {
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        // Focus is moved to the label so the search field does not start focused.
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        // Rounded 5dp corners; the launcher icon serves as both the loading and the failure image.
        imageOptions2 = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        String data = PrefsUtil.getBook(MyApplication.getInstance());
        // The handlers read book.getName(), so a stored book is expected whenever units are
        // requested.
        if (data != null && !data.equals("")) {
            book = JsonUtil.fromJson(data, Book.class);
        }
        boolean flag3 = true;
        String bookId = PrefsUtil.getBookId(MyApplication.getInstance());
        // With no stored book id, the user is sent to pick a book and no units are requested.
        if (bookId.length() > 0) {
            // Resetting to "0" keeps onResume from requesting studied counts until a unit has been
            // opened.
            AppState.unitId = "0";
            if (myuser.isLogin) {
                String userId3 = PrefsUtil.getUserId(MyApplication.getInstance());
                ApiClient.getInstance(this.unitsHandler).getUnits(userId3, bookId);
            } else {
                ApiClient.getInstance(unitsHandler).getWordUnits(String.valueOf(myuser.userId));
            }
            String appAds = PrefsUtil.getAppAds(MyApplication.getInstance());
            String bookStatus3 = PrefsUtil.getBookStatus(MyApplication.getInstance());

            // Ads are shown only when the stored ads string is longer than 10 characters, the book
            // status is "1" and the user is not VIP.
            if (appAds.length() <= 10 || !"1".equals(bookStatus3) || myuser.isVip ) {
                flag3 = false;
            } else {
                adsList = new ArrayList();
                if (myuser.isLogin) {
                    List<BookInfo> parseArray = JsonUtil.fromJsonList(appAds, BookInfo.class);
                    if (parseArray != null && parseArray.size() > 0) {

                        for (int i = 0; i < parseArray.size(); i++) {
                            // Logged-in ads are kept only when their book code is "b"; the other
                            // path marks every row it accepts with "b" so both lists match.
                            if (parseArray.get(i).getBookCode() != null && parseArray.get(i).getBookCode().equals("b")) {
                                adsList.add(parseArray.get(i));
                            }
                        }
                    }
                } else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(appAds);
                    } catch (JSONException e) {
                    }
                    if (jsonArray != null) {
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONArray jsonArray2 = jsonArray.optJSONArray(i2);
                            String title = jsonArray2.optString(0, "");

                            String isbn = jsonArray2.optString(1, "");
                            int type = jsonArray2.optInt(2, 1);
                            int status3 = jsonArray2.optInt(3, -1);
                            String urlPath = jsonArray2.optString(4, "");
                            // Rows are [title, isbn, type, status, url]. Only rows with type
                            // 100–199 and status 0 become ads; a missing type defaults to 1 and is
                            // excluded.
                            if (type >= 100 && type < 200 && status3 == 0) {
                                BookInfo bookInfo = new BookInfo();
                                bookInfo.setTitle(title);
                                bookInfo.setIsbn(isbn);
                                bookInfo.setBookCode("b");
                                // The author field carries the download path used for the proxy
                                // URL in instantiateItem.
                                bookInfo.author = urlPath;
                                adsList.add(bookInfo);
                            }
                        }
                    }
                }
                if (adsList.size() > 0) {
                    createPageItems(adsList);
                    viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                    // The pager stays hidden until the delayed runnable has picked the starting
                    // page, so the first page is not shown and then swapped.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num = PrefsUtil.getHomeAd(MyApplication.getInstance());
                            // The start page rotates across launches using the stored index. With
                            // 3 ads, a stored 0 shows page 1 and stores 1, a stored 1 shows page 2
                            // and stores 2, and a stored 2 wraps back to page 0 and stores 0.
                            if (adsList.size() - now_ad_num > 1) {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(), now_ad_num + 1);
                                viewPager.setCurrentItem(now_ad_num + 1, false);
                            } else {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(), 0);
                                viewPager.setCurrentItem(0, false);
                            }
                        }
                    }, 500);
                    viewPager.setPageTransformer(true, new AdPageTransformer());
                    handler.post(task);
                } else {
                    flag3 = false;
                }
            }

            // Hides the pager for VIP users and whenever no ad list was built.
            if (myuser.isVip || !flag3) {
                viewPager.setVisibility(View.GONE);
            }
        } else {
            startActivity(new Intent(getContext(), BookActivity.class));
        }
    }

    @Override
    public void onHiddenChanged(boolean z) {
        // Hides the keyboard whenever the fragment is shown or hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.getInstance().getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the studied count only after units are loaded and a unit has been chosen;
        // parseInt requires unitId to be numeric.
        if (unitArrayList != null && unitArrayList.size() > 0 && Integer.parseInt(AppState.unitId) > 0) {
            ApiClient.getInstance(unitsHandler).getStudiedWords(AppState.unitId);
        }
    }

    @Override
    public void setListener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BookActivity.class);
                startActivity(intent);
            }
        });

        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String obj = WordHomeFragment.this.et_tv.getText().toString();
                // Empty input only shows a toast. Logged-in users query online, others query the
                // book word list, and the keyboard is hidden after sending.
                if (obj.length() > 0) {
                    boolean flag = myuser.isLogin;
                    ApiClient instance = ApiClient.getInstance(wordsHandler);
                    if (flag) {
                        instance.queryWordOnline(PrefsUtil.getUserId(MyApplication.getInstance()), obj);
                    } else {
                        instance.queryBookWord(obj, String.valueOf(myuser.userId));
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.getInstance().getSystemService("input_method");
                    inputMethodManager.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                    return;
                }
                ToastUtil.show("请输入正确的英文单词");
            }
        });
    }

    /**
     * Runs on the main thread and handles word query replies: 46 carries a Book2 list, 139 a JSON
     * row.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 46) {
                    // A reply of 46 carries Book2 items. In the status, "#" is removed and "<br>"
                    // becomes two spaces; a non-empty cover URL is wrapped in brackets into
                    // sourceId.
                    ArrayList arrayList = (ArrayList) msg.obj;
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            ((Book2) arrayList.get(i)).setEnabled(true);
                            ((Book2) arrayList.get(i)).setFavorite(true);
                            String status = ((Book2) arrayList.get(i)).getStatus();
                            ((Book2) arrayList.get(i)).setStatus(status.replaceAll("#", "").replaceAll("<br>", "  "));
                            if (((Book2) arrayList.get(i)).getCoverUrl() != null && !((Book2) arrayList.get(i)).getCoverUrl().equals("")) {
                                ((Book2) arrayList.get(i)).setSourceId("[" + ((Book2) arrayList.get(i)).getCoverUrl() + "]");
                            }
                        }
                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle bundle = new Bundle();
                        // The word list goes through the static AppState.words as JSON; the intent
                        // carries only the start position.
                        AppState.words = JsonUtil.toJson(arrayList);
                        AppState.wordFlag = "0";
                        bundle.putInt("_position", 0);
                        intent.putExtras(bundle);
                        WordHomeFragment.this.startActivity(intent);
                    }
                } else {
                    if (msg.what == 139) {
                        JSONArray jSONArray = (JSONArray) msg.obj;
                        JSONArray jSONArray2 = null;
                        if (jSONArray != null) {
                            // Only the first row of the reply is used; a null or empty reply falls
                            // through to the "not found" toast.
                            jSONArray2 = jSONArray.optJSONArray(0);
                        }
                        if (jSONArray2 != null) {
                            int word_id = jSONArray2.optInt(0, 0);
                            String rank = jSONArray2.optString(1, "");
                            String status2 = jSONArray2.optString(2, "");
                            String sourceId = jSONArray2.optString(3, "");
                            String title = jSONArray2.optString(4, "");
                            String series = jSONArray2.optString(5, "");
                            String description = jSONArray2.optString(6, "");
                            String location = jSONArray2.optString(7, "");
                            String cover = jSONArray2.optString(8, "");
                            String readCount = jSONArray2.optString(9, "");
                            String author = jSONArray2.optString(10, "");
                            String format = jSONArray2.optString(11, "");
                            String label = jSONArray2.optString(12, "");
                            String category = jSONArray2.optString(13, "");
                            String isbn = jSONArray2.optString(14, "");
                            String link = jSONArray2.optString(15, "");
                            String description2 = jSONArray2.optString(16, "");
                            String edition2 = jSONArray2.optString(17, "");
                            String price = jSONArray2.optString(18, "");
                            String attachment_list = jSONArray2.optString(19, "");
                            String subtitle = jSONArray2.optString(20, "");
                            String note = jSONArray2.optString(21, "");
                            String book_type = jSONArray2.optString(22, "");
                            int height2 = jSONArray2.optInt(23, 0);
                            int width2 = jSONArray2.optInt(24, 0);
                            jSONArray2.optString(25, "");
                            int version = jSONArray2.optInt(26, 0);
                            int entry_count = jSONArray2.optInt(27, 0);
                            String edition = jSONArray2.optString(28, "");
                            String sizesStr = jSONArray2.optString(29, "");
                            String cover2 = jSONArray2.optString(30, "");
                            int visible = jSONArray2.optInt(31, 0);
                            if (visible > 0) {
                                visible = 1;
                            }
                            jSONArray2.optInt(32, 0);
                            String language = jSONArray2.optString(33, "");
                            String owner = jSONArray2.optString(34, "");
                            String format2 = jSONArray2.optString(35, "");

                            Book2 book2 = new Book2();
                            // The word id is stored as a string both as publisher and through
                            // setLocation.
                            book2.setPublisher(String.valueOf(word_id));
                            book2.setLocation(String.valueOf(word_id));
                            book2.setRank(rank);
                            book2.setTitle(title);
                            book2.setDescriptionText(description);
                            book2.series = series;
                            book2.location = location;
                            book2.setCover(cover);
                            book2.readCount = readCount;
                            book2.setAuthor(author);
                            book2.format = format;
                            book2.setSourceId(sourceId);
                            book2.setIsbn(isbn);
                            book2.setNote(note);
                            book2.setSubtitle(subtitle);
                            book2.setCategory(category);
                            book2.height = height2;
                            book2.width = width2;
                            book2.setBookType(book_type);
                            book2.setLabel(label);
                            // The entry count goes into the string height, while the integer
                            // height and width fields take columns 23 and 24.
                            book2.setHeight(String.valueOf(entry_count));
                            book2.setVersion(String.valueOf(version));
                            book2.setCopyright(String.valueOf(visible));

                            book2.setStatus(status2.replace("|", "\r\n"));
                            // Order matters: "|" and "<br>" are stripped, then CRLF becomes
                            // "<br>", and only then "##" becomes CRLF, so the new breaks are not
                            // turned into "<br>" again. For example, "a|b##c" becomes "ab" + CRLF
                            // + "c", and "x" + CRLF + "y" becomes "x<br>y".
                            book2.setEdition(edition.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
                            book2.setSize(sizesStr.replace("##", "\r\n"));
                            book2.cover = cover2.replace("##", "\r\n");
                            book2.setLink(link.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
                            book2.setDescription(description2.replace("##", "\r\n"));
                            book2.edition = edition2.replace("##", "\r\n");
                            book2.setPrice(price);
                            book2.attachmentList = attachment_list;
                            book2.setLanguage(language);
                            book2.setOwner(owner);
                            book2.setFormat(format2);

                            book2.setEnabled(true);
                            book2.setFavorite(true);

                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.add(book2);

                            Intent intent = new Intent(getActivity(), WordActivity3.class);
                            Bundle bundle = new Bundle();
                            AppState.words = JsonUtil.toJson(arrayList2);
                            AppState.wordFlag = "0";
                            bundle.putInt("_position", 0);
                            intent.putExtras(bundle);
                            WordHomeFragment.this.startActivity(intent);

                            // Returning here skips the toast, which is reached only when no row
                            // could be read.
                            return;
                        }
                    }
                    ToastUtil.show("没有查询到您的单词！");
                }
            }
        }
    };

    /**
     * Caches a grid row's views in the row's tag so recycled rows skip findViewById.
     */
    public static class UnitViewHolder {
        public LinearLayout contentLayout;
        public TextView countView;
        public LinearLayout lockLayout;
        public TextView subtitleView;
        public TextView titleView;

        public UnitViewHolder(TextView textView, TextView textView2, TextView textView3, LinearLayout linearLayout, LinearLayout linearLayout2) {
            this.titleView = textView;
            this.subtitleView = textView2;
            this.countView = textView3;
            this.lockLayout = linearLayout;
            this.contentLayout = linearLayout2;
        }
    }

    public class UnitGridAdapter extends BaseListAdapter<UnitItem> {

        /**
         * The item id is simply the position.
         */
        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        public UnitGridAdapter(Context context, ArrayList<UnitItem> arrayList) {
            super(context, arrayList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            UnitViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.unit_grid_item3, viewGroup, false);

                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                TextView textView3 = convertView.findViewById(R.id.tv3);

                LinearLayout linearLayout = convertView.findViewById(R.id.lock_ll);
                LinearLayout linearLayout2 = convertView.findViewById(R.id.content_ll);

                holder = new UnitViewHolder(textView, textView2, textView3, linearLayout, linearLayout2);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            final UnitItem unit = this.list.get(position);
            // Only the first two space-separated tokens are shown; split drops trailing empty
            // tokens, so "Unit 1 " gives title "Unit" and subtitle "1".
            if (unit.getName().split(" ").length > 1) {
                holder.titleView.setText(unit.getName().split(" ")[0]);
                holder.subtitleView.setText(unit.getName().split(" ")[1]);
            } else {
                holder.titleView.setText(unit.getName());
                holder.subtitleView.setText("");
            }

            if (!TextUtils.isEmpty(unit.getLearnedCount())) {
                holder.countView.setText(String.format("%s/%s", new Object[]{unit.getLearnedCount(), unit.getWordCount()}));
                // Learned count must be a numeric string here; a positive count picks the
                // "started" background.
                if (Integer.parseInt(unit.getLearnedCount()) > 0) {
                    holder.contentLayout.setBackgroundResource(R.drawable.book_detail_selector2);
                } else {
                    holder.contentLayout.setBackgroundResource(R.drawable.book_detail_selector3);
                }
            }

            // 8 is View.GONE; the lock is reset on every bind because rows are recycled.
            holder.lockLayout.setVisibility(8);
            if (!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")) {
                // Unless the book status is "1", non-VIP users see positions 0–2 open and
                // everything from position 3 locked. The click handler below repeats the same
                // check and sends locked units to PayDemoActivity.
                if (position > 2 && !WordHomeFragment.this.myuser.isVip) {
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")) {
                        if (position > 2 && !WordHomeFragment.this.myuser.isVip) {
                            intent = new Intent(WordHomeFragment.this.getContext(), PayDemoActivity.class);
                            WordHomeFragment.this.startActivity(intent);
                            return;
                        }
                    }

                    // Records the opened unit so the next onResume refreshes its studied count.
                    AppState.unitId = unit.getUnitId();

                    intent = new Intent(WordHomeFragment.this.getContext(), WordListActivity.class);
                    intent.putExtra("book_id", unit.getBookId());
                    intent.putExtra("unit_id", unit.getUnitId());
                    intent.putExtra("unit_name", unit.getName());
                    WordHomeFragment.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Handles unit replies on the main thread: 2 carries UnitItem objects, 130 raw JSON rows, and
     * 149 a studied count for the current unit.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 2) {
                    unitArrayList = (ArrayList) msg.obj;
                    if (unitArrayList.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < unitArrayList.size(); i++) {
                        UnitItem unitItem = unitArrayList.get(i);
                        // Word and learned counts must be numeric strings, or parseInt throws.
                        wordSum += Integer.parseInt(unitItem.getWordCount());
                        learned += Integer.parseInt(unitItem.getLearnedCount());
                    }
                    summary_tv.setText(String.format(Locale.getDefault(), "%s共有%d个词，已学%d个。", book.getName(), wordSum, learned));
                    gridView.setAdapter(new UnitGridAdapter(getContext(), unitArrayList));
                } else if (msg.what == 130) {
                    JSONArray jSONArray = (JSONArray) msg.obj;
                    if (jSONArray == null) {
                        return;
                    }
                    String str = "";
                    unitArrayList = new ArrayList<>();
                    // Totals are reset because this reply rebuilds the whole unit list.
                    wordSum = 0;
                    learned = 0;
                    int max_index = 0;
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // Index is 1-based: the first unit gets "1".
                        max_index++;
                        UnitItem unitItem2 = new UnitItem();
                        JSONArray unitArray = jSONArray.optJSONArray(i);
                        unitArray.optInt(0, 0);
                        int unit_id = unitArray.optInt(1, 0);
                        String name = unitArray.optString(2, "");
                        unitArray.optString(3, "");
                        String book_id = unitArray.optString(4, "");
                        int learned2 = unitArray.optInt(5, 0);
                        int word_count = unitArray.optInt(6, 0);
                        unitArray.optInt(7, 0);
                        unitArray.optInt(8, 0);
                        unitArray.optInt(9, 0);
                        unitArray.optInt(10, 0);
                        unitArray.optInt(11, 0);
                        String remark = unitArray.optString(12, str);
                        String remark2 = unitArray.optString(13, str);

                        // Shorten long unit names to their leading label
                        if (name.contains("Starter") && name.contains("Module") && name.length() >= 16) {
                            // Keeps 16 characters when the name is exactly 16 long and 17
                            // otherwise, so a two-digit number survives. The same rule applies
                            // below with 14/15, 8/9 and 6/7. For example, "Unit 1 Hello" (12
                            // chars) becomes "Unit 1 ", which the grid later splits into "Unit"
                            // and "1".
                            name = name.substring(0, name.length() != 16 ? 17 : 16);
                        } else if (name.contains("Starter") && (name.contains("unit") || name.contains("Unit")) && name.length() >= 14) {
                            name = name.substring(0, name.length() != 14 ? 15 : 14);
                        } else if (name.contains("Module") && name.length() >= 8) {
                            name = name.substring(0, name.length() != 8 ? 9 : 8);
                        } else if (name.contains("Unit") && name.length() >= 6) {
                            name = name.substring(0, name.length() != 6 ? 7 : 6);
                        }

                        unitItem2.setUnitId(String.valueOf(unit_id));
                        unitItem2.setUserId(str + myuser.userId);
                        unitItem2.setName(name);
                        unitItem2.setBookId(book_id);
                        unitItem2.setRemark(remark);
                        unitItem2.extraInfo = remark2;
                        unitItem2.setIndex(str + max_index);
                        unitItem2.setWordCount(str + word_count);
                        unitItem2.setLearnedCount(str + learned2);

                        unitArrayList.add(unitItem2);
                        wordSum += word_count;
                        learned += learned2;
                    }

                    // Semester is normalised from null to an empty string.
                    if (book.getSemester() == null) {
                        book.setSemester("");
                    }
                    summary_tv.setText(book.getName() + "共有" + wordSum + "个词，已学" + learned + "个。");
                    gridView.setAdapter(new UnitGridAdapter(getContext(), unitArrayList));
                } else if (msg.what == 149) {
                    // 获取学习数量
                    JSONArray jSONArray = (JSONArray) msg.obj;
                    if (jSONArray != null && jSONArray.length() > 0) {
                        int studiedCount = jSONArray.optInt(0, 0);
                        if (studiedCount <= 0 || unitArrayList == null || unitArrayList.size() <= 0) {
                            return;
                        }
                        // These locals shadow the fields, so the totals are recomputed for the
                        // summary text only and the fields keep their earlier values.
                        int wordSum = 0;
                        int learned = 0;
                        for (int i = 0; i < unitArrayList.size(); i++) {
                            UnitItem unitItem = unitArrayList.get(i);

                            // Only the unit last opened (recorded in AppState.unitId when a grid
                            // item is clicked) gets the new studied count.
                            if (unitItem.getUnitId().equals(AppState.unitId)) {
                                unitItem.setLearnedCount(String.valueOf(studiedCount));
                                UnitGridAdapter adapter = (UnitGridAdapter) gridView.getAdapter();
                                adapter.notifyDataSetChanged();
                            }

                            wordSum += Integer.parseInt(unitItem.getWordCount());
                            learned += Integer.parseInt(unitItem.getLearnedCount());
                        }
                        summary_tv.setText(book.getName() + "共有" + wordSum + "个词，已学" + learned + "个。");
                    }
                } else {
                    // Any other reply code is treated as a failure to load unit info.
                    ToastUtil.show("获取单词单元信息出错！");
                    return;
                }
            }
        }
    };

}
