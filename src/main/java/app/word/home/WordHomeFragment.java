/*
 * Shows the home screen for the chosen textbook: a list of its units with learned and total word
 * counts, an optional rotating ad pager and a word search box. initView reads the stored book from
 * prefs and asks ApiClient for the units, with replies going to unitsHandler. It also builds the
 * ad pager from the stored ad JSON; when no book id is stored, it opens BookActivity instead.
 * Replies arrive as Messages on three main-looper Handlers: unitsHandler fills unitArrayList and
 * the list adapter, and wordsHandler2 answers the search box, falling back to wordsHandler for an
 * online query. The myuser.downloaded flag chooses between server objects and positional JSON
 * arrays throughout, and opened words are handed over through AppState.wordListJson and
 * AppState.wordPosition.
 */
package app.word.home;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.brineria.rjbczbdc.word.WordActivity3;
import com.brineria.rjbczbdc.word.WordListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.ImmersionBar;
import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.payment.ui.BookInfo;
import app.exercise.word.adapter.BaseListAdapter;
import app.exercise.word.ui.Word;
import app.exercise.word.ui.UnitItem;
import app.exercise.word.ui.WordBatch;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.util.PrefsUtil;
import app.util.AppUtils;

@ContentView(R.layout.fragment_word_home)
public class WordHomeFragment extends BaseFragment {

    /**
     * Round 60 dp icons for unit rows. imageOptions2 below serves the ad pages. Both are built in
     * initView, which has to run before either adapter binds an image.
     */
    public ImageOptions imageOptions;
    public ImageOptions imageOptions2;
    @ViewInject(R.id.left_iv)
    public ImageView left_iv;
    @ViewInject(R.id.left_tv)
    public TextView left_tv;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Pages that back the ad pager, one per ad. AdPagerAdapter keeps this same list object, so
     * clearing and refilling it in createPageItems changes what the adapter sees.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * Units of the current book. Each units reply replaces this list, and onResume and the
     * studied-count reply read it.
     */
    private ArrayList<UnitItem> unitArrayList;
    /**
     * Last text searched. wordsHandler2 needs it again to query online when the book search finds
     * nothing.
     */
    private String word;
    /**
     * Totals over all units for summary_tv. They are reset before each full units reply is summed,
     * so a repeated reply does not add twice.
     */
    private int wordSum;
    private int learned;
    /**
     * Index of the ad page being shown. task advances it, and the delayed start in initView sets
     * it from the value saved in prefs.
     */
    private int now_ad_num = 0;
    private Book book;
    private List<BookInfo> adsList;
    /**
     * Created without a looper, so it uses the looper of the thread that builds the fragment. It
     * only drives the ad carousel.
     */
    private final Handler handler = new Handler();

    /**
     * Re-posts itself before doing anything else, so it ticks every 5 seconds until onDestroyView
     * removes it. With 3 ads the index goes 0, 1, 2, then wraps to 0.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 5000);
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else now_ad_num = 0;
            // Passing false jumps straight to the page without the scroll animation. The page
            // transformer still applies.
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    /**
     * One page is appended to viewList per ad, in ad order, so page i shows ad i. The pages of an
     * earlier view are dropped first.
     */
    public void createPageItems(List<BookInfo> ads) {
        viewList.clear();
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        for (int i = 0; i < ads.size(); i++) {
            View pageItem;
            pageItem = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(pageItem);
        }
    }

    /**
     * views and ads are parallel lists, so position i uses page view i and ad i. Pages are
     * inflated once and reused: instantiateItem adds the stored view to the container and returns
     * it as the page key.
     */
    public class AdPagerAdapter extends PagerAdapter {
        public final List<View> views;
        public final List<BookInfo> ads;

