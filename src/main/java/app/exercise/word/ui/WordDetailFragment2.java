/*
 * Shows one page of a ViewPager of words. load must run first, because initView, setListener and
 * initData all read the Word it selects. Together they fill the header, stars, video or picture,
 * example sentences and word-relation panels from that Word. Whether myuser.downloaded is set
 * decides where media comes from: the Word's info URLs or a fixed remote base on one side, a local
 * cache file or a proxy URL on the other. Three MediaPlayers play the two word sounds and the
 * example sentences. Favourite changes and on-demand analyses go through ApiClient, and the three
 * main-looper Handlers at the end apply the replies to nowword and the views.
 */
package app.exercise.word.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.brineria.rjbczbdc.view.MyWebView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.exercise.word.AppState;
import app.core.common.AppConfig;
import app.exercise.word.adapter.BaseListAdapter;
import app.net.api.ApiClient;
import app.word.home.BaseFragment;
import app.exercise.word.common.AnalysisDialog;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;
import app.util.PrefsUtil;

@ContentView(R.layout.fragment_word_detail3)
public class WordDetailFragment2 extends BaseFragment {

    /**
     * The main word page. It is hidden whenever the sentence practice panel (sentence_sv) or one
     * of the synonym or word-group panels is shown, and the back paths make it visible again.
     */
    @ViewInject(R.id.main_sv)
    public ScrollView main_scroll;
    @ViewInject((R.id.sentence_sv))
    public ScrollView sentence_sv;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    /**
     * Shows the translation of the sentence being practised. doSentence sets it from the item's
     * option.
     */
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.come_tv)
    public TextView come_tv;
    /**
     * The first of three star icons. refreshStar fills them from nowword's position value.
     */
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.iv)
    public ImageView iv;
    /**
     * Tapping this plays the first word sound through play0. Its image swaps to nan_gif while
     * playing and back to nan on completion.
     */
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    /**
     * Moves the outer ViewPager to the page after this one, using the pos given to load.
     */
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Built in initData with a 5 dp corner radius, FIT_CENTER scaling and the launcher icon for
     * both loading and failure. Every image bind in this class uses it.
     */
    public ImageOptions imageOptions;
    /**
     * Static, so every instance of this fragment shares one player for the first word sound. play0
     * creates it lazily; onDestroy of any instance releases it and sets it to null.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Static like mediaPlayer, and used by play1 for the second word sound. It shares the same
     * lifetime rules.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * Per-instance player for example sentences. playSentence creates it lazily and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer3;
    /**
     * Holds one flag per blank in iflowlayout, in the same order; a flag is true once that blank
     * holds a chosen word. doSentence rebuilds it, and the choice, blank and clear listeners
     * update it.
     */
    private List<Boolean> ifWriteList;
    /**
     * A shuffled copy of keys. Only its length (the blank count) and its distinct values (the
     * choice buttons) are used, so its order never reaches the screen.
     */
    private String[] options;
    /**
     * The words of the practised sentence in their true order. A filled blank i is right only when
     * its text equals keys[i].
     */
    private String[] keys;
    @ViewInject(R.id.forms_ll)
    public LinearLayout forms_ll;
    @ViewInject(R.id.forms_tv)
    public TextView forms_tv;
    @ViewInject(R.id.dapei_ll)
    public LinearLayout dapei_ll;
    @ViewInject(R.id.dapei_tv)
    public TextView dapei_tv;
    @ViewInject(R.id.zhuji_ll)
    public LinearLayout zhuji_ll;
    @ViewInject(R.id.zhuji_tv)
    public TextView zhuji_tv;
    @ViewInject(R.id.fanyici_ll)
    public LinearLayout fanyici_ll;
    @ViewInject(R.id.fanyici_tv)
    public TextView fanyici_tv;
    @ViewInject(R.id.bianxi_ll)
    public LinearLayout bianxi_ll;
    @ViewInject(R.id.bianxi_tv)
    public TextView bianxi_tv;
    @ViewInject(R.id.tongyici_ll)
    public LinearLayout tongyici_ll;
    @ViewInject(R.id.tongyici_tv)
    public TextView tongyici_tv;
    /**
     * Hint line. word_ts_bt shows it with the full sentence for three seconds.
     */
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.pinxie_ll)
    public LinearLayout pinxie_ll;
    @ViewInject(R.id.pinxie_tv)
    public TextView pinxie_tv;
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    /**
     * Created only when the video branch of initData runs, and null otherwise; setUserVisibleHint
     * checks it before show and hide.
     */
    public MediaController controller;
    /**
     * Holds the HTML page of the synonym groups. It is loaded only on the myuser.downloaded path.
     */
    @ViewInject(R.id.synonym_webview)
    public MyWebView synonym_webview;
    @ViewInject(R.id.tongleici_tv)
    public TextView tongleici_tv;
    @ViewInject(R.id.tongleici_webview)
    public MyWebView tongleici_webview;
    @ViewInject(R.id.tongleici_ll)
    public LinearLayout tongleici_ll;
    @ViewInject(R.id.tongleici_show_ll)
    public FrameLayout tongleici_show_ll;
    @ViewInject(R.id.tongleici_show_tv)
    public TextView tongleici_show_tv;
    @ViewInject(R.id.tlc_fh_bt)
    public Button tlc_fh_bt;
    @ViewInject(R.id.tongleici_tv2)
    public TextView tongleici_tv2;
    @ViewInject(R.id.tongleici_webview2)
    public MyWebView tongleici_webview2;
    @ViewInject(R.id.tongleici_ll2)
    public LinearLayout tongleici_ll2;
    @ViewInject(R.id.tongleici_show_ll2)
    public FrameLayout tongleici_show_ll2;
    @ViewInject(R.id.tongleici_show_tv2)
    public TextView tongleici_show_tv2;
    @ViewInject(R.id.tlc_fh_bt2)
    public Button tlc_fh_bt2;
    @ViewInject(R.id.tongleici_tv3)
    public TextView tongleici_tv3;
    @ViewInject(R.id.tongleici_ll3)
    public LinearLayout tongleici_ll3;
    /**
     * Panel opened by tapping tongyici_tv when myuser.downloaded is set; tyc_fh_bt closes it
     * again.
     */
    @ViewInject(R.id.tongyici_show_ll)
    public FrameLayout tongyici_show_ll;
    @ViewInject(R.id.tongyici_show_tv)
    public TextView tongyici_show_tv;
    @ViewInject(R.id.tyc_fh_bt)
    public Button tyc_fh_bt;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    /**
     * Back control. It has the same logic as BackKeydown.
     */
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;

    /**
     * Lists the example sentences built in initData, through SentenceAdapter.
     */
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;

    /**
     * Holds the sorted, de-duplicated word choices of the sentence exercise. iflowlayout below
     * holds the blanks, one per word of the sentence.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    /**
     * Empties every blank of the current exercise. It needs doSentence to have run, because
     * options, ifWriteList and the blank views all come from it.
     */
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.sentence_fh_bt)
    private TextView sentence_fh_bt;
    /**
     * The whole list shown by the pager; this page shows wordArrayList.get(_index). The same list
     * is passed to the activity after a favourite change.
     */
    public List<Word> wordArrayList;
    /**
     * Index of nowword in wordArrayList. It is also used for the "n/total" title.
     */
    private int _index;
    /**
     * The Word this page shows. initData and the handlers rewrite several of its fields in place,
     * so the changes are visible through wordArrayList too.
     */
    private Word nowword;
    /**
     * This page's position in the pager. It is boxed, and it is unboxed in comparisons such as pos
     * == 0 and pos > 0, so it must be set by load before those run.
     */
    private Integer pos;
    private ViewPager pviewPager;
    /**
     * Set to 0, 1 or 2 by the three word-group taps just before the request. similarHandler case
     * 141 reads it to pick the matching "##" part of the reply.
     */
    private int m_groupitemindex; //词组单个的索引
    /**
     * The cleaned sentence of the last doSentence call. It is shown as the hint.
     */
    private String tishi;
    /**
     * The hosting activity, cast in initData. It is told about favourite changes that come back
     * with code 142.
     */
    private DetailDataChangeListener onDetailBundleDataChangeListener;

    /**
     * If the sentence practice panel is open, this returns to the main page. Otherwise it finishes
     * the hosting activity, when there is one.
     */
    public void BackKeydown() {
        if (sentence_sv.getVisibility() == View.VISIBLE) {
            main_scroll.setVisibility(View.VISIBLE);
            sentence_sv.setVisibility(View.GONE);
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Must run before the view lifecycle methods. It picks nowword from the list, so _index must
     * be a valid index; the pager and pos are kept for the next-page button and for autoplay.
     */
    public void load(List<Word> wordArrayList, int _index, int pos, ViewPager pviewPager) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.pos = pos;
        nowword = this.wordArrayList.get(_index);
        this.pviewPager = pviewPager;
    }

    /**
     * Each time the fragment becomes shown again, it shows a toast of the string form of the
     * title_tv view object.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ToastUtil.show("" + title_tv);
        }
    }

    /**
     * Posting the size changes runs them after layout, when getLayoutParams is set. The video and
     * the image are both given a height of a quarter of the screen width.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.height = MyApplication.getContext().screenWidth / 4;
                videoView.setLayoutParams(layoutParams);
            }
        });
        iv.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.height = MyApplication.getContext().screenWidth / 4;
                iv.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Sets up the status bar through ImmersionBar, with colour transform turned off and dark
     * status bar font turned off.
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        com.gyf.immersionbar.ImmersionBar bar = com.gyf.immersionbar.ImmersionBar.with(this);
        bar.statusBarColorTransformEnable(false);
        bar.statusBarDarkFont(false);
        bar.init();
    }

    /**
     * Fills the title and turns the Word's string copies of position, chapter count and progress
     * into ints. An int is overwritten only while it is still 0. parseInt throws on non-numeric
     * text.
     */
    @Override
    public void initView() {
        // For example, _index 4 in a list of 20 words gives "单词趣背5/20".
        title_tv.setText("单词趣背" + (this._index + 1) + "/" + wordArrayList.size());
        if (nowword.getPositionStr() != null) {
            if (nowword.getPosition() == 0) {
                nowword.setPosition(Integer.parseInt(nowword.getPositionStr()));
            }
        }
        if (nowword.getChapterCountStr() != null) {
            if (nowword.getChapterCount() == 0) {
                nowword.setChapterCount(Integer.parseInt(nowword.getChapterCountStr()));
            }
        }
        if (nowword.getProgressStr() != null) {
            if (nowword.getProgress() == 0) {
                nowword.setProgress(Integer.parseInt(nowword.getProgressStr()));
            }
        }
        // Must follow the position parsing above, because refreshStar reads getPosition.
        refreshStar();
    }

    /**
     * Wires every tap on the page. When myuser.downloaded is set, most relation panels only switch
     * visibility, because initData has already built their content. Otherwise a tap asks ApiClient
     * for the data, and similarHandler shows the reply in a dialog.
     */
    @Override
    public void setListener() {
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play1();
            }
        });
        // Because pos is boxed, pos + 1 unboxes it; on the last page the ViewPager keeps the index
        // within its range.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pviewPager.setCurrentItem(pos + 1);
            }
        });
        // On the myuser.downloaded path, this shows the synonym panel prepared by initData.
        // Otherwise it requests the analysis for nowword.height, and only does so when that value
        // is positive.
        tongyici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myuser.downloaded) {
                    main_scroll.setVisibility(View.GONE);
                    tongyici_show_tv.setText("同义词");
                    tongyici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.height > 0) {
                        ApiClient.getInstance(similarHandler).getWordSimilar(nowword.height);
                    }
                }
            }
        });
        // On the myuser.downloaded path, this shows the first word group. That group exists,
        // because initData makes this row visible only when getTongleiList holds at least one
        // item.
        tongleici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myuser.downloaded) {
                    main_scroll.setVisibility(View.GONE);
                    tongleici_show_tv.setText(nowword.getTongleiList().get(0).getName());
                    tongleici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll2.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.width > 0) {
                        // The index is set before the request, so the 141 reply later picks the
                        // first "##" part.
                        m_groupitemindex = 0;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                    }
                }
            }
        });
        tlc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll.setVisibility(View.GONE);
            }
        });
        tongleici_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myuser.downloaded) {
                    main_scroll.setVisibility(View.GONE);
                    tongleici_show_tv2.setText(nowword.getTongleiList().get(1).getName());
                    tongleici_show_ll2.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.width > 0) {
                        m_groupitemindex = 1;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                    }
                }
            }
        });
        tlc_fh_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll2.setVisibility(View.GONE);
            }
        });
        // The third group row has no myuser.downloaded branch. initData makes it visible only on
        // the other path, so this tap always requests the group.
        tongleici_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword.width > 0) {
                    m_groupitemindex = 2;
                    ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                }
            }
        });
        tyc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongyici_show_ll.setVisibility(View.GONE);
            }
        });
        sentence_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                sentence_sv.setVisibility(View.GONE);
            }
        });
        // Replays the small_to_big animator on the picture, the same one ImageLoadCallback runs
        // after a load.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animator set = AnimatorInflater.loadAnimator(getContext(),
                        R.animator.small_to_big);
                iv.invalidate();
                set.setTarget(iv);
                set.start();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword.getCopyright() != null) {
                    if (nowword.getCopyright().equals("1")) {     //已收藏则删除
                        if (myuser.downloaded) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            // When not logged in, removal goes through addWordToBook with "-1" as
                            // the unit id.
                            ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
                        }
                    } else {        //未收藏
                        if (myuser.downloaded) {
                            // On the myuser.downloaded path, the stored user id, the book id and
                            // the word id go to addFavorite. favHandler then handles the reply.
                            ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            // Otherwise the word is added through addWordToBook with its own unit
                            // id. Removal uses the same call with "-1" as the unit id.
                            ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), nowword.getUnitId());
                        }
                    }
                }
            }
        });
        // Same rule as BackKeydown: close the practice panel if it is open, otherwise finish the
        // activity.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sentence_sv.getVisibility() == View.VISIBLE) {
                    main_scroll.setVisibility(View.VISIBLE);
                    sentence_sv.setVisibility(View.GONE);
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });
        // Resets every blank to two spaces and the normal colour, and marks each one unfilled. The
        // words already chosen stay in flowlayout and can be picked again.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView childAt = (TextView) iflowlayout.getChildAt(i);
                    childAt.setText("  ");
                    childAt.setTextColor(getResources().getColor(R.color.exercisetextColor));
                }
            }
        });
        // Shows the whole cleaned sentence in tish_tv and hides it after 3000 ms. The no-argument
        // Handler posts to the looper of the calling thread, which is the main thread for a click.
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Builds every content section of the page from nowword. The order is: header, source line,
     * video or picture, first-page audio, examples, synonyms, word groups, then the remaining text
     * sections, the favourite icon and the example list. Each section is filled and made visible
     * only when its data is non-empty.
     */
    @Override
    public void initData() {
        // The hosting activity must implement DetailDataChangeListener, otherwise this cast
        // throws.
        onDetailBundleDataChangeListener = (DetailDataChangeListener) getActivity();
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // tv2 and the other sections passed through AppState.format are rendered as HTML, while
        // tv3 shows the meaning as plain text.
        tv1.setText(nowword.getWord());
        if (nowword.getPhonetic() != null) {
            tv2.setText(AppState.format(nowword.getPhonetic()));
        }
        if (nowword.getMeaning() != null) {
            tv3.setText(nowword.getMeaning());
        }
        // On the myuser.downloaded path the source line is "book unit source" when all three are
        // present, and "book source" when the unit is missing. It is hidden when the source or the
        // book is missing, except that source alone (book and unit both null) is shown by itself.
        if (myuser.downloaded) {
            if (nowword.getSource() == null || nowword.getSourceBook() != null
                    || nowword.getSourceUnit() != null) {
                // Example: source "P12", book "Book 1" and unit null pass both tests, so come_tv
                // shows "Book 1 P12".
                if (nowword.getSource() != null && nowword.getSourceBook() != null
                        && nowword.getSourceUnit() == null) {
                    come_tv.setText(nowword.getSourceBook() + " " + nowword.getSource());
                    come_tv.setVisibility(View.VISIBLE);
                } else {
                    if (nowword.getSource() == null || nowword.getSourceBook() == null
                            || nowword.getSourceUnit() == null) {
                        come_tv.setVisibility(View.GONE);
                    } else {
                        come_tv.setText(nowword.getSourceBook() + " " + nowword.getSourceUnit() + " " + nowword.getSource());
                        come_tv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                come_tv.setText(nowword.getSource());
                come_tv.setVisibility(View.VISIBLE);
            }
        } else {
            // On the other path, empty also counts as missing. A unit "U3" with source "P12" gives
            // "U3 P12", a source alone is shown as it is, and no source hides the line.
            if (TextUtils.isEmpty(nowword.getSourceUnit()) || TextUtils.isEmpty(nowword.getSource())) {
                if (!TextUtils.isEmpty(nowword.getSource())) {
                    come_tv.setText(nowword.getSource());
                    come_tv.setVisibility(View.VISIBLE);
                } else {
                    come_tv.setVisibility(View.GONE);
                }
            } else {
                come_tv.setText(nowword.getSourceUnit() + " " + nowword.getSource());
                come_tv.setVisibility(View.VISIBLE);
            }
        }
        // The video is used only when myuser.noVideo is off, the Word has a video name and
        // AppState.videoFlag is "1". Otherwise the picture branch may run instead, so at most one
        // of the two is bound.
        if (!myuser.noVideo && !TextUtils.isEmpty(nowword.getVideo()) && AppState.videoFlag.equals("1")) {
            controller = new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            // This no-op listener is replaced further down by the listener that shows the
            // controller.
            videoView.setOnCompletionListener(new NoOpCompletionListener());
            if (myuser.downloaded) {
                if (nowword.getInfo() != null) {
                    videoView.setVideoPath(nowword.getInfo().getVideo());
                } else {
                    // Without an info object, the bare file name is appended to the fixed remote
                    // mp4 base.
                    videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getVideo());
                }
            } else if (!TextUtils.isEmpty(nowword.readCount)) {
                //组合本地文件名称
                String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getVideo();
                //判断本地是否存在
                File file = new File(localVideoPath);
                // The cache file name is cachePath, then curBook, "_" and the video name. For
                // example, curBook "12" and "a.mp4" give cachePath + "12_a.mp4". When that file is
                // missing, the proxy is given readCount + "&filename=" + the name. If readCount is
                // empty, no path is set at all.
                if (!file.exists()) {
                    localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.readCount + "&filename=" + nowword.getVideo());
                }
                videoView.setVideoPath(localVideoPath);
            }

            // Starting and pausing at once leaves the video prepared but not playing. The
            // controller is shown at once only on the first page; other pages show it when they
            // become visible in setUserVisibleHint.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    videoView.pause();
                    if (pos != null && pos == 0) {
                        controller.show();
                    }
                }
            });
            // When playback ends the controller is shown again so it can be replayed.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                }
            });
            // Switches the media area from the picture to the video.
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nowword.getImage())) {
            if (myuser.downloaded) {
                if (nowword.getInfo() != null) {
                    x.image().bind(iv, nowword.getInfo().getImage(), imageOptions, new ImageLoadCallback());
                } else {
                    x.image().bind(iv, "http://media.example/upload/word/img/" + nowword.getImage(), imageOptions, new ImageLoadCallback());
                }
            } else if (!TextUtils.isEmpty(nowword.format)) {
                //组合本地文件名称
                String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getImage();
                //判断本地是否存在
                File file = new File(localVideoPath);
                // The cache name is built the same way as for the video, from curBook and the
                // image name. The proxy fallback appends "&filename=" and the image name to
                // format.
                if (!file.exists()) {
                    localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.format + "&filename=" + nowword.getImage());
                }
                x.image().bind(iv, localVideoPath, imageOptions, new ImageLoadCallback());
            }
        }
        // Only the first page plays at creation; the other pages play when they become visible.
        // The first sound takes priority. The second plays only when the first is missing, and
        // each missing sound hides its button.
        if (pos == 0) {
            if (wordArrayList != null) {
                if (!TextUtils.isEmpty(nowword.getAudio())) {
                    play0();
                } else {
                    audio_iv_1.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(nowword.getAudio2())) {
                        play1();
                    } else {
                        audio_iv_2.setVisibility(View.GONE);
                    }
                }
                // Hides the second button even after the first sound played, so the button appears
                // only when audio2 exists.
                if (TextUtils.isEmpty(nowword.getAudio2())) {
                    audio_iv_2.setVisibility(View.GONE);
                }
            }
        }
        // Example rows from both examples and description2 are collected here, in that order, and
        // handed to SentenceAdapter at the end of initData.
        ArrayList<SentenceItem> exerciseDataList = new ArrayList<>();
        //显示例句
        if (!TextUtils.isEmpty(nowword.getExamples())) {
            //不为空
            String[] split = nowword.getExamples().split("<br>");
            // Sentences are separated by "<br>". Inside one sentence, a "\r\n" separates the
            // English line from its translation.
            if (split.length > 0) {//有例句
                if (myuser.downloaded) {
                    // In this branch only the first example is shown. A "\r\n" and a translation
                    // line may follow it.
                    for (int i = 0; i < 1; i++) {
                        if (split[i]!=null&&!split[i].equals("")){
                            SentenceItem exerciseData = new SentenceItem();
                            exerciseData.setAnswer(split[i].split("\r\n")[0]);//例句
                            exerciseData.setOption(split[i].split("\r\n").length > 1 ? split[i].split("\r\n")[1] : "");//例句翻译
                            // The audio source is chosen in this order: the info object's URL;
                            // then the first "\r\n" line of exampleAudio on the remote mp3 base;
                            // then a text-to-speech URL for the sentence when AppConfig.token is
                            // non-empty; otherwise null, which hides the play button in the row.
                            if (nowword.getInfo() != null) {
                                exerciseData.setSentence(nowword.getInfo().getExampleAudio());//例句语音
                            } else {
                                if (nowword.getExampleAudio()!=null&&!nowword.getExampleAudio().equals("")){
                                    if (nowword.getExampleAudio().contains("\r\n")){
                                        exerciseData.setSentence("http://media.example/upload/word/mp3/" + nowword.getExampleAudio().split("\r\n")[0]);//例句语音
                                    }else {
                                        exerciseData.setSentence("http://media.example/upload/word/mp3/" + nowword.getExampleAudio());//例句语音
                                    }
                                }else {
                                    // Uri.encode makes the sentence safe as the tex query value.
                                    // The token is read at build time, so an empty token at this
                                    // moment leaves the row without sound.
                                    if (AppConfig.token.length() > 0) {
                                        exerciseData.setSentence("http://tsn.baidu.com/" + "text2audio?tex=" + Uri.encode(exerciseData.getAnswer()) + "&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=" + AppConfig.token);
                                    } else {
                                        exerciseData.setSentence(null);
                                    }
                                }
                            }
                            exerciseDataList.add(exerciseData);
                        }
                    }
                } else {
                    // On this path every sentence is shown. Line i of exampleAudio and line i of
                    // cover belong to sentence i, so both are split on "\r\n" to pair them by
                    // index.
                    String[] audio = (nowword.getExampleAudio() == null ? "" : nowword.getExampleAudio()).split("\r\n");
                    String[] audiobase = (nowword.cover == null ? "" : nowword.cover).split("\r\n");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i] != null) {
                            // Pieces of three characters or fewer are skipped. The index i still
                            // counts them, so audio pairing stays aligned with the original
                            // positions.
                            if (split[i].length() > 3) {
                                SentenceItem exerciseData = new SentenceItem();
                                String[] split1 = split[i].split("\r\n");
                                // Only exactly two lines keep the translation. A sentence with
                                // three "\r\n" lines shows its first line and an empty
                                // translation.
                                if (split1.length == 2) {
                                    exerciseData.setAnswer(split1[0]);//例句
                                    exerciseData.setOption(split1[1]);//例句翻译
                                } else if (split1.length > 0) {
                                    exerciseData.setAnswer(split1[0]);//例句
                                    exerciseData.setOption("");//例句翻译
                                }
                                // Sound is added only when both the file name and the cover line
                                // for this index exist and are non-empty. It is looked up first in
                                // the cache, then through the proxy, and otherwise the row has no
                                // play button.
                                if (i < audio.length && i < audiobase.length) {
                                    if (!"".equals(audio[i]) && !"".equals(audiobase[i])) {
                                        String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + audio[i];
                                        //判断本地是否存在
                                        File file = new File(localVideoPath);
                                        if (!file.exists()) {
                                            localVideoPath = MyApplication.getProxy().getProxyUrl(audiobase[i] + "&filename=" + audio[i]);
                                        }
                                        exerciseData.setSentence(localVideoPath);//例句语音
                                    }
                                }
                                exerciseDataList.add(exerciseData);
                            }
                        }
                    }
                }
            }
        }
        // description2 is handled exactly like the examples. Its audio comes from
        // description2Audio, or from the info object's description2Audio, and the proxy bases come
        // from edition.
        if (!TextUtils.isEmpty(nowword.getDescription2())) {
            //不为空
            String[] split = nowword.getDescription2().split("<br>");
            if (split.length > 0) {
                if (myuser.downloaded) {
                    for (int i = 0; i < 1; i++) {
                        if (split[i]!=null&&!split[i].equals("")){
                            SentenceItem exerciseData = new SentenceItem();
                            exerciseData.setAnswer(split[i].split("\r\n")[0]);//例句
                            exerciseData.setOption(split[i].split("\r\n").length > 1 ? split[i].split("\r\n")[1] : "");//例句翻译
                            if (nowword.getInfo() != null) {
                                exerciseData.setSentence(nowword.getInfo().getDescription2Audio());//例句语音
                            } else {
                                if (nowword.getDescription2Audio()!=null&&!nowword.getDescription2Audio().equals("")) {
                                    if (nowword.getDescription2Audio().contains("\r\n")){
                                        exerciseData.setSentence("http://media.example/upload/word/mp3/" + nowword.getDescription2Audio().split("\r\n")[0]);//例句语音
                                    }else {
                                        exerciseData.setSentence("http://media.example/upload/word/mp3/" + nowword.getDescription2Audio());//例句语音
                                    }
                                } else {
                                    if (AppConfig.token.length() > 0) {
                                        exerciseData.setSentence("http://tsn.baidu.com/" + "text2audio?tex=" + Uri.encode(exerciseData.getAnswer()) + "&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=" + AppConfig.token);
                                    } else {
                                        exerciseData.setSentence(null);
                                    }
                                }
                            }
                            exerciseDataList.add(exerciseData);
                        }
                    }
                } else {
                    String[] audio = (nowword.getDescription2Audio() == null ? "" : nowword.getDescription2Audio()).split("\r\n");
                    // Sets edition to "" on the Word itself so the split below never sees null.
                    if (nowword.edition == null) {
                        nowword.edition = "";
                    }
                    String[] audiobase = nowword.edition.split("\r\n");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i] != null) {
                            if (split[i].length() > 3) {
                                SentenceItem exerciseData = new SentenceItem();
                                String[] split1 = split[i].split("\r\n");
                                if (split1.length == 2) {
                                    exerciseData.setAnswer(split1[0]);//例句
                                    exerciseData.setOption(split1[1]);//例句翻译
                                } else if (split1.length > 0) {
                                    exerciseData.setAnswer(split1[0]);//例句
                                    exerciseData.setOption("");//例句翻译
                                }
                                if (i < audio.length && i < audiobase.length) {
                                    if (!"".equals(audio[i]) && !"".equals(audiobase[i])) {
                                        String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + audio[i];
                                        //判断本地是否存在
                                        File file = new File(localVideoPath);
                                        if (!file.exists()) {
                                            localVideoPath = MyApplication.getProxy().getProxyUrl(audiobase[i] + "&filename=" + audio[i]);
                                        }
                                        exerciseData.setSentence(localVideoPath);//例句语音
                                    }
                                }
                                exerciseDataList.add(exerciseData);
                            }
                        }
                    }
                }
            }
        }
        // On the myuser.downloaded path, synonyms come from getSynonyms split on "/", then from
        // getSimilar. Both are appended to the Word's own synonym list, so running initData again
        // on the same Word adds the entries again.
        if (myuser.downloaded) {
            if (nowword.getSynonyms() != null && nowword.getGroup() != null) {
                //显示同义词
                String[] split = nowword.getSynonyms().split("/");
                // Every "/" piece is added, empty ones included.
                for (String s : split) {
                    nowword.getSynonymList().add(s);
                }
                // Each Roman numeral Ⅰ to Ⅴ becomes a bold 16px heading, and Ⅱ to Ⅴ also start a
                // new line. The result is written back into the Word's group.
                if (nowword.getGroup().length() > 0) {
                    String group = nowword.getGroup()
                            .replace("Ⅰ", "<span style='font-weight:bold;font-size:16px'>Ⅰ</span>")
                            .replace("Ⅱ", "<br><span style='font-weight:bold;font-size:16px'>Ⅱ</span>")
                            .replace("Ⅲ", "<br><span style='font-weight:bold;font-size:16px'>Ⅲ</span>")
                            .replace("Ⅳ", "<br><span style='font-weight:bold;font-size:16px'>Ⅳ</span>")
                            .replace("Ⅴ", "<br><span style='font-weight:bold;font-size:16px'>Ⅴ</span>");
                    nowword.setGroup(group);
                }
                // These WebView settings are repeated for each HTML panel below. JavaScript is
                // enabled and the cache is preferred over the network.
                WebSettings webSettings2 = synonym_webview.getSettings();
                //设置支持JavaScript脚本，一般都设置为true
                webSettings2.setJavaScriptEnabled(true);
                //设置将图片调整到适合webView的大小
                webSettings2.setUseWideViewPort(true);
                //缩放至屏幕大小
                webSettings2.setLoadWithOverviewMode(true);
                //支持缩放，默认为true。是下面那个的前提。
                webSettings2.setSupportZoom(true);
                //设置内置的缩放控件。若为false，则该WebView不可缩放
                webSettings2.setBuiltInZoomControls(true);
                //隐藏原生的缩放控件
                webSettings2.setDisplayZoomControls(false);
                //优先使用缓存
                webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                //设置WebView访问文件权限
                webSettings2.setAllowFileAccess(true);
                //应用可以有WebView打开多个窗口
                webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
                //自动加载图片
                webSettings2.setLoadsImagesAutomatically(true);
                //设置编码格式
                webSettings2.setDefaultTextEncodingName("utf-8");
                // The group text is wrapped in a minimal UTF-8 page. Base64 encoding lets loadData
                // take '#', '%' and non-ASCII text without escaping.
                String base64Str2 = Base64.encodeToString(("<!DOCTYPE html>" + "\n" + "<html>" + "\n" + "\t<head>" + "\n" +
                        "\t\t<meta charset=\"utf-8\">" + "\n" + "\t\t<meta name=\"viewport\" " +
                        "content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">" + "\n" + "\t\t<title></title>" +
                        "\n" + "\t\t<body>" + "\n" + nowword.getGroup() + "<body></html>")
                        .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                synonym_webview.loadData(base64Str2, "text/html; charset=utf-8", "base64");
            }
            // The <i> and </i> tags are removed before the "/" split. Pieces that still start with
            // "i>" are dropped, and the rest follow the getSynonyms entries in the list.
            if (nowword.getSimilar() != null && !nowword.getSimilar().equals("")) {
                String group = nowword.getSimilar().replaceAll("<i>", "").replaceAll("</i>", "");
                nowword.setSimilar(group);
                String[] split = nowword.getSimilar().split("/");
                List<String> list = new ArrayList<>();
                for (String item : split) {
                    if (!item.startsWith("i>")) {
                        list.add(item);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    nowword.getSynonymList().add(list.get(i).split("<i>")[0]);
                }
            }
            // The summary shows at most three entries. For example, [big, large, huge, vast] gives
            // "big;large;huge;more;", and two entries give "big;large;".
            if (nowword.getSynonymList().size() > 0) {
                String s = "";
                if (nowword.getSynonymList().size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        s += (nowword.getSynonymList().get(i) + ";");
                    }
                    s += ("more;");
                } else {
                    for (int i = 0; i < nowword.getSynonymList().size(); i++) {
                        s += (nowword.getSynonymList().get(i) + ";");
                    }
                }
                // Used only when the Word has no group text and more than three synonyms. The
                // first three entries, one per line, become the group, and each part-of-speech
                // marker starts a bold line.
                if (nowword.getGroup() == null || nowword.getGroup().equals("")) {
                    if (nowword.getSynonymList().size() > 3) {
                        String str = "";
                        for (int i = 0; i < 3; i++) {
                            str += (nowword.getSynonymList().get(i) + "<br>");
                        }
                        nowword.setGroup(str);

                        // The \b before v. keeps "adv." from being split by the v. rule, so adv.
                        // is matched only by its own rule below.
                        String group = nowword.getGroup()
                                .replaceAll("a\\.", "<br><span style='font-weight:bold;font-size:16px'>a.</span>")
                                .replaceAll("n\\.", "<br><span style='font-weight:bold;font-size:16px'>n.</span>")
                                .replaceAll("u\\.", "<br><span style='font-weight:bold;font-size:16px'>u.</span>")
                                .replaceAll("\\bv\\.", "<br><span style='font-weight:bold;font-size:16px'>v.</span>")
                                .replaceAll("adj\\.", "<br><span style='font-weight:bold;font-size:16px'>adj.</span>")
                                .replaceAll("adv\\.", "<br><span style='font-weight:bold;font-size:16px'>adv.</span>");
                        nowword.setGroup(group);
                        // Same settings and page wrapper as the synonym page above, this time for
                        // the fallback group.
                        WebSettings webSettings2 = synonym_webview.getSettings();
                        //设置支持JavaScript脚本，一般都设置为true
                        webSettings2.setJavaScriptEnabled(true);
                        //设置将图片调整到适合webView的大小
                        webSettings2.setUseWideViewPort(true);
                        //缩放至屏幕大小
                        webSettings2.setLoadWithOverviewMode(true);
                        //支持缩放，默认为true。是下面那个的前提。
                        webSettings2.setSupportZoom(true);
                        //设置内置的缩放控件。若为false，则该WebView不可缩放
                        webSettings2.setBuiltInZoomControls(true);
                        //隐藏原生的缩放控件
                        webSettings2.setDisplayZoomControls(false);
                        //优先使用缓存
                        webSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        //设置WebView访问文件权限
                        webSettings2.setAllowFileAccess(true);
                        //应用可以有WebView打开多个窗口
                        webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
                        //自动加载图片
                        webSettings2.setLoadsImagesAutomatically(true);
                        //设置编码格式
                        webSettings2.setDefaultTextEncodingName("utf-8");
                        String base64Str2 = Base64.encodeToString(("<!DOCTYPE html>" + "\n" + "<html>" + "\n" + "\t<head>" + "\n" +
                                "\t\t<meta charset=\"utf-8\">" + "\n" + "\t\t<meta name=\"viewport\" " +
                                "content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">" + "\n" + "\t\t<title></title>" +
                                "\n" + "\t\t<body>" + "\n" + nowword.getGroup() + "<body></html>")
                                .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                        synonym_webview.loadData(base64Str2, "text/html; charset=utf-8", "base64");
                    }
                }
                tongyici_tv.setText(s);
                tongyici_ll.setVisibility(View.VISIBLE);
                // The "more;" tail is greyed and underlined up to the end. Since at least three
                // "x;" entries precede it, the index is always above zero when it is present.
                if (tongyici_tv.getText().toString().indexOf("more;") > 0) {
                    SpannableString spannableString = new SpannableString(tongyici_tv.getText().toString());
                    int start = tongyici_tv.getText().toString().indexOf("more;");
                    int end = tongyici_tv.getText().toString().length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                    tongyici_tv.setText(spannableString);
                }
            }
        } else {
            // On the other path, similar is shown as HTML. When height is positive, the text is
            // replaced with similar followed by an underlined "(查看辨析)" link, and tapping
            // tongyici_tv then requests that analysis.
            if (nowword.getSimilar() == null) {
                nowword.setSimilar("");
            }
            if (!"".equals(nowword.getSimilar()) || nowword.height > 0) {
                tongyici_ll.setVisibility(View.VISIBLE);
                if (!"".equals(nowword.getSimilar())) {
                    tongyici_tv.setText(Html.fromHtml(nowword.getSimilar()));
                }
                if (nowword.height > 0) {
                    tongyici_tv.setText(Html.fromHtml(nowword.getSimilar() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>"));
                }
            }
        }
        // Word groups are stored as "name|line\r\nline..." parts joined by "##". Each part becomes
        // a SynonymItem in the Word's own list.
        if (myuser.downloaded) {
            if (nowword.getTonglei() != null && nowword.getTonglei().length() > 0) {
                //显示同类词
                String[] split2 = nowword.getTonglei().split("##");
                for (int i = 0; i < split2.length; i++) {
                    SynonymItem synonymItem = new SynonymItem();
                    // The "|" is a regex metacharacter, so it is escaped. Every "##" part must
                    // contain a "|", because [1] throws without one.
                    synonymItem.setName(split2[i].split("\\|")[0]);
                    synonymItem.setContent(split2[i].split("\\|")[1]);
                    synonymItem.setSummary("");
                    // The summary takes at most the first three lines, up to each line's "<i>".
                    // For example, "dog<i>n.</i> 狗\r\ncat<i>n.</i> 猫" gives "dog; cat; ". A line
                    // without "<i>" throws here.
                    for (int i1 = 0; i1 < synonymItem.getContent().split("\r\n").length; i1++) {
                        if (i1 == 3) {
                            break;
                        }
                        synonymItem.setSummary(synonymItem.getSummary()
                                + synonymItem.getContent().split("\r\n")[i1].substring(0
                                , synonymItem.getContent().split("\r\n")[i1].indexOf("<i>")).trim() + "; ");
                    }
                    nowword.getTongleiList().add(synonymItem);
                }
            }
            if (nowword.getTonglei() != null) {
                if (nowword.getTongleiList().size() > 0) {
                    //显示同类词
                    String s = "";
                    // The row reads summary, then name, then ";more;". For example, "dog; cat;
                    // animals;more;", with the part from the first occurrence of the name onward
                    // greyed and underlined.
                    s += nowword.getTongleiList().get(0).getSummary();
                    s += (nowword.getTongleiList().get(0).getName());
                    s += (";more;");
                    tongleici_tv.setText(s);
                    tongleici_ll.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(tongleici_tv.getText().toString());
                    int start = tongleici_tv.getText().toString().indexOf(nowword.getTongleiList().get(0).getName());
                    int end = tongleici_tv.getText().toString().length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                    tongleici_tv.setText(spannableString);
                    // Each line is rewritten for the WebView. For example, "dog<i>n.</i> 狗"
                    // becomes "<span style=...>dog</span><i>n.</i> 狗<br>", and the result replaces
                    // the item's content.
                    String[] split = nowword.getTongleiList().get(0).getContent().split("\r\n");
                    String s2 = "";
                    for (int i = 0; i < split.length; i++) {
                        // The text before "<i>" is wrapped in a bold span and the rest follows from
                        // "<i>" on, so every line must contain "<i>".
                        split[i] = "<span style='font-weight:bold;font-size:16px'>" + split[i].substring(0, split[i].indexOf("<i>")) + "</span>" + split[i].substring(split[i].indexOf("<i>"), split[i].length());
                        s2 += (split[i] + "<br>");
                    }
                    nowword.getTongleiList().get(0).setContent(s2);
                    // Same WebView settings as for the synonym page.
                    WebSettings webSettings = tongleici_webview.getSettings();
                    //设置支持JavaScript脚本，一般都设置为true
                    webSettings.setJavaScriptEnabled(true);
                    //设置将图片调整到适合webView的大小
                    webSettings.setUseWideViewPort(true);
                    //缩放至屏幕大小
                    webSettings.setLoadWithOverviewMode(true);
                    //支持缩放，默认为true。是下面那个的前提。
                    webSettings.setSupportZoom(true);
                    //设置内置的缩放控件。若为false，则该WebView不可缩放
                    webSettings.setBuiltInZoomControls(true);
                    //隐藏原生的缩放控件
                    webSettings.setDisplayZoomControls(false);
                    //优先使用缓存
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    //设置WebView访问文件权限
                    webSettings.setAllowFileAccess(true);
                    //应用可以有WebView打开多个窗口
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    //自动加载图片
                    webSettings.setLoadsImagesAutomatically(true);
                    //设置编码格式
                    webSettings.setDefaultTextEncodingName("utf-8");
                    String base64Str = Base64.encodeToString(("<!DOCTYPE html>"
                            + "\n" + "<html>" + "\n" + "\t<head>" + "\n" +
                            "\t\t<meta charset=\"utf-8\">" + "\n" + "\t\t<meta name=\"viewport\" " +
                            "content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">" + "\n" + "\t\t<title></title>" +
                            "\n" + "\t\t<body>" + "\n" + nowword.getTongleiList().get(0).getContent() + "<body></html>").getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    tongleici_webview.loadData(base64Str, "text/html; charset=utf-8", "base64");
                }
                if (nowword.getTonglei() != null) {
                    // The second group follows the same steps as the first and uses tongleici_tv2
                    // and tongleici_webview2. This path never fills a third group.
                    if (nowword.getTongleiList().size() > 1) {
                        //显示同类词
                        String s = "";
                        s += nowword.getTongleiList().get(1).getSummary();
                        s += (nowword.getTongleiList().get(1).getName());
                        s += (";more;");
                        tongleici_tv2.setText(s);
                        tongleici_ll2.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(tongleici_tv2.getText().toString());
                        int start = tongleici_tv2.getText().toString().indexOf(nowword.getTongleiList().get(1).getName());
                        int end = tongleici_tv2.getText().toString().length();
                        spannableString.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UnderlineSpan(), start, end, 0);
                        tongleici_tv2.setText(spannableString);
                        String[] split = nowword.getTongleiList().get(1).getContent().split("\r\n");
                        String s2 = "";
                        for (int i = 0; i < split.length; i++) {
                            // As for the first group, every line needs "<i>", because substring
                            // with index -1 throws.
                            split[i] = "<span style='font-weight:bold;font-size:16px'>" + split[i].substring(0, split[i].indexOf("<i>")) + "</span>" + split[i].substring(split[i].indexOf("<i>"), split[i].length());
                            s2 += (split[i] + "<br>");
                        }
                        nowword.getTongleiList().get(1).setContent(s2);
                        WebSettings webSettings = tongleici_webview2.getSettings();
                        //设置支持JavaScript脚本，一般都设置为true
                        webSettings.setJavaScriptEnabled(true);
                        //设置将图片调整到适合webView的大小
                        webSettings.setUseWideViewPort(true);
                        //缩放至屏幕大小
                        webSettings.setLoadWithOverviewMode(true);
                        //支持缩放，默认为true。是下面那个的前提。
                        webSettings.setSupportZoom(true);
                        //设置内置的缩放控件。若为false，则该WebView不可缩放
                        webSettings.setBuiltInZoomControls(true);
                        //隐藏原生的缩放控件
                        webSettings.setDisplayZoomControls(false);
                        //优先使用缓存
                        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        //设置WebView访问文件权限
                        webSettings.setAllowFileAccess(true);
                        //应用可以有WebView打开多个窗口
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        //自动加载图片
                        webSettings.setLoadsImagesAutomatically(true);
                        //设置编码格式
                        webSettings.setDefaultTextEncodingName("utf-8");
                        String base64Str = Base64.encodeToString(("<!DOCTYPE html>"
                                + "\n" + "<html>" + "\n" + "\t<head>" + "\n" +
                                "\t\t<meta charset=\"utf-8\">" + "\n" + "\t\t<meta name=\"viewport\" " +
                                "content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">" + "\n" + "\t\t<title></title>" +
                                "\n" + "\t\t<body>" + "\n" + nowword.getTongleiList().get(1).getContent() + "<body></html>").getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                        tongleici_webview2.loadData(base64Str, "text/html; charset=utf-8", "base64");
                    }
                }
            }
        } else {
            // On the other path, all three rows start hidden. Each of the first three "##" parts
            // is shown as HTML with a "(点击查看)" link, but only when width is positive.
            tongleici_ll.setVisibility(View.GONE);
            tongleici_ll2.setVisibility(View.GONE);
            tongleici_ll3.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(nowword.getTonglei())) {
                //显示同类词
                if (nowword.width > 0) {
                    String[] split = nowword.getTonglei().split("##");
                    if (split.length > 0) {
                        tongleici_ll.setVisibility(View.VISIBLE);
                        tongleici_tv.setText(Html.fromHtml(split[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));
                    }
                    if (split.length > 1) {
                        tongleici_ll2.setVisibility(View.VISIBLE);
                        tongleici_tv2.setText(Html.fromHtml(split[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));

                    }
                    if (split.length > 2) {
                        tongleici_ll3.setVisibility(View.VISIBLE);
                        tongleici_tv3.setText(Html.fromHtml(split[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));
                    }
                }
            }
        }
        //显示辨析
        if (!TextUtils.isEmpty(nowword.getDistinction())) {
            bianxi_tv.setText(Html.fromHtml(nowword.getDistinction()));
            bianxi_ll.setVisibility(View.VISIBLE);
        }
        // The collocation is set as plain text, so any markup in it is shown literally. The
        // antonym, mnemonic and spelling sections go through AppState.format.
        if (!TextUtils.isEmpty(nowword.getCollocation())) {
            dapei_tv.setText(nowword.getCollocation());
            dapei_ll.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nowword.getAntonym())) {
            fanyici_tv.setText(AppState.format(nowword.getAntonym()));
            fanyici_ll.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nowword.getMnemonic())) {
            zhuji_tv.setText(AppState.format(nowword.getMnemonic()));
            zhuji_ll.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nowword.getSpelling())) {
            pinxie_tv.setText(AppState.format(nowword.getSpelling()));
            pinxie_ll.setVisibility(View.VISIBLE);
        }
        // The word forms come from attachmentList, shown as plain text, and only when it is
        // non-empty.
        if (nowword.attachmentList != null && nowword.attachmentList.length() > 0) {
            forms_tv.setText(nowword.attachmentList);
            forms_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.getCopyright() != null && nowword.getCopyright().equals("1")) {
            sc_iv.setImageResource(R.mipmap.shoucang3);
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        // All example and description2 rows end up in a single list.
        SentenceAdapter sentenceAdapter = new SentenceAdapter(getContext(), exerciseDataList);
        listview.setAdapter(sentenceAdapter);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Fills as many stars as the position value, up to three; 0 or anything above 3 changes
     * nothing. It never clears a star, so it relies on the layout's initial images for the empty
     * ones.
     */
    public void refreshStar(){
        switch (nowword.getPosition()) {
            case 0:
                break;
            case 1:
                stiv1.setImageResource(R.mipmap.star_1);
                break;
            case 2:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                break;
            case 3:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                stiv3.setImageResource(R.mipmap.star_1);
                break;
        }
    }

    /**
     * Plays the first word sound. The first call creates the shared static player. Later calls
     * reset it and set the new source, so a sound that is still playing is cut off.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // The source follows the same rule as the video. With myuser.downloaded set, it is
                // the info object's audio URL or the name on the remote mp3 base. Otherwise it is
                // the cached file curBook_audio, or the proxy URL built from series and
                // "&filename=".
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    }
                } else {
                    //组合本地音频名称
                    String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio();
                    //判断本地是否存在
                    File file = new File(localVideoPath);
                    if (!file.exists()) {
                        localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getAudio());
                    }
                    mediaPlayer.setDataSource(localVideoPath);
                }
                // The listeners are set after prepareAsync. MediaPlayer delivers its prepared and
                // completion events through the looper of the thread that made the player, so they
                // are in place before the events are handled.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //准备完成，开始播放
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_1.setImageResource(R.mipmap.nan);

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset returns the player to its idle state, which setDataSource requires before the
            // player can be given a new source.
            mediaPlayer.reset();//重置为初始状态
            try {
                if (!myuser.downloaded) {     //未登录
                    //组合本地音频名称
                    String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio();
                    //判断本地是否存在
                    File file = new File(localVideoPath);
                    if (!file.exists()) {
                        localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getAudio());
                    }
                    mediaPlayer.setDataSource(localVideoPath);
                } else {
                    if (nowword.getInfo() == null) {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    } else {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //准备完成，开始播放
                    mp.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Same steps as play0 for the second word sound, using mediaPlayer2, audio2, the location
     * field for the proxy base and the nv icons.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    } else {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio2());
                    }
                } else {
                    //组合本地音频名称
                    String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio2();
                    //判断本地是否存在
                    File file = new File(localVideoPath);
                    if (!file.exists()) {
                        localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getAudio2());
                    }
                    mediaPlayer2.setDataSource(localVideoPath);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //准备完成，开始播放
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_2.setImageResource(R.mipmap.nv);

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();//重置为初始状态
            try {
                if (!myuser.downloaded) {
                    //组合本地音频名称
                    String localVideoPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio2();
                    //判断本地是否存在
                    File file = new File(localVideoPath);
                    if (!file.exists()) {
                        localVideoPath = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getAudio2());
                    }
                    mediaPlayer2.setDataSource(localVideoPath);
                } else {
                    if (nowword.getInfo() == null) {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio2());
                    } else {
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            // On replay, the playing icon is set before preparation finishes. The onPrepared
            // listener sets it again.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //准备完成，开始播放
                    mp.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_2.setImageResource(R.mipmap.nv);

                }
            });
        }
    }

    /**
     * Plays one example sentence from url. Every play button passed in so far is first set back to
     * role_play0, so only the pressed button shows icon_play once playback starts.
     */
    public void playSentence(ImageView pBtn, String url) {
        // A button is added to the list only once, so rows that are bound again do not grow the
        // list.
        if (!imageViews.contains(pBtn)) {
            imageViews.add(pBtn);
        }
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.mipmap.role_play0);
        }
        // A single player serves all sentences. Pressing another row resets it, which stops the
        // sentence that is playing.
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(url);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //准备完成，开始播放
                        mp.start();
                        pBtn.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        pBtn.setImageResource(R.mipmap.role_play0);

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer3.reset();//重置为初始状态
            try {
                mediaPlayer3.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //准备完成，开始播放
                    mp.start();
                    pBtn.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pBtn.setImageResource(R.mipmap.role_play0);

                }
            });
        }
    }

    /**
     * Releases and nulls all three players. mediaPlayer and mediaPlayer2 are static, so destroying
     * any page also releases the players the other pages use, and their next play call creates new
     * ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer3 != null) {
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
    }

    /**
     * When a page other than the first becomes visible, its sounds play automatically. When a page
     * is hidden, its video controller is hidden and its video is paused.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pos is unboxed here, so load must have run. Page 0 is excluded because initData already
        // played its sound.
        if (getUserVisibleHint() && pos > 0) {
            // The 500 ms delay runs the same sound choice as in initData. It also shows the
            // controller only if a video exists and video_ll is on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wordArrayList != null) {
                        if (!TextUtils.isEmpty(nowword.getAudio())) {
                            play0();
                        } else {
                            audio_iv_1.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(nowword.getAudio2())) {
                                play1();
                            } else {
                                audio_iv_2.setVisibility(View.GONE);
                            }
                        }
                        if (TextUtils.isEmpty(nowword.getAudio2())) {
                            audio_iv_2.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(nowword.getVideo())) {
                            //视频
                            if (controller!=null&&video_ll.isShown()){
                                controller.show();
                            }
                        }
                    }
                }
            }, 500);
        } else {
            if (controller != null) {
                controller.hide();
            }
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * Holds the four views of one sentence row. It is stored as the row's tag, so a recycled row
     * skips findViewById.
     */
    public static class SentenceViewHolder {
        public ImageView playButton;
        public ImageView practiceButton;
        public TextView sentenceText;
        public TextView translationText;

        public SentenceViewHolder(ImageView pbtn, ImageView practiceBtn, TextView tv1, TextView tv2) {
            super();
            this.sentenceText = tv1;
            this.translationText = tv2;
            this.playButton = pbtn;
            this.practiceButton = practiceBtn;
        }
    }


    /**
     * Every sentence play button passed to playSentence. It is used to reset their icons before a
     * new sentence plays.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    /**
     * Implemented by the hosting activity, which initData casts to it. It receives the word list
     * after a favourite change that the handlers report with code 142.
     */
    public interface DetailDataChangeListener {
        public void OnDetailDataChanged(List<Word> wordArrayList);
    }

    /**
     * An empty completion listener. initData sets it on the video and then replaces it with one
     * that shows the controller.
     */
    public static class NoOpCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    /**
     * Binds the example rows built in initData. It uses the inflater and list fields inherited
     * from BaseListAdapter.
     */
    public class SentenceAdapter extends BaseListAdapter<SentenceItem> {
        public SentenceAdapter(Context context, ArrayList<SentenceItem> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SentenceViewHolder viewHolder;
            // Views are inflated and looked up only when no recycled row is given; otherwise the
            // holder comes from the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.word_sentence_item, parent, false);
                TextView tv1 = convertView.findViewById(R.id.tv);
                TextView tv2 = convertView.findViewById(R.id.tv2);
                ImageView pbtn = convertView.findViewById(R.id.iv);
                ImageView practice = convertView.findViewById(R.id.lianxi_iv);
                viewHolder = new SentenceViewHolder(pbtn, practice, tv1, tv2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SentenceViewHolder) convertView.getTag();
            }
            final SentenceItem item = this.list.get(position);
            viewHolder.sentenceText.setText(AppState.format(item.getAnswer()));
            // A translation containing "<" is rendered as HTML, any other is set as plain text. An
            // empty translation leaves the text view untouched.
            if (!TextUtils.isEmpty(item.getOption()))
                viewHolder.translationText.setText(item.getOption().contains("<") ? AppState.format(item.getOption()) : item.getOption());
            // Rows whose sound source stayed null in initData have no play button.
            if (item.getSentence() != null) {
                viewHolder.playButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playButton.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind, so a recycled row always plays or practises
            // its current item.
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(viewHolder.playButton, item.getSentence());
                }
            });
            // Tapping the sentence text also plays it, but only when the row has a sound source.
            viewHolder.sentenceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSentence() == null) return;
                    playSentence(viewHolder.playButton, item.getSentence());
                }
            });
            // Opens the word-ordering exercise for this row's sentence.
            viewHolder.practiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSentence(item);
                }
            });
            return convertView;
        }
    }

    /**
     * Turns a sentence into a word-ordering exercise. It builds one blank per space-separated word
     * and one choice per distinct word, then swaps the main page for the practice panel. The
     * answer must be non-null.
     */
    public void doSentence(SentenceItem item) {
        if (item == null) return;
        String s = item.getAnswer().replaceAll("<u>", "")
                .replaceAll("</u>", "").replace("<i>", "").replace("</i>", "");
        s = s.trim();
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        zh_tv.setText(item.getOption());
        tishi = s;
        // Splits on single spaces, so two spaces in a row produce an empty word, which needs its
        // own blank.
        keys = s.split(" ");
        // The shuffle runs on a clone, so keys keeps the true order that answers are checked
        // against.
        List<String> asList = Arrays.asList(keys.clone());
        Collections.shuffle(asList);
        options = asList.toArray(new String[0]);
        ifWriteList = new ArrayList<>();
        List<String> s_options = new ArrayList<>();
        // Every blank starts unfilled and shows two spaces. Its flag in ifWriteList has the same
        // index as its place in iflowlayout.
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);
            final TextView blankView = new TextView(getActivity());
            blankView.setTextColor(getResources().getColor(R.color.exercisetextColor));
            blankView.setHeight(DensityUtil2.dp2px(getContext(),38));
            blankView.setTextSize(DensityUtil2.dp2px(getContext(),10));
            blankView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 5, 0);
            blankView.setLayoutParams(layoutParams);
            blankView.setBackgroundResource(R.mipmap.word_line_bg_03);
            blankView.setPadding(0,0,0,5);
            blankView.setMinHeight(DensityUtil2.dp2px(getContext(),38));
            // The tag holds the blank's index, so a tap can clear the matching flag.
            blankView.setTag(i);
            blankView.setText("  ");
            // Tapping a blank clears it and marks it unfilled. Because the cleared text is two
            // spaces, its length is never 0, so an empty blank runs the same reset again.
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blankView.getText().length() > 0) {
                        blankView.setText("  ");
                        blankView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        ifWriteList.set((int) blankView.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(blankView);
            // Repeated words get one choice. For example, "a cat and a dog" gives five blanks and
            // four choices, and the choice "a" can be used twice.
            if (!s_options.contains(options[i])) {
                s_options.add(options[i]);
            }
        }
        String[] arrays = s_options.toArray(new String[0]);
        Arrays.sort(arrays);
        for (int i = 0; i < arrays.length; i++) {
            final TextView choiceView = new TextView(getContext());
            choiceView.setTag(i);
            choiceView.setTextColor(Color.parseColor("#ffffff"));
            choiceView.setHeight(DensityUtil2.dp2px(getContext(),38));
            choiceView.setTextSize(DensityUtil2.dp2px(getContext(),8));
            choiceView.setText(arrays[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
            choiceView.setLayoutParams(layoutParams);
            choiceView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            choiceView.setGravity(Gravity.CENTER);
            choiceView.setMinWidth(DensityUtil2.dp2px(getContext(),50));
            choiceView.setMinHeight(DensityUtil2.dp2px(getContext(),38));
            choiceView.setPadding(DensityUtil2.dp2px(getContext(),4),0,DensityUtil2.dp2px(getContext(),4),0);
            // A choice fills the leftmost unfilled blank and stays available for later use. When
            // every flag is true, the blanks are checked.
            choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop stops at the first unfilled blank it fills. If all blanks are
                    // already filled, the tap does nothing.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView childAt = (TextView) iflowlayout.getChildAt(i);
                            childAt.setText(choiceView.getText());
                            ifWriteList.set(i, true);
                            boolean allFilled = true;        //判断是否都填写了
                            for (int i1 = 0; i1 < ifWriteList.size(); i1++) {
                                if (!ifWriteList.get(i1)) {
                                    allFilled = false;
                                    break;
                                }
                            }
                            // Each blank is coloured green when it matches keys at the same index
                            // and red otherwise. One red blank is enough for the error sound to
                            // play instead of the right one.
                            if (allFilled) {
                                boolean isRight = true;
                                for (int i2 = 0; i2 < options.length; i2++) {
                                    TextView answerView = (TextView) iflowlayout.getChildAt(i2);
                                    if (!answerView.getText().equals(keys[i2])) {
                                        isRight = false;
                                        answerView.setTextColor(getResources().getColor(R.color.truered));
                                    } else {
                                        answerView.setTextColor(getResources().getColor(R.color.truegreen));
                                    }
                                }
                                if (isRight) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                            }
                            // Returning here limits each tap to filling a single blank.
                            return;
                        }
                    }
                }
            });
            flowlayout.addView(choiceView);
        }
        // Shows the practice panel. sentence_fh_bt, lf_ll and BackKeydown return to the main page.
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);
    }

    /**
     * A callback for xUtils image loading. onSuccess is the only method that does anything.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        /**
         * Once the picture has loaded, it plays the same small_to_big animation as a tap on the
         * picture.
         */
        @Override
        public void onSuccess(Drawable drawable) {
            Animator set = AnimatorInflater.loadAnimator(getContext(),
                    R.animator.small_to_big);
            iv.invalidate();
            set.setTarget(iv);
            set.start();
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
     * Receives the add-favourite replies on the main looper, so it can update the views directly.
     * The toast at the end runs only for the two success cases.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // For reply 43, only an ApiResult with code 0 marks nowword as a favourite. A
                    // null result or any other code shows the error toast and returns, so the
                    // success toast is skipped.
                    case 43:       //添加收藏
                        ApiResult apiResult = (ApiResult) msg.obj;
                        if (apiResult != null && apiResult.getCode() == 0) {
                            nowword.setCopyright("1");
                            sc_iv.setImageResource(R.mipmap.shoucang3);
                        } else {
                            ToastUtil.show("添加收藏异常！");
                            return;
                        }
                        break;
                    // For code 142, the word is marked a favourite without checking any result,
                    // and the activity is given wordArrayList.
                    case 142://已登陆收藏成功
                        nowword.setCopyright("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                        break;
                    // Any other code returns before the success toast.
                    default:
                        return;
                }
                ToastUtil.show("已添加收藏！");
            }
        }
    };

    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 44:       //取消收藏
                        ApiResult apiResult = (ApiResult) msg.obj;
                        if (apiResult != null && apiResult.getCode() == 0) {
                            nowword.setCopyright("0");
                            sc_iv.setImageResource(R.mipmap.shoucang4);
                            ToastUtil.show("已取消收藏！");
                        } else {
                            ToastUtil.show("取消收藏异常！");
                            return;
                        }
                        break;
                    // As in favHandler, code 142 is applied without checking a result, and the
                    // activity is told about the change.
                    case 142:       //登陆之后  取消收藏
                        nowword.setCopyright("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消收藏！");
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                        break;
                }
            }
        }
    };

    /**
     * Shows the analyses that ApiClient fetched for the tongyici and tongleici taps. A null array
     * is ignored.
     */
    public Handler similarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // Expects the title at index 0 and the content at index 1. optString yields ""
                    // for missing entries, so a short array still opens a dialog.
                    case 140:
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray == null) {
                            return;
                        }
                        AnalysisDialog analysisDialog = null;
                        String title_group = jsonArray.optString(0, "");//词辨析标题
                        String info_group = jsonArray.optString(1, "");//词辨析内容
                        analysisDialog = new AnalysisDialog(getActivity(), info_group, "近义词辨析:" + title_group, 13, null);
                        analysisDialog.show();
                        break;
                    // Expects index 0 to hold the "##"-joined groups. The part chosen by
                    // m_groupitemindex is split at its first "|" into the dialog title and the
                    // HTML content.
                    case 141:
                        jsonArray = (JSONArray) msg.obj;
                        if (jsonArray == null) {
                            return;
                        }
                        String[] infoGroup = jsonArray.optString(0, "").split("##");
                        // The reply must hold at least m_groupitemindex + 1 parts, otherwise the
                        // index throws.
                        String newGroup = infoGroup[m_groupitemindex];
                        // For example, "animals|dog<i>n.</i> 狗" gives the title "animals" and the
                        // content "dog<i>n.</i> 狗". A part without "|" makes indexOf return -1,
                        // and substring then throws.
                        int splitIndex = newGroup.indexOf("|");
                        String title = newGroup.substring(0, splitIndex);
                        String value = newGroup.substring(splitIndex + 1);
                        analysisDialog = new AnalysisDialog(getActivity(), value, title, 13, null);
                        analysisDialog.show();
                        break;
                }
            }
        }
    };

}
