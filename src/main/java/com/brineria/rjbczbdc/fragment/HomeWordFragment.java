/*
 * Drives a textbook home screen with three parts: the stored book's unit list, a rotating ad
 * banner and a word search box. initView reads the saved book, asks the server for its units and
 * builds the banner, while setListener wires the book switch and the search button. Server replies
 * arrive on three main-looper Handlers that branch on msg.what and fill the list or open
 * WordActivity3. Search results travel through the static AppState.wordListJson rather than the
 * Intent. The banner runs on a self-reposting Runnable that onDestroyView stops, and initView
 * posts it again when the view is rebuilt.
 */
package com.brineria.rjbczbdc.fragment;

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

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.book.BookActivity;
import app.net.api.ApiClient;
import app.payment.ui.BookInfo;
import app.util.PrefsUtil;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import app.word.core.ui.ToastUtil;
import app.exercise.word.ui.WordBatch;
import app.exercise.word.ui.UnitItem;
import app.exercise.word.ui.Word;
import app.word.home.ZoomOutPageTransformer;
import com.brineria.rjbczbdc.word.WordActivity3;
import com.brineria.rjbczbdc.word.WordListActivity;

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

/**
 * xUtils sets the layout through ContentView and fills every ViewInject field below from the views
 * of that layout.
 */
@ContentView(R.layout.fragment_word_home)
public class HomeWordFragment extends BaseFragment {
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;

    @ViewInject(R.id.left_iv)
    ImageView left_iv;
    @ViewInject(R.id.left_tv)
    TextView left_tv;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * The same list instance is handed to MyPagerAdapter, so createPageItems clearing and
     * refilling it changes the pages that adapter serves.
     */
    private final List<View> viewList = new ArrayList<View>();
    /**
     * Stays null until initView finds ads, and the banner task is only posted once this list holds
     * at least one ad, so task never reads it while it is null or empty.
     */
    private List<BookInfo> adsList;