        public AdPagerAdapter(List<View> views, List<BookInfo> ads) {
            this.views = views;
            this.ads = ads;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored at this position. It is the same object instantiateItem
            // added, so the object argument is not needed.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageItem = views.get(position);
            ImageView imageView = pageItem.findViewById(R.id.image_view);
            // When myuser.downloaded is set, the image comes from the server's ad folder by title.
            // Otherwise a cache file named cachePath + curBook + "_" + title is used if it exists;
            // with curBook 7 and title a.png that is cachePath + "7_a.png".
            if (myuser.downloaded)
                x.image().bind(imageView, "http://files.wordapp.example/upload/ad/" + ads.get(position).getTitle(), imageOptions2, new AdImageCallback(imageView));
            else {
                String localFilepath = MyApplication.cachePath + myuser.curBook + "_" + ads.get(position).getTitle();
                String url = localFilepath;
                if (!(new File(localFilepath).exists())) {
                    // With no cached file, the proxy URL is built from the ad's author field plus
                    // "&filename=" and the title.
                    url = MyApplication.getProxy().getProxyUrl(ads.get(position).author + "&filename=" + ads.get(position).getTitle());
                }
                x.image().bind(imageView, url, imageOptions2, new AdImageCallback(imageView));
            }
            TextView textView = pageItem.findViewById(R.id.text_view);
            // A page counter such as "2/5" for position 1 of 5 ads.
            textView.setText(String.format(Locale.getDefault(), "%d/%d", (position + 1), ads.size()));
            container.addView(pageItem);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad's isbn field holds the address that a tap opens with ACTION_VIEW.
                    Uri uri = Uri.parse(ads.get(position).getIsbn());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // No app opens this link, e.g. an empty one.
                    }
                }
            });
            return pageItem;
        }
    }

    /**
     * Needs a stored book id. With one, it resets the unit id, requests units and may start the
     * carousel; without one, it only opens BookActivity.
     */
    @Override
    public void initView() {
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        // Focus moves to the header label and the keyboard is hidden, so the search box does not
        // take focus and raise the keyboard when the screen opens.
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);


        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60),DensityUtil.dip2px(60))
                .setRadius(DensityUtil.dip2px(30))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                // 加载失败的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        imageOptions2 = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                // 加载失败的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // book is set only when the prefs string is non-empty and stays null otherwise. The units
        // replies later read its name, grade and semester for the summary line.
        String bookString = PrefsUtil.getBook(MyApplication.getInstance());
        if (bookString != null && !bookString.equals(""))
            book = JsonUtil.fromJson(bookString, Book.class);
        if (PrefsUtil.getBookId(MyApplication.getInstance()).length() > 0) {
            // Resetting to "0" keeps onResume from refreshing a studied count until the user opens
            // a unit again.
            AppState.unitId = "0";
            if (myuser.downloaded)
                ApiClient.getInstance(unitsHandler).getUnits(PrefsUtil.getUserId(MyApplication.getInstance()), PrefsUtil.getBookId(MyApplication.getInstance()));
            else
                ApiClient.getInstance(unitsHandler).getWordUnits(String.valueOf(myuser.curBook));

            // The carousel needs all three: ad JSON longer than 10 characters, book status "1" and
            // myuser.isFinished unset. The length check treats short strings such as "[]" as no
            // ads.
            String adJson = PrefsUtil.getAppAds(MyApplication.getInstance());
            String bookStatus = PrefsUtil.getBookStatus(MyApplication.getInstance());
            // 只有非会员且有广告时才显示广告轮播
            boolean bbVisible = false;
            if (adJson.length() > 10 && "1".equals(bookStatus) && !myuser.isFinished) {
                adsList = new ArrayList<>();
                if (myuser.downloaded) {
                    // Server-object path: only entries whose bookCode is "b" count as home ads.
                    List<BookInfo> booksAll = JsonUtil.parseList(adJson, BookInfo.class);
                    if (booksAll != null && booksAll.size() > 0) {
                        for (int i = 0; i < booksAll.size(); i++) {
                            if (booksAll.get(i).getBookCode() != null && booksAll.get(i).getBookCode().equals("b"))
                                adsList.add(booksAll.get(i));
                        }
                    }
                } else {
                    // JSON path: each element is a positional array of title, link, type, status
                    // and author. Malformed JSON leaves booksArray null and so yields no ads.
                    JSONArray booksArray = null;
                    try {
                        booksArray = new JSONArray(adJson);
                    } catch (JSONException ignored) {
                    }
                    if (booksArray != null) {
                        for (int i = 0; i < booksArray.length(); i++) {
                            JSONArray bookInfo = booksArray.optJSONArray(i);
                            String title = bookInfo.optString(0, "");
                            String isbn = bookInfo.optString(1, "");
                            int type = bookInfo.optInt(2, 1);
                            int status = bookInfo.optInt(3, -1);
                            String author = bookInfo.optString(4, "");
                            // An entry is kept only when its type is 100 to 199 and its status is
                            // 0. Type 105 with status 0 is kept; type 99 or status 1 is dropped.
                            // Kept entries are tagged "b" like the server path.
                            if (type >= 100 && type < 200 && status == 0) {
                                BookInfo bookInfo1 = new BookInfo();
                                bookInfo1.setTitle(title);
                                bookInfo1.setIsbn(isbn);
                                bookInfo1.setBookCode("b");
                                bookInfo1.author = author;
                                adsList.add(bookInfo1);
                            }
                        }
                    }
                }
                if (adsList.size() > 0) {
                    bbVisible = true;
                    createPageItems(adsList);
                    viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                    // The pager stays invisible for 500 ms so the first page seen is the rotated
                    // start page, not page 0.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num = PrefsUtil.getHomeAd(MyApplication.getInstance());
                            // Each visit starts one ad past the stored index and saves the new
                            // value. With 3 ads, stored 0 shows 1, stored 1 shows 2, and stored 2
                            // wraps to 0. now_ad_num then takes the page shown, and the timer
                            // advances from there.
                            if (adsList.size() - now_ad_num > 1) {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(), now_ad_num + 1);
                                viewPager.setCurrentItem(now_ad_num + 1, false);
                            } else {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(), 0);
                                viewPager.setCurrentItem(0, false);
                            }
                            now_ad_num = viewPager.getCurrentItem();
                        }
                    }, 500);
                    // The true argument draws pages in reverse order while the transformer runs.
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    // The first tick runs on the next pass of the looper, before the 500 ms start;
                    // the start then overrides the page that tick chose. Later ticks come every 5
                    // seconds.
                    handler.post(task);
                }
            }

            // Ads are hidden when isFinished is set or when nothing above turned the carousel on,
            // so the pager takes no space.
            if (myuser.isFinished) bbVisible = false;
            if (!bbVisible) viewPager.setVisibility(View.GONE);
        } else {
            // No book chosen yet, so the user goes to book selection and no units are requested.
            Intent intent = new Intent(getContext(), BookActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void setListener() {
        // The header button always opens book selection to switch textbooks.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(getContext(), BookActivity.class);
                    startActivity(intent);
            }
        });
        // A non-empty entry searches the current book; the reply reaches wordsHandler2. Only
        // emptiness is checked here, not whether the text is English.
        right_ll.setOnClickListener(view -> {
            word = et_tv.getText().toString();
            if (word.length() > 0) {
                // When myuser.downloaded is set, the dictionary search passes the book id, or null
                // when no book was parsed. Otherwise the word is queried inside myuser.curBook.
                if (myuser.downloaded)
                    ApiClient.getInstance(wordsHandler2).searchDictionary(book != null ? book.getId() : null, word);
                else
                    ApiClient.getInstance(wordsHandler2).queryBookWord(word, String.valueOf(myuser.curBook));
                InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
            } else {
                ToastUtil.show("请输入正确的英文单词");
            }
        });
    }

    @Override
    public void onResume() {
        // Runs only when units are loaded and a unit was opened, which sets AppState.unitId above
        // "0". It refreshes that unit's learned count, and the reply arrives as case 149 on
        // unitsHandler.
        super.onResume();

        if (unitArrayList != null && unitArrayList.size() > 0)
            if (Integer.parseInt(AppState.unitId) > 0)
                ApiClient.getInstance(unitsHandler).getStudiedWords(AppState.unitId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView posts the carousel again when the view is set up anew.
        handler.removeCallbacks(task);
    }

    @Override
    public void initImmersionBar() {
        // Keeps light status-bar text and turns off the status bar color transform for this
        // screen.
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    // 使用继承BaseListAdapter的方式实现
    public class UnitAdapter extends BaseListAdapter<UnitItem> {

        /**
         * Binds UnitItem rows. list and inflater come from BaseListAdapter.
         */
        public UnitAdapter(Context ctx, ArrayList<UnitItem> list) {
            super(ctx, list);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            // A new row builds its holder once and stores it in the tag. A recycled row reads the
            // holder back, so the findViewById lookups happen once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_listview_item, parent, false);
                ImageView iv = convertView.findViewById(R.id.iv);
                TextView tv = convertView.findViewById(R.id.tv);
                TextView tv2 = convertView.findViewById(R.id.tv2);
                TextView tvUnitType = convertView.findViewById(R.id.tv_unittype);
                LinearLayout lockLayout = convertView.findViewById(R.id.lock_ll);
                holder = new UnitViewHolder(tv, tv2, iv, lockLayout, tvUnitType);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            final UnitItem unit = list.get(position);
            // Icons follow the same scheme as ads: server unit folder when downloaded is set, else
            // the cached file curBook + "_" + fileName, else a proxy URL built from unit.url.
            if (myuser.downloaded)
                x.image().bind(holder.iconIv, "http://files.wordapp.example/upload/unit/" + unit.getFileName(), imageOptions, new UnitImageCallback(holder));
            else {
                String localFilepath = MyApplication.cachePath + myuser.curBook + "_" + unit.getFileName();
                String url = localFilepath;
                if (!(new File(localFilepath).exists())) {
                    url = MyApplication.getProxy().getProxyUrl(unit.url + "&filename=" + unit.getFileName());
                }
                x.image().bind(holder.iconIv, url, imageOptions, new UnitImageCallback(holder));
            }
            holder.titleTv.setText(unit.getName());
            // Shows learned/total for the unit, e.g. "3/20".
            holder.subtitleTv.setText(String.format("%s/%s", unit.getLearnedCount(), unit.getWordCount()));
            // A positive basic level shows the badge; otherwise the badge is cleared and hidden so
            // a recycled row does not keep it.
            if (unit.getBasicLevel() > 0) {
                holder.typeTv.setText("小学基础词");
                holder.typeTv.setVisibility(View.VISIBLE);
            } else {
                holder.typeTv.setText("");
                holder.typeTv.setVisibility(View.GONE);
            }
            // The overlay is reset on every bind because rows are recycled.
            if (!isLocked(unit, position))
                holder.lockLl.setVisibility(View.GONE);
            else
                holder.lockLl.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind so it captures this row's unit and position,
            // not those of the row the view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // A locked unit sends the user to payment. This matches the lock overlay shown
                    // above.
                    if (isLocked(unit, position)) {
                        intent = new Intent(getContext(), PayDemoActivity.class);
                    } else {
                        // AppState.unitId is set before the word list opens, so onResume refreshes
                        // this unit's count when the user returns.
                        AppState.unitId = unit.getUnitId();
                        intent = new Intent(getContext(), WordListActivity.class);
                        intent.putExtra("book_id", unit.getBookId());
                        intent.putExtra("unit_id", unit.getUnitId());
                        intent.putExtra("unit_name", unit.getName());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * A lock status of 0 or below locks a unit. Unless the book status is "1", non-VIP users also
     * find every unit from position 3 on locked, so positions 0-2 stay free.
     */
    private boolean isLocked(UnitItem unit, int position) {
        if (unit.getLockStatus() <= 0)
            return true;
        return !PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position > 2 && !myuser.isFinished;
    }

    // 建立一个ViewHolder，省去了每次findViewById的时间
    public static class UnitViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public TextView subtitleTv;
        public TextView typeTv;
        public LinearLayout lockLl;

        /**
         * Arguments come as title, subtitle, icon, lock overlay and type, which is the order
         * getView passes them.
         */
        public UnitViewHolder(TextView textView, TextView textView2, ImageView iv, LinearLayout ll, TextView typeTextView) {
            titleTv = textView;
            subtitleTv = textView2;
            iconIv = iv;
            lockLl = ll;
            typeTv = typeTextView;
        }
    }

    /**
     * When an ad image loads, it plays the small_to_big2 animator on that page's image view. Its
     * other callbacks do nothing.
     */
    public class AdImageCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

        public AdImageCallback(ImageView imgview) {
            imageView = imgview;
        }

        public final ImageView imageView;

        @Override
        public void onSuccess(Drawable drawable) {
            // A new animator is inflated for each load, so pages do not share one running
            // animation.
            Animator animator = AnimatorInflater.loadAnimator(imageView.getContext(), R.animator.small_to_big2);
            imageView.invalidate();
            animator.setTarget(imageView);
            animator.start();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }

    public static class UnitImageCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

        public UnitImageCallback(UnitViewHolder holder) {
        }

        @Override
        public void onSuccess(Drawable drawable) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hides the keyboard each time the fragment is hidden or shown again, for example on a tab
        // switch.
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
    }

    /**
     * Replies for units arrive here on the main looper and are ignored once the fragment has no
     * activity. Case 2 takes a ready list of UnitItem, case 130 builds units from positional JSON
     * rows, case 149 updates one unit's learned count, and any other code shows an error toast.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    case 2:
                        // An empty list replaces unitArrayList but leaves the summary and adapter
                        // as they were.
                        unitArrayList = (ArrayList<UnitItem>) msg.obj;
                        if (unitArrayList.size() > 0) {
                            wordSum = 0;
                            learned = 0;
                            for (int i = 0; i < unitArrayList.size(); i++) {
                                UnitItem unit = unitArrayList.get(i);
                                String sUnitName = unit.getName();
                                // 截短单元名，只保留类似 "Unit 1" 的编号部分
                                if (sUnitName.contains("Starter") && sUnitName.contains("Module") && sUnitName.length() >= 16) {
                                    if (sUnitName.length() == 16)
                                        sUnitName = sUnitName.substring(0, 16);
                                    else
                                        sUnitName = sUnitName.substring(0, 17);
                                } else if (sUnitName.contains("Starter") && (sUnitName.contains("unit") || sUnitName.contains("Unit")) && sUnitName.length() >= 14) {
                                    if (sUnitName.length() == 14)
                                        sUnitName = sUnitName.substring(0, 14);
                                    else
                                        sUnitName = sUnitName.substring(0, 15);
                                } else if (sUnitName.contains("Module") && sUnitName.length() >= 8) {
                                    if (sUnitName.length() == 8)
                                        sUnitName = sUnitName.substring(0, 8);
                                    else
                                        sUnitName = sUnitName.substring(0, 9);
                                } else if (sUnitName.contains("Unit") && sUnitName.length() >= 6) {
                                    if (sUnitName.length() == 6)
                                        sUnitName = sUnitName.substring(0, 6);
                                    else
                                        sUnitName = sUnitName.substring(0, 7);
                                }
                                unit.setName(sUnitName);
                                // Word and learned counts are stored as strings, so they are
                                // parsed to ints for the totals.
                                wordSum += Integer.parseInt(unit.getWordCount());
                                learned += Integer.parseInt(unit.getLearnedCount());
                            }
                            // A missing semester becomes "" so the summary does not read "null".
                            // This reply's summary leaves out the grade, while cases 130 and 149
                            // include it.
                            if (book.getSemester() == null) book.setSemester("");
                            summary_tv.setText(book.getName() + book.getSemester() + " " + wordSum + "个词，已学" + learned + "个。");
                            UnitAdapter unitAdapter = new UnitAdapter(getContext(), unitArrayList);
                            listview.setAdapter(unitAdapter);
                        }
                        break;
                    case 130:
                        JSONArray dataArray = (JSONArray) msg.obj;
                        if (dataArray != null) {
                            // A new list is built on each reply, and both totals restart at 0.
                            unitArrayList = new ArrayList<>();
                            wordSum = 0;
                            learned = 0;
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Order is the 1-based position in the reply, so the first row
                                // gets "1".
                                int order = i + 1;
                                UnitItem unit = new UnitItem();
                                JSONArray unitArray = dataArray.optJSONArray(i);
                                // Rows are positional: 0 lock status, 1 unit id, 2 name, 4 icon
                                // file name, 5 learned count, 6 word count, 12 detail, 13
                                // thumbnail url, 14 basic level. The other slots are read and
                                // discarded.
                                int iLockStatus = unitArray.optInt(0, 0);
                                int unitId = unitArray.optInt(1, 0);
                                String sUnitName = unitArray.optString(2, "");
                                unitArray.optString(3, "");
                                String iconFileName = unitArray.optString(4, "");
                                int learnedCount = unitArray.optInt(5, 0);
                                int wordCount = unitArray.optInt(6, 0);
                                unitArray.optInt(7, 0);
                                unitArray.optInt(8, 0);
                                unitArray.optInt(9, 0);
                                unitArray.optInt(10, 0);
                                unitArray.optInt(11, 0);
                                String sDetail = unitArray.optString(12, "");
                                String sThumbUrl = unitArray.optString(13, "");
                                int basicLevel = unitArray.optInt(14, 0);
                                // splitAtNumeral comes from AppUtils. One part is used as the
                                // name, two or three parts join their first two with a space, and
                                // any other count keeps the original name.
                                ArrayList<String> sArray = AppUtils.splitAtNumeral(sUnitName);
                                if (sArray.size() == 1)
                                    sUnitName = sArray.get(0);
                                else if (sArray.size() == 2 || sArray.size() == 3)
                                    sUnitName = sArray.get(0) + " " + sArray.get(1);
                                unit.setUnitId(String.valueOf(unitId));
                                unit.setBookId(PrefsUtil.getBookId(MyApplication.getInstance()));
                                unit.setUserId(String.valueOf(myuser.curBook));
                                unit.setName(sUnitName);
                                unit.setFileName(iconFileName);
                                unit.setRemark(sDetail);
                                unit.url = sThumbUrl;
                                unit.setOrder(String.valueOf(order));
                                unit.setWordCount(String.valueOf(wordCount));
                                unit.setLearnedCount(String.valueOf(learnedCount));
                                unit.setLockStatus(iLockStatus);
                                unit.setBasicLevel(basicLevel);
                                unitArrayList.add(unit);
                                wordSum += wordCount;
                                learned += learnedCount;
                            }
                        } else return;
                        if (book.getSemester() == null) book.setSemester("");
                        summary_tv.setText(book.getName() + book.getGrade() + book.getSemester() + " " + wordSum + "个词，已学" + learned + "个。");
                        UnitAdapter unitAdapter = new UnitAdapter(getContext(), unitArrayList);
                        listview.setAdapter(unitAdapter);
                        break;
                    case 149:
                        dataArray = (JSONArray) msg.obj;
                        if (dataArray != null && dataArray.length() > 0) {
                            // The first element is the new learned count for AppState.unitId. Zero
                            // or negative counts change nothing.
                            int count = dataArray.optInt(0, 0);
                            if (count > 0) {
                                if (unitArrayList != null && unitArrayList.size() > 0) {
                                    int sum = 0;
                                    // sum and learned here are locals. The fields wordSum and
                                    // learned keep the values from the last full units reply.
                                    int learned = 0;
                                    for (int i = 0; i < unitArrayList.size(); i++) {
                                        UnitItem unit = unitArrayList.get(i);
                                        if (unit.getUnitId().equals(AppState.unitId)) {
                                            unit.setLearnedCount(String.valueOf(count));
                                            ((UnitAdapter) listview.getAdapter()).notifyDataSetChanged();
                                        }
                                        sum += Integer.parseInt(unit.getWordCount());
                                        learned += Integer.parseInt(unit.getLearnedCount());
                                    }
                                    // The summary is summed from every unit's current counts, so
                                    // it includes the count just updated.
                                    summary_tv.setText(book.getName() + book.getGrade() + book.getSemester() + " " + sum + "个词，已学" + learned + "个。");
                                }
                            }
                        }
                        break;
                    default:
                        ToastUtil.show("获取单词单元信息出错！");
                        break;
                }
            }
        }
    };

    /**
     * Takes the online lookup made when the book search finds nothing. Case 46 carries a list of
     * Word and opens it at the first word; -46 shows the not-found toast.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    case 46:
                        ArrayList<Word> wordArrayList = (ArrayList<Word>) msg.obj;
                        if (wordArrayList != null) {
                            if (wordArrayList.size() > 0) {
                                for (int i = 0; i < wordArrayList.size(); i++) {
                                    wordArrayList.get(i).setEnabled(true);
                                    wordArrayList.get(i).setFavorite(true);
                                    // The status text drops "#" and turns each "<br>" into two
                                    // spaces before display.
                                    wordArrayList.get(i).setStatus(wordArrayList.get(i).getStatus().replaceAll("#", "").replaceAll("<br>", "  "));
                                    // A non-empty cover URL becomes the source id in brackets, so
                                    // "abc" becomes "[abc]".
                                    if (wordArrayList.get(i).getCoverUrl() != null && !wordArrayList.get(i).getCoverUrl().equals(""))
                                        wordArrayList.get(i).setSourceId("[" + wordArrayList.get(i).getCoverUrl() + "]");
                                }

                                Intent intent = new Intent(getActivity(), WordActivity3.class);
                                Bundle bundle = new Bundle();
                                // The word list travels through AppState as JSON. The _position
                                // extra of 0 matches the "0" stored in AppState.wordPosition.
                                AppState.wordListJson = JsonUtil.toJson(wordArrayList);
                                AppState.wordPosition = "0";
                                bundle.putInt("_position", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                        break;
                    case -46:
                        ToastUtil.show("没有查询到您的单词！");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * A word row of the book (query1word, or a unit's wordlist3) as the word screens read it: 0 id,
     * 1 word, 2 meaning, 3 phonetic, 4-11 audio, video and picture files with their proxy bases, 12-22
     * word notes, 23-24 similar-word and word-group ids, 26 unit id, 27 book id, 28-30 example
     * sentences with their audio, 31 favourite, 33-35 book, semester and unit.
     */
    public static Word toWord(JSONArray dataArray) {
        int id = dataArray.optInt(0, 0);
        String rank = dataArray.optString(1, "");
        String status = dataArray.optString(2, "");
        String sourceId = dataArray.optString(3, "");
        String title = dataArray.optString(4, "");
        String series = dataArray.optString(5, "");
        String description = dataArray.optString(6, "");
        String location = dataArray.optString(7, "");
        String cover = dataArray.optString(8, "");
        String readCount = dataArray.optString(9, "");
        String author = dataArray.optString(10, "");
        String format = dataArray.optString(11, "");
        String label = dataArray.optString(12, "");
        String category = dataArray.optString(13, "");
        String isbn = dataArray.optString(14, "");
        String link = dataArray.optString(15, "");
        String desc = dataArray.optString(16, "");
        String edition = dataArray.optString(17, "");
        String price = dataArray.optString(18, "");
        String attachment = dataArray.optString(19, "");
        String subtitle = dataArray.optString(20, "");
        String note = dataArray.optString(21, "");
        String wordGroup = dataArray.optString(22, "");
        int height = dataArray.optInt(23, 0);
        int width = dataArray.optInt(24, 0);
        // Slots 25 and 32 are read and discarded, so each field keeps its fixed position.
        dataArray.optString(25, "");
        int version = dataArray.optInt(26, 0);
        int bookId = dataArray.optInt(27, 0);
        String sentence = dataArray.optString(28, "");
        String size = dataArray.optString(29, "");
        String wordCover = dataArray.optString(30, "");
        int copyright = dataArray.optInt(31, 0);
        // Any positive value becomes 1, so 3 stores "1"; 0 and negative values are kept as they
        // are.
        copyright = copyright > 0 ? 1 : copyright;
        dataArray.optInt(32, 0);
        String language = dataArray.optString(33, "");
        String ownerId = dataArray.optString(34, "");
        String minFormat = dataArray.optString(35, "");
        Word word = new Word();
        // The row id goes to both publisher and location through their setters. The location field
        // itself takes slot 7 a few lines down.
        word.setPublisher(String.valueOf(id));
        word.setLocation(String.valueOf(id));
        word.setRank(rank);
        word.setTitle(title);
        word.setDescriptionText(description);
        word.series = series;
        word.location = location;
        word.setCover(cover);
        word.readCount = readCount;
        word.setAuthor(author);
        word.format = format;
        word.setSourceId(sourceId);
        word.setIsbn(isbn);
        word.setNote(note);
        word.setSubtitle(subtitle);
        word.setCategory(category);
        word.height = height;
        word.width = width;
        word.setBookType(wordGroup);
        word.setLabel(label);
        // The book id from slot 27 goes through setHeight, while slots 23 and 24 fill the height
        // and width fields.
        word.setHeight(String.valueOf(bookId));
        word.setVersion(String.valueOf(version));
        word.setCopyright(String.valueOf(copyright));
        // Each "|" in the meaning becomes a CRLF line break, so "a|b" shows on two lines.
        word.setStatus(status.replace("|", "\r\n"));
        // The order matters: "|" and "<br>" are removed first, then CRLF becomes "<br>", and "##"
        // becomes CRLF last. "A##B\r\nC<br>" turns into "A\r\nB<br>C".
        word.setEdition(sentence.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
        word.setSize(size.replace("##", "\r\n"));
        word.cover = wordCover.replace("##", "\r\n");
        word.setLink(link.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
        word.setDescription(desc.replace("##", "\r\n"));
        word.edition = edition.replace("##", "\r\n");
        word.setPrice(price);
        word.attachmentList = attachment;
        word.setLanguage(language);
        word.setOwner(ownerId);
        word.setFormat(minFormat);
        return word;
    }

    /**
     * Takes replies to the search box. Case 67 carries a WordBatch from the book search, and case
     * 139 carries JSON rows with the first row as the word; any other code shows the not-found
     * toast.
     */
    public Handler wordsHandler2 = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    case 67:
                        WordBatch wordBatch = (WordBatch) msg.obj;
                        // Only a batch at index 0 with words opens the word screen. A missing or
                        // empty batch, or any other index, sends an online lookup of the same word
                        // to wordsHandler.
                        if (wordBatch != null && wordBatch.getIndex() == 0 && wordBatch.getWords().size() > 0) {
                            ArrayList<Word> wordList = (ArrayList<Word>) wordBatch.getWords();
                            if (wordList != null) {
                                if (wordList.size() > 0) {
                                    for (int i = 0; i < wordList.size(); i++) {
                                        wordList.get(i).setEnabled(true);
                                        wordList.get(i).setFavorite(true);
                                        wordList.get(i).setStatus(wordList.get(i).getStatus().replaceAll("#", "").replaceAll("<br>", "  "));
                                        if (wordList.get(i).getCoverUrl() != null && !wordList.get(i).getCoverUrl().equals(""))
                                            wordList.get(i).setSourceId("[" + wordList.get(i).getCoverUrl() + "]");
                                    }

                                    Intent intent = new Intent(getActivity(), WordActivity3.class);
                                    Bundle bundle = new Bundle();
                                    AppState.wordListJson = JsonUtil.toJson(wordList);
                                    AppState.wordPosition = "0";
                                    bundle.putInt("_position", 0);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // The word comes from the field set when the search button was tapped,
                            // together with the stored user id.
                            ApiClient.getInstance(wordsHandler).queryWordOnline(PrefsUtil.getUserId(MyApplication.getInstance()), word);
                        }
                        break;
                    case 139:
                        JSONArray dataArray = (JSONArray) msg.obj;
                        if (dataArray != null) {
                            // Only the first row of the reply is shown, converted by toWord and
                            // wrapped in a list of one.
                            dataArray = dataArray.optJSONArray(0);
                            if (dataArray != null) {
                                Word word = toWord(dataArray);
                                word.setEnabled(true);
                                word.setFavorite(true);

                                ArrayList<Word> wordList = new ArrayList<>();
                                wordList.add(word);
                                Intent intent = new Intent(getActivity(), WordActivity3.class);
                                Bundle bundle = new Bundle();
                                AppState.wordListJson = JsonUtil.toJson(wordList);
                                AppState.wordPosition = "0";
                                bundle.putInt("_position", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else
                                ToastUtil.show("没有查询到您的单词！");
                        } else
                            ToastUtil.show("没有查询到您的单词！");
                        break;
                    default:
                        ToastUtil.show("没有查询到您的单词！");
                        break;
                }
            }
        }
    };
}