    /**
     * Index of the banner page on screen, shared by the startup runnable in initView and by task,
     * which advances it.
     */
    private int now_ad_num = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * task is posted and removed only through this instance.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new Runnable() {
        public void run() {
            // Reposting comes before the index update, so the 5-second cycle continues even if
            // setCurrentItem throws. With 3 ads the index runs 0, 1, 2, 0, and passing false jumps
            // without the scroll animation.
            handler.postDelayed(this, 5000);
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num += 1;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };
    /**
     * Holds the last searched text so the fallback online query in wordsHandler2 can resend it
     * after the local search returns nothing.
     */
    private String word;
    /**
     * Restored from the JSON saved in prefs, and stays null when nothing is stored. It supplies
     * the book id for dictionary search and the name, grade and semester for the summary line.
     */
    private Book book;
    /**
     * wordSum and learned are reset on every unit reply and summed across all units for the
     * summary text.
     */
    private int wordSum;
    private int learned;
    /**
     * Used for unit icons: 60dp square with a 30dp radius, which is half the side, so icons draw
     * as circles. The launcher icon shows while loading and on failure.
     */
    ImageOptions imageOptions;
    /**
     * Used for banner images: 120dp square with 5dp corners, stretched with FIT_XY.
     */
    ImageOptions imageOptions2;
    @Override
    public void initView() {
        // The header's left slot swaps its icon for a text button that opens the book chooser.
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        // Focus goes to left_tv and the keyboard is hidden, so the search EditText does not take
        // focus and open the keyboard when the screen appears.
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                .setRadius(DensityUtil.dip2px(30))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        // An empty or missing string leaves book unchanged, so it stays null on a first run.
        String str = PrefsUtil.getBook(MyApplication.getInstance());
        if (str != null && !str.equals("")) {
            book = JSON.parseObject(str, Book.class);
        }
        // Without a stored book id no units or ads load, and the else branch sends the user to
        // BookActivity to choose a book.
        if (PrefsUtil.getBookId(MyApplication.getInstance()).length() > 0) {
            // myuser.downloaded selects which unit API is called; both report to unitsHandler.
            if (myuser.downloaded) {
                ApiClient.getInstance(unitsHandler).getUnits(
                        PrefsUtil.getUserId(MyApplication.getInstance()),
                        PrefsUtil.getBookId(MyApplication.getInstance()));
            } else {
                ApiClient.getInstance(unitsHandler).getWordUnits(String.valueOf(myuser.curBook));
            }

            String str2 = PrefsUtil.getAppAds(MyApplication.getInstance());
            String status = PrefsUtil.getBookStatus(MyApplication.getInstance());
            // Ads show only when the stored ad string is longer than 10 characters, the book
            // status is "1" and isFinished is off.
            boolean hasads = str2.length() > 10 && "1".equals(status) && !myuser.isFinished;
            if (hasads) {
                // A fresh list is built on each initView, so ads from an earlier view are not
                // kept.
                adsList = new ArrayList<>();
                // Ads saved as BookInfo JSON are filtered to those whose bookCode is exactly "b".
                // A null bookCode is skipped rather than compared.
                if (myuser.downloaded) {
                    List<BookInfo> addslist = JSON.parseArray(str2, BookInfo.class);
                    if (addslist != null && addslist.size() > 0) {
                        for (int i = 0; i < addslist.size(); i++) {
                            if (addslist.get(i).getBookCode() != null && addslist.get(i).getBookCode().equals("b")) {
                                adsList.add(addslist.get(i));
                            }
                        }
                    }
                } else {

                    // An unparsable string leaves res null, which skips the loop and leaves
                    // adsList empty, so the banner is hidden further down.
                    JSONArray res = null;
                    try {
                        res = new JSONArray(str2);
                    } catch (JSONException e) {
                    }
                    if (res != null) {
                        for (int i = 0; i < res.length(); i++) {
                            JSONArray record = res.optJSONArray(i);
                            String photo = record.optString(0, "");
                            String link = record.optString(1, "");
                            int isp = record.optInt(2, 1);
                            int ma = record.optInt(3, -1);
                            String photourl = record.optString(4, "");
                            // A record is kept only when field 2 lies in 100..199 and field 3 is
                            // 0. The defaults of 1 and -1 fail this test, so a short record is
                            // dropped. For example, [p, link, 150, 0, url] is kept and [p, link,
                            // 200, 0, url] is not.
                            if (isp >= 100 && isp < 200 && ma == 0) {
                                // Built-in ads are mapped onto BookInfo: title holds the image
                                // file name, isbn the link and author the image base URL, which
                                // MyPagerAdapter reads back. Setting bookCode "b" matches the
                                // filter used for saved ads.
                                BookInfo adsbean = new BookInfo();
                                adsbean.setTitle(photo);
                                adsbean.setIsbn(link);
                                adsbean.setBookCode("b");
                                adsbean.author = photourl;
                                adsList.add(adsbean);
                            }
                        }
                    }
                }
                // One page view is made per ad before the adapter is set, so page i and ad i share
                // an index.
                if (adsList.size() > 0) {
                    createPageItems(adsList);
                    viewPager.setAdapter(new MyPagerAdapter(viewList, adsList));
                    // The pager stays invisible for 500ms, then shows at the start page picked
                    // from the stored ad index.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            // Each time this fragment builds its banner, the stored index moves
                            // one step and wraps to 0, so visits rotate the starting ad. With 3
                            // ads: a stored 0 shows ad 1 and stores 1; a stored 1 shows ad 2 and
                            // stores 2; a stored 2 gives 3-2=1, not >1, so it shows ad 0 and
                            // stores 0. The timer then advances from the ad shown.
                            now_ad_num = PrefsUtil.getHomeAd(MyApplication.getInstance());
                            if (adsList.size() - now_ad_num > 1) {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(),
                                        1 + now_ad_num);
                                viewPager.setCurrentItem(1 + now_ad_num, false);
                            } else {
                                PrefsUtil.setHomeAd(MyApplication.getInstance(), 0);
                                viewPager.setCurrentItem(0, false);
                            }
                            now_ad_num = viewPager.getCurrentItem();
                        }
                    }, 500);
                    // The zoom transformer is applied with drawing order reversed. The task is
                    // posted at once, so its first step runs before the 500ms runnable sets the
                    // start page.
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    // 每5秒钟切换图片
                    handler.post(task);
                } else {
                    // Clearing hasads when no ad survived filtering lets the check below hide the
                    // pager.
                    hasads = false;
                }
            }

            // GONE removes the banner from the layout entirely, so no blank gap is left above the
            // unit list.
            if (!hasads || myuser.isFinished) {
                viewPager.setVisibility(View.GONE);
            }
        } else {
            // With no book chosen, the book picker opens and this fragment shows no units.
            Intent intent = new Intent(getContext(), BookActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void setListener() {
        // back_ll carries the book-switch text set in initView and opens BookActivity on every
        // tap.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BookActivity.class);
                startActivity(intent);
            }
        });
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored in the field before the request, because the fallback online
                // query in wordsHandler2 reuses it.
                word = et_tv.getText().toString();
                // Only empty input is rejected here. Any non-empty text, including spaces or
                // non-English text, is sent.
                if (word.length() > 0) {
                    // The flag picks the API: searchDictionary is limited to the stored book's id,
                    // or receives null when no book is loaded. queryBookWord uses the current book
                    // number. Every reply goes to wordsHandler2.
                    if (myuser.downloaded) {
                        if (book != null) {
                            ApiClient.getInstance(wordsHandler2).searchDictionary(book.getId(), word);
                        } else {
                            ApiClient.getInstance(wordsHandler2).searchDictionary(null, word);
                        }
                    } else {
                        ApiClient.getInstance(wordsHandler2)
                                .queryBookWord(word,String.valueOf(myuser.curBook));
                    }
                    // The keyboard is hidden only after a request is sent. When the toast shows,
                    // the keyboard stays open for another try.
                    InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                } else {
                    ToastUtil.show("请输入正确的英文单词");
                }
            }
        });
    }
    /**
     * Receives unit lists in one of two formats, selected by msg.what, builds the summary line and
     * list adapter, and saves the units to prefs as JSON.
     */
    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the fragment has left its activity are dropped, so
            // getContext and setAdapter never run without a host.
            if (getActivity() == null) return;
            if (msg != null) {
                // Code 2 carries ready UnitItem objects. Their names are shortened in place and
                // their counts are parsed from strings, so each count must be a numeric string.
                if (msg.what == 2) {
                    ArrayList<UnitItem> lists = (ArrayList<UnitItem>) msg.obj;
                    // An empty list leaves the previous summary, totals and adapter untouched.
                    if (lists.size() > 0) {
                        wordSum = 0;
                        learned = 0;
                        // 判断unit名称过长
                        for (int i = 0; i < lists.size(); i++) {
                            UnitItem units = lists.get(i);
                            // Only the first matching branch applies. For example, "Unit 1 Hello"
                            // has no Starter, Module or Revision, so it is cut to 7 characters,
                            // "Unit 1 ". "Module 3 Animals" becomes "Module 3 ".
                            if (units.getName().contains("Starter") && units.getName().contains("Module")
                                    && units.getName().length() >= 17) {
                                units.setName(units.getName().substring(0, 17));
                            } else if (units.getName().contains("Starter")
                                    && (units.getName().contains("unit") || units.getName().contains("Unit"))
                                    && units.getName().length() >= 15) {
                                units.setName(units.getName().substring(0, 15));
                            } else if (units.getName().contains("Revision")) {
                                // Revision names are set back unchanged, so this branch exists
                                // only to keep them out of the Module and Unit truncation below.
                                units.setName(units.getName());
                            } else if (units.getName().contains("Module") && units.getName().length() >= 9) {
                                units.setName(units.getName().substring(0, 9));
                            } else if (units.getName().contains("Unit") && units.getName().length() >= 7) {
                                units.setName(units.getName().substring(0, 7));
                            }
                            wordSum += Integer.parseInt(units.getWordCount());
                            learned += Integer.parseInt(units.getLearnedCount());
                        }
                        // A null semester becomes empty so the summary does not show "null". With
                        // name "English", an empty semester, 120 words and 30 learned, it reads
                        // "English 120个词，已学30个。".
                        if (book.getSemester() == null) {
                            book.setSemester("");
                        }
                        summary_tv.setText(book.getName() + book.getSemester() + " " + wordSum
                                + "个词，已学" + learned + "个。");

                        // The list is saved only after the names are shortened, so the stored copy
                        // holds the display names.
                        PrefsUtil.setCommonUnit(getContext(),JSON.toJSONString(lists));
                        listview.setAdapter(new ListImgAdapter(getContext(), lists));
                    }
                }else if(msg.what == 130) {
                    org.json.JSONArray array = (org.json.JSONArray) msg.obj;
                    if (array != null) {
                        ArrayList<UnitItem> lists = new ArrayList<>();
                        wordSum = 0;
                        learned = 0;
                        // order counts from 1 in reply order, so the third record gets order "3".
                        int order = 0;
                        for (int i = 0; i < array.length(); i++) {
                            order++;
                            UnitItem unit = new UnitItem();
                            // The discarded opt calls read positions whose values this screen does
                            // not use. The indices that follow show where each used field sits in
                            // a record.
                            org.json.JSONArray rec = array.optJSONArray(i);
                            rec.optInt(0, 0);
                            int unit_id = rec.optInt(1, 0);
                            String names = rec.optString(2, "");
                            rec.optString(3, "");
                            String names_zh = rec.optString(4, "");
                            int word_completed_total = rec.optInt(5, 0);
                            int word_total = rec.optInt(6, 0);
                            rec.optInt(7, 0);
                            rec.optInt(8, 0);
                            rec.optInt(9, 0);
                            rec.optInt(10, 0);
                            rec.optInt(11, 0);
                            String photo = rec.optString(12, "");
                            String photourl = rec.optString(13, "");

                            // 判断unit名称过长
                            if (names.contains("Starter") && names.contains("Module") && names.length() >= 17) {
                                // The same shortening as the code-2 branch, except there is no
                                // Revision case here. A Revision name that also contains Module or
                                // Unit is cut.
                                names = names.substring(0, 17);
                            } else if (names.contains("Starter")
                                    && (names.contains("unit") || names.contains("Unit")) && names.length() >= 15) {
                                names = names.substring(0, 15);
                            } else if (names.contains("Module") && names.length() >= 9) {
                                names = names.substring(0, 9);
                            } else if (names.contains("Unit") && names.length() >= 7) {
                                names = names.substring(0, 7);
                            }
                            unit.setUnitId(String.valueOf(unit_id));
                            // In this format the book id comes from the current book number rather
                            // than from the record, and the adapter passes it on to
                            // WordListActivity.
                            unit.setBookId(String.valueOf(myuser.curBook));
                            unit.setName(names);
                            unit.setRemark(names_zh);// 课题
                            unit.setFileName(photo);
                            // url and the file name are joined by the adapter into the proxied
                            // icon address.
                            unit.url = photourl;

                            unit.setOrder(String.valueOf(order));
                            unit.setWordCount(String.valueOf(word_total));
                            unit.setLearnedCount(String.valueOf(word_completed_total));
                            lists.add(unit);
                            wordSum += word_total;
                            learned += word_completed_total;
                        }
                        if (book.getSemester() == null) {
                            book.setSemester("");
                        }
                        // Unlike the code-2 summary, this one includes the book's grade between
                        // the name and the semester.
                        summary_tv.setText(book.getName() + book.getGrade() + book.getSemester() + " "
                                + wordSum + "个词，已学" + learned + "个。");

                        PrefsUtil.setCommonUnit(MyApplication.getInstance(),JSON.toJSONString(lists));
                        listview.setAdapter(new ListImgAdapter(getContext(), lists));
                    }
                } else {
                    // Any code other than 2 or 130 counts as a failed unit request and shows an
                    // error toast.
                    ToastUtil.show("获取单词单元信息出错！");
                }
            }

        }
    };

    // 查词
    Handler wordsHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles replies from both local search calls. Code 67 opens results directly, or
            // falls back to an online query. Code 139 builds one Word from a raw record.
            if (getActivity() == null) return;
            if (msg != null) {
                if (msg.what == 67) {
                    WordBatch searchWord = (WordBatch) msg.obj;
                    // A null batch, a batch whose index is not 0, or one with no words falls
                    // through to the online query, whose reply goes to wordsHandler.
                    if (searchWord != null && searchWord.getIndex() == 0 && searchWord.getWords().size() > 0) {
                        ArrayList<Word> datalist = (ArrayList<Word>) searchWord.getWords();
                        if (datalist != null && datalist.size() > 0) {
                            for (int i = 0; i < datalist.size(); i++) {
                                datalist.get(i).setEnabled(true);
                                datalist.get(i).setFavorite(true);
                                // Both replaceAll calls use patterns with no special regex
                                // characters, so they match literally. For example, "a#b<br>c"
                                // becomes "ab  c", with two spaces.
                                datalist.get(i).setStatus(datalist.get(i).getStatus().replaceAll("#", "").replaceAll("<br>", "  "));
                                if (datalist.get(i).getCoverUrl() != null && !datalist.get(i).getCoverUrl().equals("")) {
                                    // A non-empty cover URL is shown in square brackets through
                                    // sourceId, so "ab" becomes "[ab]". An empty or null URL
                                    // leaves sourceId as it was.
                                    datalist.get(i).setSourceId("[" + datalist.get(i).getCoverUrl() + "]");
                                }
                            }
                            Intent intent = new Intent(getActivity(), WordActivity3.class);
                            Bundle b = new Bundle();
                            // The word list travels in the static AppState.wordListJson, not in the
                            // Intent. The extras carry only the start position.
                            AppState.wordListJson = JSON.toJSONString(datalist);
                            // The word list is stored before startActivity so it is in place when
                            // WordActivity3 reads it, and the extras start the viewer at the first
                            // word.
                            AppState.wordFlag = "0";

                            b.putInt("_position", 0);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    } else {
                        ApiClient.getInstance(wordsHandler).queryWordOnline(PrefsUtil.getUserId(MyApplication.getInstance()), word);
                    }
                } else if (msg.what == 139) {
                    org.json.JSONArray array = (org.json.JSONArray) msg.obj;
                    if (array != null) {

                        org.json.JSONArray receore = array.optJSONArray(0);
                        if (receore != null) {
                            int id = receore.optInt(0, 0);
                            String en = receore.optString(1, "");
                            String zh = receore.optString(2, "");
                            String ipa = receore.optString(3, "");

                            String audio = receore.optString(4, "");
                            String audio0url = receore.optString(5, "");
                            String audio1 = receore.optString(6, "");
                            String audio1url = receore.optString(7, "");

                            String video = receore.optString(8, "");
                            String videourl = receore.optString(9, "");

                            String photo = receore.optString(10, "");
                            String photourl = receore.optString(11, "");
                            String antonym = receore.optString(12, "");

                            String synonym = receore.optString(13, "");
                            String collocation = receore.optString(14, "");
                            String additional = receore.optString(15, "");

                            String addaudio = receore.optString(16, "");
                            String addaudurl = receore.optString(17, "");

                            String spelling = receore.optString(18, "");

                            String forms = receore.optString(19, "");
                            String note = receore.optString(20, "");
                            String difference = receore.optString(21, "");

                            String wordgroup = receore.optString(22, "");
                            int similarid = receore.optInt(23, 0);
                            int wordgroupid = receore.optInt(24, 0);
                            receore.optString(25, "");

                            int unit_id = receore.optInt(26, 0);
                            int book_id = receore.optInt(27, 0);
                            String textbook = receore.optString(28, "");
                            String textbook_audio = receore.optString(29, "");
                            String textbook_audiourl = receore.optString(30, "");
                            // Any positive favorite value is clamped to 1, so 5 becomes 1. Zero
                            // and negative values pass through unchanged.
                            int is_favorite = receore.optInt(31, 0);
                            if (is_favorite > 0) {
                                is_favorite = 1;
                            }
                            receore.optInt(32, 0);
                            // This local String shadows the book field inside this block, so the
                            // book name here comes from the record.
                            String book = receore.optString(33, "");
                            String semester = receore.optString(34, "");
                            String unit = receore.optString(35, "");

                            // Each record field is copied into a Word setter or public field. The
                            // display screen reads these positions, so moving a field here changes
                            // what it shows.
                            Word myword = new Word();
                            myword.setPublisher(String.valueOf(id));
                            myword.setLocation(String.valueOf(id));
                            myword.setRank(en);
                            myword.setTitle(audio);
                            myword.setDescriptionText(audio1);
                            myword.series = audio0url;
                            myword.location = audio1url;
                            myword.setCover(video);
                            myword.readCount = videourl;
                            myword.setAuthor(photo);
                            myword.format = photourl;
                            myword.setSourceId(ipa);
                            myword.setIsbn(collocation);
                            myword.setNote(difference);
                            myword.setSubtitle(note);
                            myword.setCategory(synonym);
                            myword.height = similarid;
                            myword.width = wordgroupid;
                            myword.setBookType(wordgroup);
                            myword.setLabel(antonym);
                            myword.setHeight(String.valueOf(book_id));
                            myword.setVersion(String.valueOf(unit_id));
                            myword.setCopyright(String.valueOf(is_favorite));
                            // Fields inside the meaning are separated by "|", which becomes a CRLF
                            // line break.
                            myword.setStatus(zh.replace("|", "\r\n"));
                            // Step order matters. "|" and "<br>" are removed first, then CRLF
                            // becomes "<br>", then "##" becomes CRLF. For example, "a|b##c\r\nd"
                            // becomes "ab\r\nc<br>d". Breaks made from "##" are not turned into
                            // <br> because that replacement runs last.
                            myword.setEdition(textbook.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
                            myword.setSize(textbook_audio.replace("##", "\r\n"));
                            myword.cover = textbook_audiourl.replace("##", "\r\n");
                            myword.setLink(additional.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
                            myword.setDescription(addaudio.replace("##", "\r\n"));
                            myword.edition = addaudurl.replace("##", "\r\n");
                            myword.setPrice(spelling);
                            myword.attachmentList = forms;
                            myword.subtitle = note;
                            myword.setLanguage(book);
                            myword.setOwner(semester);
                            myword.setFormat(unit);
                            myword.setEnabled(true);
                            myword.setFavorite(true);

                            // The single word goes into a one-item list, so WordActivity3 receives
                            // the same list-shaped JSON as in the code-67 path.
                            ArrayList<Word> dataList = new ArrayList<>();
                            dataList.add(myword);
                            Intent intent = new Intent(getActivity(), WordActivity3.class);
                            Bundle b = new Bundle();
                            AppState.wordListJson = JSON.toJSONString(dataList);
                            AppState.wordFlag = "0";

                            b.putInt("_position", 0);
                            intent.putExtras(b);
                            startActivity(intent);
                        } else {
                            // A missing first record, a null array and any other message code each
                            // end in the same not-found toast.
                            ToastUtil.show("没有查询到您的单词！");
                        }
                    } else {
                        ToastUtil.show("没有查询到您的单词！");
                    }
                } else {
                    ToastUtil.show("没有查询到您的单词！");
                }
            }

        }
    };
    /**
     * Receives the online query started by the code-67 fallback. Code 46 opens the words the same
     * way wordsHandler2 does, and -46 reports that nothing was found.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                if (msg.what == 46) {
                    ArrayList<Word> morewords = (ArrayList<Word>) msg.obj;
                    // An empty or null list under code 46 does nothing, and no toast is shown
                    // either.
                    if (morewords != null && morewords.size() > 0) {

                        for (int i = 0; i < morewords.size(); i++) {
                            morewords.get(i).setEnabled(true);
                            morewords.get(i).setFavorite(true);
                            // The cleanup matches the code-67 path, so online results look the
                            // same as local ones.
                            morewords.get(i).setStatus(morewords.get(i).getStatus().replaceAll("#", "").replaceAll("<br>", "  "));
                            if (morewords.get(i).getCoverUrl() != null && !morewords.get(i).getCoverUrl().equals("")) {
                                morewords.get(i).setSourceId("[" + morewords.get(i).getCoverUrl() + "]");
                            }
                        }
                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle b = new Bundle();
                        AppState.wordListJson = JSON.toJSONString(morewords);
                        AppState.wordFlag = "0";

                        b.putInt("_position", 0);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                } else if (msg.what == -46) {
                    ToastUtil.show("没有查询到您的单词！");
                }
            }

        }
    };

    /**
     * Shows each unit with its icon, name, learned/total count and a lock overlay, and decides on
     * tap whether to open the unit or the payment screen.
     */
    private class ListImgAdapter extends BaseListAdapter<UnitItem> {

        public ListImgAdapter(Context context, ArrayList<UnitItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder pattern: a new row is inflated only when none is recycled, and its child
         * views are cached in a TextViewTag on the row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag viewTag;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.unit_listview_item, parent, false);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout mlinearlayout = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                viewTag = new TextViewTag(textView, textView2, imageView, mlinearlayout);
                convertView.setTag(viewTag);
            } else {
                viewTag = (TextViewTag) convertView.getTag();
            }
            // thisunit and position are final because the click listener below captures them.
            final UnitItem thisunit = list.get(position);
            // 给textView和imageView赋值并返回
            if (myuser.downloaded) {
                // Downloaded units load icons from a fixed upload path plus the file name. Other
                // units go through the application's proxy using the unit's url with the file name
                // added as a parameter.
                x.image().bind(viewTag.imageView,
                        "http://media.example/upload/unit/" + thisunit.getFileName(),
                        imageOptions, new CustomBitmapLoadCallBack(viewTag));
            } else {
                String photourl = MyApplication.getProxy().getProxyUrl(
                        thisunit.url+"&filename="+thisunit.getFileName());
                x.image().bind(viewTag.imageView,photourl,imageOptions, new CustomBitmapLoadCallBack(viewTag));
            }

            viewTag.textView.setText(thisunit.getName());
            // Shows learned over total, for example "12/40", taken from the stored count strings.
            viewTag.textView2.setText(String.format("%s/%s", thisunit.getLearnedCount(), thisunit.getWordCount()));

            // The lock overlay is hidden when the book status is "1", for the first unit, or when
            // isFinished is set. The first unit is therefore always open.
            if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") ||
                    position == 0 || myuser.isFinished) {
                viewTag.linearLayout.setVisibility(View.GONE);
            } else {
                viewTag.linearLayout.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, replacing the one from the row's earlier
            // position, so a recycled row opens its current unit.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This repeats the lock rule used for the overlay above, so an unlocked row
                    // opens the unit and a locked row opens the payment screen.
                    if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") ||
                            (position == 0 || myuser.isFinished)) {
                        // The word list receives the unit's book id, unit id and shortened display
                        // name.
                        Intent intent = new Intent(getContext(), WordListActivity.class);
                        intent.putExtra("book_id", thisunit.getBookId());
                        intent.putExtra("unit_id", thisunit.getUnitId());
                        intent.putExtra("unit_name", thisunit.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Every callback method is empty and the constructor keeps nothing, so binding with this class
     * adds no behavior beyond the ImageOptions.
     */
    public static class CustomBitmapLoadCallBack implements Callback.ProgressCallback<Drawable> {

        public CustomBitmapLoadCallBack(TextViewTag params) {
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

        @Override
        public void onSuccess(Drawable result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Row holder saved with setTag: textView shows the unit name, textView2 the counts, imageView
     * the icon and linearLayout the lock overlay.
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected ImageView imageView;
        protected LinearLayout linearLayout;

        public TextViewTag(TextView textView, TextView textView2, ImageView imageView,
                           LinearLayout linearLayout) {
            this.textView = textView;
            this.textView2 = textView2;
            this.imageView = imageView;
            this.linearLayout = linearLayout;
        }
    }

    /**
     * Adds one page view per ad, in order, so page i pairs with ad i. Pages are inflated without a
     * parent because the pager attaches them in instantiateItem. The pages of an earlier view are
     * dropped first.
     */
    public void createPageItems(List<BookInfo> ads) {
        viewList.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < ads.size(); i++) {
            View view = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }

    // 自定义PagerAdapter类
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Both lists come from initView, where createPageItems filled viewList with one view per
         * ad, so a position indexes both lists.
         */
        private final List<View> viewList; // 内容列表
        private final List<BookInfo> datas; // 广告列表

        public MyPagerAdapter(List<View> list, List<BookInfo> adslist) {
            this.viewList = list;
            this.datas = adslist;
        }

        /**
         * The page count comes from the views, which match the ads in number.
         */
        @Override
        public int getCount() {
            return viewList.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so the identity check pairs a
         * key with its view.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are created once in createPageItems and reused here. Each call binds the image
         * again, adds the view to the container and sets a fresh click listener.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = viewList.get(position);
            ImageView mimageView = (ImageView) v.findViewById(R.id.image_view);

            // 给textView和imageView赋值并返回
            if (myuser.downloaded) {
                // Image sources mirror the unit list: a fixed ad path plus the title for
                // downloaded data, or the ad's author base URL plus the title as filename through
                // the proxy.
                x.image().bind(mimageView,
                        "http://media.example/upload/ad/" + datas.get(position).getTitle(),
                        imageOptions2, new CustomBitmapLoadCallBack2(mimageView));
            } else {
                String photourl = MyApplication.getProxy().getProxyUrl(
                        datas.get(position).author+"&filename="+datas.get(position).getTitle());
                x.image().bind(mimageView,photourl,imageOptions2, new CustomBitmapLoadCallBack2(mimageView));
            }

            TextView textv = (TextView) v.findViewById(R.id.text_view);
            // Shows the one-based position over the total. The second of three ads reads "2/3".
            textv.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, datas.size()));

            // destroyItem removes the same view again, so a page is never attached to the
            // container twice.
            container.addView(v);
            mimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad link comes from the isbn field that initView filled, and ACTION_VIEW
                    // opens it in whatever app handles that URI.
                    Uri uri = Uri.parse(datas.get(position).getIsbn());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // No app opens this link, e.g. an empty one.
                    }
                }
            });
            return v;
        }

        /**
         * Only the view is detached. It stays in viewList for reuse the next time the page is
         * instantiated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }
    /**
     * Keeps the banner image view so a successful load can run the enlarge animation on it.
     */
    public class CustomBitmapLoadCallBack2 implements Callback.ProgressCallback<Drawable>{
        private final ImageView iv;

        public CustomBitmapLoadCallBack2(ImageView imageView) {
            this.iv = imageView;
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

        @Override
        public void onSuccess(Drawable result) {
            // 进行属性动画,将图片逐渐放大
            Animator animator = AnimatorInflater.loadAnimator(iv.getContext(), R.animator.small_to_big2);
            // A new Animator is inflated for every successful load, so each reload of a page plays
            // the animation again.
            iv.invalidate();
            animator.setTarget(iv);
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
    }
    /**
     * Showing or hiding the fragment both close the keyboard, so it does not stay open over
     * another tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        // Removing task stops the 5-second banner timer, which would otherwise keep running after
        // the view is gone.
        super.onDestroyView();
        // initView posts the banner task again when the view is set up anew.
        handler.removeCallbacks(task);
    }

    /**
     * Status bar color transform and keyboard adjustment are both turned off for this screen.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

}
