/*
 * Shows one word of a study list as a pager page, with its spelling, phonetic, meaning, video or
 * picture, two pronunciation buttons, example sentences, synonyms, word groups and extra notes,
 * and runs a sentence-ordering exercise for it. load() has to run before the lifecycle hooks,
 * because initView, initData, setListener and setUserVisibleHint all read the nowword, pos and
 * wordArrayList fields that it stores. The myuser.downloaded flag picks one of two data paths.
 * When it is true, media comes from the word's info object or a fixed remote prefix, and the
 * synonym and group panels are built locally as HTML pages. When it is false, media comes from a
 * cached file or a proxy URL, and group and analysis details are requested through ApiClient on
 * tap. ApiClient replies arrive on main-thread Handlers, and favorite, star and trophy changes to
 * nowword are handed to the host activity through DetailDataListener together with the whole list.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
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
import java.util.Locale;
import java.util.stream.Collectors;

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
import app.word.home.BaseFragment;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.util.DensityUtil2;
import app.exercise.word.common.AnalysisDialog;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * The xUtils ContentView and ViewInject annotations supply the layout and fill each annotated view
 * field by its id. The hooks below read those fields directly.
 */
@ContentView(R.layout.fragment_word_detail)
public class WordDetailFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * Page index passed to load. The value 0 makes initData start pronunciation and show the video
     * controller at once. Larger values leave that to setUserVisibleHint, and bt1 uses pos + 1 to
     * turn to the next page.
     */
    private Integer pos;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    /**
     * These players are static, so every instance of this fragment shares them. Starting audio on
     * any page resets whatever another page was playing, and the newest call's listeners replace
     * the older ones.
     */
    private static MediaPlayer mediaPlayer, mediaPlayer2;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Shared list of words from the host. After nowword is mutated, the whole list is handed back
     * through OnDetailDataChanged rather than the single word.
     */
    public List<Word> wordArrayList;
    /**
     * Position of nowword inside wordArrayList. The title shows it one-based against the list
     * size.
     */
    private int index;
    /**
     * Pager that hosts this page, stored by load and used only by bt1 to advance.
     */
    private ViewPager pviewPager;
    /**
     * Options for xUtils image binding, built in initData before any bind call: 5 dp rounded
     * corners, fit-center scaling, and the launcher icon while loading and on failure.
     */
    public ImageOptions imageOptions;
    /**
     * Every icon ever passed to playSentence. All of them are reset to the idle picture before a
     * new clip starts, so at most one shows the playing picture.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    @ViewInject(R.id.tongyici_tv)
    public TextView tongyici_tv;
    @ViewInject(R.id.tongleici_tv)
    public TextView tongleici_tv;
    @ViewInject(R.id.tongleici_webview)
    public MyWebView tongleici_webview;
    @ViewInject(R.id.tongleici_tv2)
    public TextView tongleici_tv2;
    @ViewInject(R.id.tongleici_webview2)
    public MyWebView tongleici_webview2;
    @ViewInject(R.id.tongleici_tv3)
    public TextView tongleici_tv3;
    @ViewInject(R.id.main_sv)
    public ScrollView main_scroll;

    @ViewInject(R.id.tongyici_show_ll)
    public FrameLayout tongyici_show_ll;
    @ViewInject(R.id.tongyici_show_tv)
    public TextView tongyici_show_tv;
    @ViewInject(R.id.tongleici_show_ll)
    public FrameLayout tongleici_show_ll;
    @ViewInject(R.id.tongleici_show_tv)
    public TextView tongleici_show_tv;
    @ViewInject(R.id.tongleici_show_ll2)
    public FrameLayout tongleici_show_ll2;
    @ViewInject(R.id.tongleici_show_tv2)
    public TextView tongleici_show_tv2;

    @ViewInject(R.id.bianxi_ll)
    public LinearLayout bianxi_ll;
    @ViewInject(R.id.bianxi_tv)
    public TextView bianxi_tv;
    @ViewInject(R.id.dapei_ll)
    public LinearLayout dapei_ll;
    @ViewInject(R.id.dapei_tv)
    public TextView dapei_tv;

    @ViewInject(R.id.fanyici_ll)
    public LinearLayout fanyici_ll;
    @ViewInject(R.id.fanyici_tv)
    public TextView fanyici_tv;
    @ViewInject(R.id.zhuji_ll)
    public LinearLayout zhuji_ll;
    @ViewInject(R.id.zhuji_tv)
    public TextView zhuji_tv;

    @ViewInject(R.id.pinxie_ll)
    public LinearLayout pinxie_ll;
    @ViewInject(R.id.pinxie_tv)
    public TextView pinxie_tv;
    @ViewInject(R.id.tongleici_ll)
    public LinearLayout tongleici_ll;
    @ViewInject(R.id.tongleici_ll2)
    public LinearLayout tongleici_ll2;

    @ViewInject(R.id.tongleici_ll3)
    public LinearLayout tongleici_ll3;
    @ViewInject(R.id.tongyici_ll)
    public LinearLayout tongyici_ll;

    @ViewInject(R.id.forms_ll)
    public LinearLayout forms_ll;
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    public MediaController controller;
    @ViewInject(R.id.tyc_fh_bt)
    public Button tyc_fh_bt;
    @ViewInject(R.id.tlc_fh_bt)
    public Button tlc_fh_bt;
    @ViewInject(R.id.tlc_fh_bt2)
    public Button tlc_fh_bt2;

    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;

    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.ps_iv)
    private ImageView ps_iv;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;

    @ViewInject(R.id.synonym_webview)
    public MyWebView synonym_webview;
    @ViewInject(R.id.sentence_sv)
    public ScrollView sentence_sv;
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    /**
     * Sentences gathered in initData from the examples and description2 fields. An empty list
     * awards full stars at once, and doSentence treats a one-item list as a single-step exercise.
     */
    private ArrayList<SentenceItem> wordSentenceList;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    /**
     * Host activity cast in initData. It is told about every favorite, star and trophy change.
     */
    private DetailDataListener onDetailBundleDataChangeListener;
    @ViewInject(R.id.sentence_fh_bt)
    private TextView sentence_fh_bt;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    /**
     * Words of the current practice sentence in their correct order, filled by doSentence. The
     * blanks are checked against this array position by position.
     */
    private String[] keys;
    /**
     * One flag per blank in iflowlayout, true once a tile has been placed there. The index matches
     * the blank's child index and its tag.
     */
    private List<Boolean> ifWriteList;
    /**
     * Shuffled copy of keys. Only its length and its distinct words are used, to size the blanks
     * and build the tiles.
     */
    private String[] options;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    /**
     * Full answer with tags removed, shown for three seconds by the hint button.
     */
    private String tishi;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;

    /**
     * The word shown on this page, taken from wordArrayList in load. Many steps write back into
     * it, such as group markup, the synonym and group lists, stars and the favorite flag.
     */
    private Word nowword;
    /**
     * Which "##" group of a word-group reply similarHandler should show. The second and third
     * group rows set it to 1 and 2 before they send their request.
     */
    private int m_groupitemindex;

    /**
     * Receives favorite-add results. A what of 43 carries an ApiResult that counts as success only
     * when it is non-null with code 0, a what of 142 counts as success without a payload, and any
     * other what is ignored.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                int what = message.what;
                if (what == 43) {
                    ApiResult result = (ApiResult) message.obj;
                    if (result == null || result.getCode() != 0) {
                        ToastUtil.show("添加收藏异常！");
                        return;
                    }
                } else if (what != 142) {
                    return;
                }
                nowword.setCopyright("1");
                sc_iv.setImageResource(R.mipmap.shoucang3);
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                ToastUtil.show("已添加收藏！");
            }
        }
    };

    /**
     * Mirror of favHandler for removal. A what of 44 carries the ApiResult to check, a what of 142
     * counts as success directly, and success writes "0" and shows the outline icon.
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                int what = message.what;
                if (what == 44) {
                    ApiResult result = (ApiResult) message.obj;
                    if (result == null || result.getCode() != 0) {
                        ToastUtil.show("取消收藏异常！");
                        return;
                    }
                } else if (what != 142) {
                    return;
                }
                nowword.setCopyright("0");
                sc_iv.setImageResource(R.mipmap.shoucang4);
                ToastUtil.show("已取消收藏！");
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
            }
        }
    };

    /**
     * Shows the details fetched on tap in an AnalysisDialog. A what of 140 carries a JSONArray
     * holding title then content for the similar-word analysis, a what of 141 carries a JSONArray
     * whose first string holds all groups of the word, and other values are ignored.
     */
    public Handler similarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                int what = message.what;
                AnalysisDialog dialog;
                if (what == 140) {
                    JSONArray data = (JSONArray) message.obj;
                    if (data == null) {
                        return;
                    }
                    // optString with a default of "" keeps a short array from throwing, so a
                    // missing title or content just shows empty.
                    String title = data.optString(0, "");
                    String content = data.optString(1, "");
                    dialog = new AnalysisDialog(getActivity(), content, "近义词辨析:" + title, 13, null);
                } else {
                    if (what != 141) {
                        return;
                    }
                    JSONArray data = (JSONArray) message.obj;
                    if (data == null) {
                        return;
                    }
                    // 每组为 "标题|内容"，多组以 ## 分隔
                    String group = data.optString(0, "").split("##")[m_groupitemindex];
                    int splitIndex = group.indexOf("|");
                    String title = group.substring(0, splitIndex);
                    String content = group.substring(splitIndex + 1);
                    dialog = new AnalysisDialog(getActivity(), content, title, 13, null);
                }
                dialog.show();
            }
        }
    };

    /**
     * Called by the pager as pages change. On showing a page other than the first, it plays
     * pronunciation after 500 ms, using the same audio priority as initData uses for page 0. On
     * hiding, it stops video and defaults the star string.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && pos > 0) {
            //已显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check on wordArrayList means the callback does nothing when load was
                    // never run for this instance.
                    if (wordArrayList != null) {
                        if (nowword.getAudio() != null && !nowword.getAudio().equals("")) {
                            // The first audio wins. audio_iv_1's button is hidden only when audio
                            // is empty, and then audio2 is tried as a fallback.
                            play0();
                        } else {
                            audio_iv_1.setVisibility(View.GONE);
                            if (nowword.getAudio2() != null && !nowword.getAudio2().equals("")) {
                                play1();
                            } else {
                                audio_iv_2.setVisibility(View.GONE);
                            }
                        }
                        // This check is separate from the fallback above, so audio_iv_2 is hidden
                        // whenever audio2 is empty, even after play0 has started.
                        if (nowword.getAudio2() == null || nowword.getAudio2().equals("")) {
                            audio_iv_2.setVisibility(View.GONE);
                        }
                        // The controller is shown only when initData created it for a video and
                        // the video area is on screen.
                        if (nowword.getVideo() != null && !nowword.getVideo().equals("") && controller != null && video_ll.isShown()) {
                            controller.show();
                        }
                    }
                }
            }, 500);
        } else {
            //已隐藏
            if (controller != null) {
                controller.hide();
            }
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
            // Gives the star string a "0" default on the way out, so that initView, which parses
            // positionStr when position is 0, finds a number.
            if (nowword.getPositionStr() == null) {
                nowword.setPositionStr("0");
            }
        }
    }

    /**
     * Wires the taps. Several handlers switch between main_scroll and one overlay panel (an
     * analysis panel, a group panel or the sentence exercise), and each back button reverses that
     * switch.
     */
    @Override
    public void setListener() {
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play1();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is this page's index in the pager, so this turns to the following word's
                // page.
                pviewPager.setCurrentItem(pos + 1);
            }
        });
        tongyici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When downloaded is true, the analysis page was already loaded into
                // synonym_webview by initData, so a tap only swaps panels. Otherwise the analysis
                // is requested by nowword.height and shown as a dialog by similarHandler.
                if (myuser.downloaded) {
                    main_scroll.setVisibility(View.GONE);
                    tongyici_show_tv.setText("近义词辨析");
                    tongyici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                } else {
                    // A height of zero or less means there is no analysis to fetch, so the tap
                    // does nothing.
                    if (nowword.height > 0) {
                        ApiClient.getInstance(similarHandler).getWordSimilar(nowword.height);
                    }
                }
            }
        });
        tongleici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel title is the first group's name. The row is made visible only when
                // initData has parsed at least one group into tongleiList.
                if (myuser.downloaded) {
                    main_scroll.setVisibility(View.GONE);
                    tongleici_show_tv.setText(nowword.getTongleiList().get(0).getName());
                    tongleici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll2.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.width > 0) {
                        // The group index is set before the request, so the reply in
                        // similarHandler picks the group that matches this row.
                        m_groupitemindex = 0;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                    }
                }
            }
        });
        tlc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll.setVisibility(View.GONE);
            }
        });

        tongleici_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myuser.downloaded) {
                        main_scroll.setVisibility(View.GONE);
                        tongleici_show_tv2.setText(nowword.getTongleiList().get(1).getName());
                        tongleici_show_ll2.setVisibility(View.VISIBLE);
                        tongleici_show_ll.setVisibility(View.GONE);
                        tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    //否则从网络获取。
                    if (nowword.width > 0) {
                        m_groupitemindex = 1;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                    }
                }
            }
        });

        tlc_fh_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll2.setVisibility(View.GONE);
            }
        });

        // There is no local branch because initData makes the third group row visible only when
        // downloaded is false, where groups are fetched.
        tongleici_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从网络获取。
                if (nowword.width > 0) {
                    m_groupitemindex = 2;
                    ApiClient.getInstance(similarHandler).getWordGroup(nowword.width);
                }
            }
        });
        tyc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_scroll.setVisibility(View.VISIBLE);
                tongyici_show_ll.setVisibility(View.GONE);
            }
        });
        sentence_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_scroll.setVisibility(View.VISIBLE);
                sentence_sv.setVisibility(View.GONE);
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the same small_to_big animator that ImageLoadCallback runs after a
                // successful load.
                Animator anim = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
                iv.invalidate();
                anim.setTarget(iv);
                anim.start();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowword.getCopyright() != null) {
                    if (nowword.getCopyright().equals("1")) {
                        if (myuser.downloaded) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getInstance()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
                        }

                    } else {
                        if (myuser.downloaded) {
                            ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getInstance()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), nowword.getUnitId());
                        }
                    }
                }
            }
        });
        // Back control on the page. It closes the sentence exercise if that is open, and otherwise
        // finishes the activity, like BackKeydown.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sentence_sv.getVisibility() == View.VISIBLE) {
                    main_scroll.setVisibility(View.VISIBLE);
                    sentence_sv.setVisibility(View.GONE);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties every blank and clears its flag, so the next tile tap fills from the
                // first blank again. It relies on doSentence having built options and the blanks,
                // one per word.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView tv = (TextView) iflowlayout.getChildAt(i);
                    tv.setText("  ");
                    tv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint holds the whole answer and is hidden again after 3000 ms.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

    }

    /**
     * Fills stars from nowword.getPosition(), used as a 0 to 3 score. For example, 2 fills stiv1
     * and stiv2. It only ever sets the filled picture, so a star already filled stays filled, and
     * values outside 1 to 3 change nothing.
     */
    public void refreshStar() {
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
     * Uses light status-bar text and does not fit system windows, so the layout runs under the
     * status bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar ib = ImmersionBar.with(this);
        ib.statusBarDarkFont(false);
        ib.fitsSystemWindows(false);
        ib.init();
    }

    @Override
    public void initView() {
        // For example, index 0 in a list of 20 gives "1/20" after the fixed title prefix.
        title_tv.setText(String.format(Locale.getDefault(), "单词趣背%d/%d", index + 1, wordArrayList.size()));
        // The numeric fields have string twins. Each is parsed only while its number is still 0,
        // so a score set earlier is kept, and a string that is not numeric makes parseInt throw.
        if (nowword.getPositionStr() != null && nowword.getPosition() == 0) {
            nowword.setPosition(Integer.parseInt(nowword.getPositionStr()));
        }
        if (nowword.getChapterCountStr() != null && nowword.getChapterCount() == 0) {
            nowword.setChapterCount(Integer.parseInt(nowword.getChapterCountStr()));
        }
        if (nowword.getProgressStr() != null && nowword.getProgress() == 0) {
            nowword.setProgress(Integer.parseInt(nowword.getProgressStr()));
        }
        refreshStar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ToastUtil.show("" + title_tv);
        }
    }

    /**
     * Fills the page from nowword in this order: media, autoplay for page 0, example sentences,
     * synonyms, word groups, optional notes, favorite icon, stars, and finally either the sentence
     * list or an automatic full score.
     */
    @Override
    public void initData() {
        // The host activity must implement DetailDataListener, otherwise this cast throws
        // ClassCastException.
        onDetailBundleDataChangeListener = (DetailDataListener) getActivity();
        imageOptions = new ImageOptions.Builder()
                //设置图片圆角角度
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                //设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                //设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        tv1.setText(nowword.getWord());
        tv2.setText(AppState.format(nowword.getPhonetic()));
        if (nowword.getMeaning() != null) {
            tv3.setText(nowword.getMeaning());
        }
        wordSentenceList = new ArrayList<SentenceItem>();
        // Video takes precedence over a picture. With a video name and noVideo off, only the video
        // area is prepared, and the picture is bound only when there is no video to use.
        if (!myuser.noVideo && !TextUtils.isEmpty(nowword.getVideo())) {
            controller = new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setOnCompletionListener(new EmptyCompletionListener());

            // When downloaded is true, the info object's URL wins, and otherwise the file name is
            // appended to the fixed remote prefix.
            if (myuser.downloaded) {
                if (nowword.getInfo() != null) {
                    videoView.setVideoPath(nowword.getInfo().getVideo());
                } else {
                    videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getVideo());
                }
            } else {
                // Cached media is stored as cachePath + curBook + "_" + name. For example, book 7
                // and "a.mp4" give cachePath + "7_a.mp4". Only if that file is missing does the
                // path become a proxy URL keyed by nowword.readCount and the file name.
                String filepath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getVideo();
                File file = new File(filepath);
                if (!file.exists()) {
                    filepath = MyApplication.getProxy().getProxyUrl(nowword.readCount + "&filename=" + nowword.getVideo());
                }
                videoView.setVideoPath(filepath);
            }
            // Starting and then pausing at once leaves the video prepared and stopped at its
            // start. Only page 0 shows the controller here, and other pages get it from
            // setUserVisibleHint.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    videoView.pause();
                    if (pos != null && pos == 0) controller.show();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()

            {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                }
            });
            // Only one media area stays visible, and the picture row is hidden for video words.
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nowword.getImage()))
        {
            {
                // Same source rule as the video: info URL or remote prefix in downloaded mode, or
                // a cached file with proxy fallback otherwise. Here the proxy key is
                // nowword.format.
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        x.image().bind(iv, nowword.getInfo().getImage(), imageOptions, new ImageLoadCallback());
                    } else {
                        x.image().bind(iv, "http://media.example/upload/word/img/" + nowword.getImage(), imageOptions, new ImageLoadCallback());
                    }
                } else {
                    String filepath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getImage();
                    File file = new File(filepath);
                    if (!file.exists()) {
                        filepath = MyApplication.getProxy().getProxyUrl(nowword.format + "&filename=" + nowword.getImage());
                    }
                    x.image().bind(iv, filepath, imageOptions, new ImageLoadCallback());

                }

            }
        }

        // Page 0 autoplays here because setUserVisibleHint acts only when pos is greater than 0.
        // The audio priority and the button hiding match that method.
        if (pos.intValue() == 0 && wordArrayList != null)
        {
            if (nowword.getAudio() != null && !nowword.getAudio().equals("")) {
                play0();

            } else {
                audio_iv_1.setVisibility(View.GONE);
                if (nowword.getAudio2() != null && !nowword.getAudio2().equals("")) {
                    play1();
                } else {
                    audio_iv_2.setVisibility(View.GONE);
                }
            }

            if (nowword.getAudio2() == null || nowword.getAudio2().equals("")) {
                audio_iv_2.setVisibility(View.GONE);
            }


        }

        // Examples are separated by "<br>". Each one holds the sentence, then a line break, then
        // its translation, stored as answer and option.
        if (nowword.getExamples() != null && nowword.getExamples().length() > 0) {
            String[] strings = nowword.getExamples().split("<br>");
            if (strings.length > 0) {
                if (myuser.downloaded) {
                    for (int i = 0; i < 1; i++) {
                        if (strings[i] != null && !strings[i].equals("")) {
                            SentenceItem sentenceItem = new SentenceItem();
                            if (strings[i].contains("\r\n")) {
                                sentenceItem.setAnswer(strings[i].split("\r\n")[0]);
                                sentenceItem.setOption(strings[i].split("\r\n")[1]);
                            } else if (strings[i].contains("\n")) {
                                sentenceItem.setAnswer(strings[i].split("\n")[0]);
                                sentenceItem.setOption(strings[i].split("\n")[1]);
                            }
                            // Audio order: the info object's example audio first, then speech
                            // synthesis when there is no stored example audio, then the first line
                            // of exampleAudio appended to the remote prefix.
                            if (nowword.getInfo() != null) {
                                sentenceItem.setSentence(nowword.getInfo().getExampleAudio());
                            } else if (nowword.getExampleAudio() == null || nowword.getExampleAudio().equals("")) {
                                //没有例句音频时用语音合成
                                if (AppConfig.token.length() > 0)
                                    sentenceItem.setSentence("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(sentenceItem.getAnswer()) + "&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=" + AppConfig.token);
                                else
                                    sentenceItem.setSentence(null);
                            } else {
                                if (nowword.getExampleAudio().contains("\r\n")) {
                                    sentenceItem.setSentence("http://media.example/upload/word/mp3/" + nowword.getExampleAudio().split("\r\n")[0]);
                                } else {
                                    sentenceItem.setSentence("http://media.example/upload/word/mp3/" + nowword.getExampleAudio());
                                }
                            }

                            wordSentenceList.add(sentenceItem);
                        }
                    }
                } else {
                    // In local mode, exampleAudio holds one file name per line and cover holds the
                    // matching proxy keys, both lined up with the examples by index. Null fields
                    // are treated as empty.
                    String[] ExampleSounds = (nowword.getExampleAudio() == null ? "" : nowword.getExampleAudio()).split("\r\n");

                    String[] ExampleMP3Cons = (nowword.cover == null ? "" : nowword.cover).split("\r\n");

                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i] != null && strings[i].length() > 3) {
                            SentenceItem sentenceItem = new SentenceItem();
                            String[] s = strings[i].split("\r\n");
                            // With exactly two lines the second is the translation. Any other
                            // count keeps only the first line, with an empty translation.
                            if (s.length == 2) {
                                sentenceItem.setAnswer(s[0]);
                                sentenceItem.setOption(s[1]);
                            } else if (s.length > 0) {
                                sentenceItem.setAnswer(s[0]);
                                sentenceItem.setOption("");
                            }
                            // Audio is attached only when both lists reach index i and both names
                            // there are non-empty. It resolves to the cached file first and to the
                            // proxy URL otherwise.
                            if (i < ExampleMP3Cons.length && i < ExampleSounds.length) {
                                if (!"".equals(ExampleSounds[i]) && !"".equals(ExampleMP3Cons[i])) {
                                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + ExampleSounds[i];
                                    File filemp3 = new File(filePath);
                                    if (!filemp3.exists()) {
                                        filePath = MyApplication.getProxy().getProxyUrl(ExampleMP3Cons[i] + "&filename=" + ExampleSounds[i]);
                                    }
                                    sentenceItem.setSentence(filePath);
                                }
                            }
                            wordSentenceList.add(sentenceItem);
                        }
                    }
                }
            }
        }
        // Second sentence source, parsed like the examples. It uses description2Audio for the
        // audio, and the edition field supplies the proxy keys in local mode.
        if (!TextUtils.isEmpty(nowword.getDescription2())) {
            String[] strings = nowword.getDescription2().split("<br>");
            if (strings.length > 0) {
                if (myuser.downloaded) {
                    for (int i = 0; i < 1; i++) {
                        if (strings[i] != null && !strings[i].equals("")) {
                            SentenceItem sentenceItem = new SentenceItem();
                            // An example2 line without "\r\n" gets an empty translation.
                            sentenceItem.setAnswer(strings[i].split("\r\n")[0]);
                            sentenceItem.setOption(strings[i].split("\r\n").length > 1 ? strings[i].split("\r\n")[1] : "");
                            if (nowword.getInfo() != null) {
                                sentenceItem.setSentence(nowword.getInfo().getDescription2Audio());
                            } else if (nowword.getDescription2Audio() == null || nowword.getDescription2Audio().equals("")) {
                                //没有例句音频时用语音合成
                                if (AppConfig.token.length() > 0)
                                    sentenceItem.setSentence("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(sentenceItem.getAnswer()) + "&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=" + AppConfig.token);
                                else
                                    sentenceItem.setSentence(null);
                            } else {
                                if (nowword.getDescription2Audio().contains("\r\n")) {
                                    sentenceItem.setSentence("http://media.example/upload/word/mp3/" + nowword.getDescription2Audio().split("\r\n")[0]);
                                } else {
                                    sentenceItem.setSentence("http://media.example/upload/word/mp3/" + nowword.getDescription2Audio());
                                }
                            }
                            wordSentenceList.add(sentenceItem);
                        }
                    }
                } else {
                    String[] ExampleSounds = (nowword.getDescription2Audio() == null ? "" : nowword.getDescription2Audio()).split("\r\n");

                    // Writes the "" default back into nowword, so later readers of edition see an
                    // empty string instead of null.
                    if (nowword.edition == null) {
                        nowword.edition = "";
                    }
                    String[] ExampleMP3Cons = nowword.edition.split("\r\n");

                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i] != null && strings[i].length() > 3) {
                            SentenceItem sentenceItem = new SentenceItem();
                            String[] s = strings[i].split("\r\n");
                            if (s.length == 2) {
                                sentenceItem.setAnswer(s[0]);
                                sentenceItem.setOption(s[1]);
                            } else if (s.length > 0) {
                                sentenceItem.setAnswer(s[0]);
                                sentenceItem.setOption("");
                            }
                            if (i < ExampleMP3Cons.length && i < ExampleSounds.length) {
                                if (!"".equals(ExampleSounds[i]) && !"".equals(ExampleMP3Cons[i])) {
                                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + ExampleSounds[i];

                                    File filemp3 = new File(filePath);
                                    if (!filemp3.exists()) {
                                        filePath = MyApplication.getProxy().getProxyUrl(ExampleMP3Cons[i] + "&filename=" + ExampleSounds[i]);
                                    }
                                    sentenceItem.setSentence(filePath);
                                }
                            }
                            wordSentenceList.add(sentenceItem);
                        }
                    }
                }
            }
        }

        // Synonym panel for downloaded mode. "/"-separated synonyms are trimmed and added to
        // synonymList without duplicates, but only when group is also non-null.
        if (myuser.downloaded) {
            if (nowword.getSynonyms() != null && nowword.getGroup() != null) {
                String[] s = nowword.getSynonyms().split("/");
                for (int i = 0; i < s.length; i++) {
                    if (s[i] != null) {
                        s[i] = s[i].trim();
                        if (!nowword.getSynonymList().contains(s[i])) {
                            nowword.getSynonymList().add(s[i]);
                        }
                    }
                }
                if (nowword.getGroup().length() > 0) {
                    // Each Roman numeral marks a sense. It is wrapped in a bold span, and the
                    // numerals after the first get a line break in front. The result is written
                    // back into nowword's group.
                    nowword.setGroup(nowword.getGroup().
                            replace("Ⅰ", "<span style='font-weight:bold;font-size:16px'>Ⅰ</span>").
                            replace("Ⅱ", "<br><span style='font-weight:bold;font-size:16px'>Ⅱ</span>").
                            replace("Ⅲ", "<br><span style='font-weight:bold;font-size:16px'>Ⅲ</span>").
                            replace("Ⅳ", "<br><span style='font-weight:bold;font-size:16px'>Ⅳ</span>").
                            replace("Ⅴ", "<br><span style='font-weight:bold;font-size:16px'>Ⅴ</span>")
                    );
                }
                // The page is static markup. JavaScript, automatic window opening and file access
                // are off, and zoom works by gesture without the on-screen buttons.
                WebSettings webSettings = synonym_webview.getSettings();
                webSettings.setJavaScriptEnabled(false);// 不执行javascript脚本

                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

                webSettings.setSupportZoom(true);      // 支持缩放

                webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

                webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(false); // 不访问本地文件

                webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许JS打开新窗口

                webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

                webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

                String htmlContent = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>" +
                        "\n\t\t<body>\n" + nowword.getGroup() +
                        "<body></html>";
                // The page is passed as base64 so that loadData does not read characters such as
                // "#" or "%" in the markup as URL encoding.
                String info2 = Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                synonym_webview.loadData(info2, "text/html; charset=utf-8", "base64");
            }
            if (nowword.getSimilar() != null && !nowword.getSimilar().equals("")) {
                // Italic tags are removed and the result is stored back into nowword before it is
                // split.
                String tmpStr = nowword.getSimilar().replaceAll("<i>", "").replaceAll("</i>", "");
                nowword.setSimilar(tmpStr);
                // The split happens only when a "/" appears after the first character. A value
                // with no separator adds nothing to synonymList.
                if (nowword.getSimilar().indexOf("/") > 0) {
                    String[] s = nowword.getSimilar().split("/");
                    List<String> tongyicis_tmp = new ArrayList<String>();
                    for (String tc : s) {
                        if (tc != null) {
                            // Parts of two characters or fewer are dropped. The rest are added to
                            // synonymList without duplicates.
                            if (tc.length() > 2 && !tc.substring(0, 2).equals("i>"))
                                tongyicis_tmp.add(tc);
                        }
                    }
                    for (int i = 0; i < tongyicis_tmp.size(); i++) {
                        if (tongyicis_tmp.get(i).indexOf("<i>") > 0) {
                            if (!nowword.getSynonymList().contains(tongyicis_tmp.get(i).split("<i>")[0]))
                                nowword.getSynonymList().add(tongyicis_tmp.get(i).split("<i>")[0]);
                        } else {
                            if (!nowword.getSynonymList().contains(tongyicis_tmp.get(i)))
                                nowword.getSynonymList().add(tongyicis_tmp.get(i));
                        }
                    }
                }
            }
            // The row text shows the first two synonyms plus "more;" when there are more than two.
            // For example, big, large and huge give "big;large;more;". Two or fewer are listed in
            // full.
            if (nowword.getSynonymList().size() > 0) {
                StringBuilder sb = new StringBuilder();
                if (nowword.getSynonymList().size() > 2) {
                    for (int i = 0; i < 2; i++) {
                        sb.append(nowword.getSynonymList().get(i)).append(";");
                    }
                    sb.append("more;");
                } else {
                    for (int i = 0; i < nowword.getSynonymList().size(); i++) {
                        sb.append(nowword.getSynonymList().get(i)).append(";");
                    }
                }
                // With no group text but more than two synonyms, a panel page is built from the
                // full list, one per line. Part-of-speech markers such as "n." and "adj." are
                // bolded by regex.
                if ((nowword.getGroup() == null || nowword.getGroup().equals("")) && nowword.getSynonymList().size() > 2) {
                    StringBuilder sb1 = new StringBuilder();
                    for (int i = 0; i < nowword.getSynonymList().size(); i++) {
                        sb1.append(nowword.getSynonymList().get(i)).append("<br>");
                    }
                    nowword.setGroup(sb1.toString());
                    nowword.setGroup(nowword.getGroup().replaceAll("a\\.", "<br><span style='font-weight:bold;font-size:16px'>a.</span>")
                            .replaceAll("n\\.", "<br><span style='font-weight:bold;font-size:16px'>n.</span>")
                            .replaceAll("u\\.", "<br><span style='font-weight:bold;font-size:16px'>u.</span>")
                            .replaceAll("\\bv\\.", "<br><span style='font-weight:bold;font-size:16px'>v.</span>")
                            .replaceAll("adj\\.", "<br><span style='font-weight:bold;font-size:16px'>adj.</span>")
                            .replaceAll("adv\\.", "<br><span style='font-weight:bold;font-size:16px'>adv.</span>"));
                    WebSettings webSettings = synonym_webview.getSettings();
                    webSettings.setJavaScriptEnabled(false);// 不执行javascript脚本

                    webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

                    webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

                    webSettings.setSupportZoom(true);      // 支持缩放

                    webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

                    webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setAllowFileAccess(false); // 不访问本地文件

                    webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许JS打开新窗口

                    webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

                    webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

                    String htmlContent = "<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "\t<head>\n" +
                            "\t\t<meta charset=\"utf-8\">\n" +
                            "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                            "\t\t<title></title>" +
                            "\n\t\t<body>\n" + nowword.getGroup() +
                            "<body></html>";
                    String info2 = Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    synonym_webview.loadData(info2, "text/html; charset=utf-8", "base64");

                }
                tongyici_tv.setText(sb.toString());
                tongyici_ll.setVisibility(View.VISIBLE);


                // Greys and underlines from "more;" to the end. In "big;large;more;" that covers
                // characters 10 to 15.
                if (tongyici_tv.getText().toString().indexOf("more;") > 0) {
                    SpannableString spannableString = new SpannableString(
                            tongyici_tv.getText().toString());
                    int moreindex = tongyici_tv.getText().toString().indexOf("more;");
                    int moreindex2 = tongyici_tv.getText().toString().length();

                    spannableString.setSpan(
                            new ForegroundColorSpan(Color.GRAY),
                            moreindex,
                            moreindex2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    //下划线。
                    spannableString.setSpan(new UnderlineSpan(), moreindex, moreindex2, 0);


                    tongyici_tv.setText(spannableString);
                }

            }

        } else//如果未登录用下面这个
        {
            // Local mode shows similar as HTML. A positive height means an analysis exists, so a
            // link suffix is appended, and tapping the row fetches the analysis by height.
            if (nowword.getSimilar() == null) {
                nowword.setSimilar("");
            }
            if (!"".equals(nowword.getSimilar()) || nowword.height > 0) {
                tongyici_ll.setVisibility(View.VISIBLE);
                if (!"".equals(nowword.getSimilar())) {
                    String tongyiciStr = nowword.getSimilar();
                    tongyici_tv.setText(Html.fromHtml(tongyiciStr));
                }

                if (nowword.height > 0) {
                    tongyici_tv.setText(Html.fromHtml(
                            nowword.getSimilar() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>"
                    ));

                }
            }

        }
        // Word groups for downloaded mode. Each "##" part becomes a SynonymItem with a name, its
        // content, and a summary of up to three lines.
        if (myuser.downloaded) {
            if (nowword.getTonglei() != null && nowword.getTonglei().length() > 0) {
                //每组为 "名称|内容"，多组以 ## 分隔
                String[] keyValues = nowword.getTonglei().split("##");
                for (String s : keyValues
                ) {
                    SynonymItem synonymItem = new SynonymItem();
                    // Each part needs a "|". Without one, index [1] is past the end of the split
                    // and throws.
                    synonymItem.setName(s.split("\\|")[0]);
                    synonymItem.setContent(s.split("\\|")[1]);
                    synonymItem.setSummary("");
                    // The summary takes the text before "<i>" on each of the first three content
                    // lines. For example, "big <i>adj.\r\nlarge <i>adj." gives "big; large; ". A
                    // summarised line without "<i>" throws.
                    for (int i = 0; i < synonymItem.getContent().split("\r\n").length; i++) {
                        if (i == 3) break;

                        synonymItem.setSummary(synonymItem.getSummary() +
                                synonymItem.getContent().split("\r\n")[i].substring(0, synonymItem.getContent().split("\r\n")[i].indexOf("<i>")).trim() +
                                "; ");
                    }
                    nowword.getTongleiList().add(synonymItem);
                }
            }
            // The first row shows summary, then name, then ";more;". For example, summary "big;
            // large; " and name "size" give "big; large; size;more;", and the grey underline runs
            // from 12 to 22.
            if (nowword.getTonglei() != null && nowword.getTongleiList().size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(nowword.getTongleiList().get(0).getSummary());
                sb.append(nowword.getTongleiList().get(0).getName()).append(";more;");
                tongleici_tv.setText(sb.toString());
                tongleici_ll.setVisibility(View.VISIBLE);

                SpannableString spannableString = new SpannableString(
                        tongleici_tv.getText().toString());
                // indexOf finds the first occurrence, so a name that also appears in the summary
                // starts the span earlier.
                int moreindex = tongleici_tv.getText().toString().indexOf(nowword.getTongleiList().get(0).getName());
                int moreindex2 = tongleici_tv.getText().toString().length();

                spannableString.setSpan(
                        new ForegroundColorSpan(Color.GRAY),
                        moreindex,
                        moreindex2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                //下划线。
                spannableString.setSpan(new UnderlineSpan(), moreindex, moreindex2, 0);


                tongleici_tv.setText(spannableString);

                StringBuilder key_tongleici_show = new StringBuilder();
                String[] s = nowword.getTongleiList().get(0).getContent().split("\r\n");
                for (int i = 0; i < s.length; i++) {
                    // Rewrites the group content in place with the text before "<i>" in bold. The
                    // rest starts at "<i>", so "big <i>adj." becomes the bold "big " followed by
                    // "<i>adj.". Every line needs an "<i>".
                    s[i] = "<span style='font-weight:bold;font-size:16px'>" + s[i].substring(0, s[i].indexOf("<i>")) + "</span>" + s[i].substring(s[i].indexOf("<i>"), s[i].length());
                    key_tongleici_show.append(s[i]).append("<br>");
                }
                // The stored content now holds the bolded HTML, which is the content embedded in
                // the panel page built below.
                nowword.getTongleiList().get(0).setContent(key_tongleici_show.toString());

                WebSettings webSettings = tongleici_webview.getSettings();
                webSettings.setJavaScriptEnabled(false);// 不执行javascript脚本

                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

                webSettings.setSupportZoom(true);      // 支持缩放

                webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

                webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(false); // 不访问本地文件

                webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许JS打开新窗口

                webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

                webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

                String htmlContent = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>" +
                        "\n\t\t<body>\n" + nowword.getTongleiList().get(0).getContent() +
                        "<body></html>";
                String info2 = Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                tongleici_webview.loadData(info2, "text/html; charset=utf-8", "base64");
            }

            //第二行。
            if (nowword.getTonglei() != null && nowword.getTongleiList().size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(nowword.getTongleiList().get(1).getSummary());
                sb.append(nowword.getTongleiList().get(1).getName()).append(";more;");
                tongleici_tv2.setText(sb.toString());
                tongleici_ll2.setVisibility(View.VISIBLE);

                SpannableString spannableString = new SpannableString(
                        tongleici_tv2.getText().toString());
                int moreindex = tongleici_tv2.getText().toString().indexOf(nowword.getTongleiList().get(1).getName());
                int moreindex2 = tongleici_tv2.getText().toString().length();

                spannableString.setSpan(
                        new ForegroundColorSpan(Color.GRAY),
                        moreindex,
                        moreindex2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                //下划线。
                spannableString.setSpan(new UnderlineSpan(), moreindex, moreindex2, 0);
                tongleici_tv2.setText(spannableString);

                StringBuilder key_tongleici_show = new StringBuilder();
                String[] s = nowword.getTongleiList().get(1).getContent().split("\r\n");
                for (int i = 0; i < s.length; i++) {
                    s[i] = "<span style='font-weight:bold;font-size:16px'>" + s[i].substring(0, s[i].indexOf("<i>")) + "</span>" + s[i].substring(s[i].indexOf("<i>"), s[i].length());
                    key_tongleici_show.append(s[i]).append("<br>");
                }
                nowword.getTongleiList().get(1).setContent(key_tongleici_show.toString());

                WebSettings webSettings = tongleici_webview2.getSettings();
                webSettings.setJavaScriptEnabled(false);// 不执行javascript脚本

                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

                webSettings.setSupportZoom(true);      // 支持缩放

                webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

                webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(false); // 不访问本地文件

                webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许JS打开新窗口

                webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

                webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

                String htmlContent = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>" +
                        "\n\t\t<body>\n" + nowword.getTongleiList().get(1).getContent() +
                        "<body></html>";
                String info2 = Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                tongleici_webview2.loadData(info2, "text/html; charset=utf-8", "base64");
            }

        } else {
            // Local mode starts with all three group rows hidden and shows one row for each "##"
            // part, up to three. Each row gets a link suffix, and a tap fetches that group by
            // width.
            tongleici_ll.setVisibility(View.GONE);
            tongleici_ll2.setVisibility(View.GONE);
            tongleici_ll3.setVisibility(View.GONE);

            if (!"".equals(nowword.getTonglei())) {
                if (nowword.width > 0) {
                    // Here each part is displayed whole, name and content together, because no "|"
                    // splitting is done in this mode.
                    String[] s = nowword.getTonglei().split("##");
                    if (s.length > 0) {
                        tongleici_ll.setVisibility(View.VISIBLE);
                        tongleici_tv.setText(Html.fromHtml(
                                s[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"
                        ));
                    }
                    if (s.length > 1) {
                        tongleici_ll2.setVisibility(View.VISIBLE);
                        tongleici_tv2.setText(Html.fromHtml(
                                s[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"
                        ));
                    }
                    if (s.length > 2) {
                        tongleici_ll3.setVisibility(View.VISIBLE);
                        tongleici_tv3.setText(Html.fromHtml(
                                s[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"
                        ));
                    }
                }
            }

        }

        // Each optional section is shown only when its text is non-empty. Distinction is parsed as
        // HTML, and most of the others go through AppState.format.
        if (!TextUtils.isEmpty(nowword.getDistinction())) {
            bianxi_tv.setText(Html.fromHtml(nowword.getDistinction()));
            bianxi_ll.setVisibility(View.VISIBLE);
        }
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
        // A flag of "1" gets the filled favorite icon. Null or any other value gets the outline
        // icon.
        if (nowword.getCopyright() != null) {
            if (nowword.getCopyright().equals("1"))
                sc_iv.setImageResource(R.mipmap.shoucang3);
            else
                sc_iv.setImageResource(R.mipmap.shoucang4);
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        refreshStar();
        // With at least one sentence, the list lets the user play and practise them.
        if (wordSentenceList.size() > 0) {
            SentenceAdapter sentenceAdapter = new SentenceAdapter(
                    getContext(), wordSentenceList
            );

            listview.setAdapter(sentenceAdapter);
            listview.setVisibility(View.VISIBLE);
        } else {
            // A word with no sentences has no exercise to earn stars from. If its score is still
            // 0, it gets the full 3, which is reported (with the user id in downloaded mode, with
            // sortIndex otherwise) and handed to the host.
            if (nowword.getPosition() == 0) {
                nowword.setPosition(3);
                nowword.setPositionStr("3");
                if (myuser.downloaded)
                    ApiClient.getInstance(null).reportTask1(PrefsUtil.getUserId(MyApplication.getInstance()),
                            nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getPositionStr());
                else
                    ApiClient.getInstance(null).submitExampleTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getPositionStr());
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
            }
        }
    }

    /**
     * Must run before the view hooks. position picks nowword from the list and must be within
     * range, or get throws. pos is kept separately as the pager index.
     */
    public void load(List<Word> wordArrayList, int position, int pos, ViewPager pviewpager) {
        this.wordArrayList = wordArrayList;
        index = position;
        this.pos = pos;
        nowword = wordArrayList.get(index);
        pviewPager = pviewpager;
    }

    /**
     * Back handling for the host: it closes the sentence exercise first, and finishes the activity
     * only when the main view is already showing.
     */
    public void BackKeydown() {
        if (sentence_sv.getVisibility() == View.VISIBLE) {
            main_scroll.setVisibility(View.VISIBLE);
            sentence_sv.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the resize runs after the view is attached, once it has layout params.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // A quarter of the screen height by integer division. For example, 1920 gives 480
                // pixels. The picture below gets the same height.
                int videoHeight = (MyApplication.getInstance().screenHeight) / 4;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                lp.height = videoHeight;
                videoView.setLayoutParams(lp);
            }
        });

        iv.post(new Runnable() {
            @Override
            public void run() {
                int videoHeight = (MyApplication.getInstance().screenHeight) / 4;
                ViewGroup.LayoutParams lp1 = iv.getLayoutParams();
                lp1.height = videoHeight;
                iv.setLayoutParams(lp1);
            }
        });
    }

    /**
     * On a successful bind it plays the same zoom animation as tapping the picture. Errors,
     * cancellation and progress are ignored, so a failed load just shows the failure drawable from
     * imageOptions.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {
        @Override
        public void onSuccess(Drawable result) {
            //放大缩小动画
            Animator anim = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
            iv.invalidate();
            anim.setTarget(iv);
            anim.start();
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

    /**
     * Plays the first pronunciation. The first call creates the shared player. Later calls reset
     * it and load the new source. In both cases playback starts once async preparation completes,
     * and the button shows the animated picture until completion.
     */
    public void play0() {
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    }
                } else {
                    // Local source: the cached file cachePath + curBook + "_" + audio, or a proxy
                    // URL keyed by nowword.series when that file is missing.
                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio();


                    File file = new File(filePath);
                    if (!file.exists()) {
                        filePath = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getAudio());
                    }

                    mediaPlayer.setDataSource(filePath);
                }
                // prepareAsync returns at once. Playback and the button picture change happen in
                // the prepared listener, not here.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_1.setImageResource(R.mipmap.nan);

                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset returns the reused player to its idle state, so a new data source can be set
            // even if a clip is playing or finished.
            mediaPlayer.reset();
            try {
                if (!myuser.downloaded) {
                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio();


                    File file = new File(filePath);
                    if (!file.exists()) {
                        filePath = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getAudio());
                    }
                    mediaPlayer.setDataSource(filePath);
                } else {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audio_iv_1.setImageResource(R.mipmap.nan);

                }
            });
        }
    }

    /**
     * Same flow as play0 for the second pronunciation. It uses mediaPlayer2, audio2, audio_iv_2,
     * and nowword.location as the proxy key.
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
                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio2();

                    File file = new File(filePath);
                    if (!file.exists()) {
                        filePath = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getAudio2());
                    }
                    mediaPlayer2.setDataSource(filePath);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_2.setImageResource(R.mipmap.nv);

                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {
                if (!myuser.downloaded) {
                    String filePath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getAudio2();


                    File file = new File(filePath);
                    if (!file.exists()) {
                        filePath = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getAudio2());
                    }
                    mediaPlayer2.setDataSource(filePath);
                } else {
                    if (nowword.getInfo() != null) {
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    } else {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio2());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            // On the reuse path the playing picture is set before preparation finishes, so it
            // shows while the clip loads.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audio_iv_2.setImageResource(R.mipmap.nv);

                }
            });
        }
    }

    /**
     * Player for sentence audio. Unlike the pronunciation players it belongs to this instance.
     */
    private MediaPlayer mediaPlayer3;

    /**
     * Plays one sentence clip and moves the playing picture to image_view. Every other registered
     * icon is set back to idle first.
     */
    public void playSentence(ImageView image_view, String mp3src) {
        // A null source leaves every icon unchanged. SentenceAdapter hides the sound icon in that
        // case, but ps_iv can still pass null.
        if (mp3src == null) return;
        if (!imageViews.contains(image_view)) imageViews.add(image_view);
        for (ImageView iterable_element : imageViews) {
            iterable_element.setImageResource(R.mipmap.role_play0);
        }
        // The first call creates the player and later calls reset and reuse it. Either way,
        // image_view switches to the playing picture when the clip starts and back to idle when it
        // ends.
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(mp3src);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        image_view.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        image_view.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(mp3src);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    image_view.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                        image_view.setImageResource(R.mipmap.role_play0);
                }
            });
        }
    }

    /**
     * Implemented by the host activity. It receives the whole word list after this page has
     * changed a word.
     */
    public interface DetailDataListener {
        void OnDetailDataChanged(List<Word> wordArrayList);
    }

    /**
     * Completion listener that does nothing.
     */
    public static class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }


    /**
     * Opens the ordering exercise for one sentence. mode is the sentence's list position as passed
     * by SentenceAdapter: position 0 is worth one star, position 1 is worth two, and positions
     * from 2 on give none.
     */
    public void doSentence(final SentenceItem item, int mode) {
        if (item.getAnswer() == null) return;
        // Underline and italic tags are removed before splitting, so that tiles and the hint show
        // plain words.
        String clearAnswer = item.getAnswer().replaceAll("<u>", "").replaceAll("</u>", "").replace("<i>", "").replace("</i>", "").trim();
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        zh_tv.setText(item.getOption());
        tishi = clearAnswer;
        keys = clearAnswer.split("[ ]");
        //设置选项
        List<String> alist = Arrays.asList(keys.clone());
        Collections.shuffle(alist);
        options = alist.toArray(new String[0]);
        // One blank per word, each tagged with its index and starting as two spaces. Tapping a
        // filled blank empties it and clears its flag.
        ifWriteList = new ArrayList<>();
        List<String> optionsString = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);
            TextView optionView = new TextView(getActivity());
            optionView.setTextColor(getResources().getColor(R.color.exercisetextColor));
            optionView.setHeight(DensityUtil2.dp2px(getContext(), 40));
            optionView.setTextSize(DensityUtil2.dp2px(getContext(), 10));
            optionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginParams.setMargins(5, 0, 5, 0);
            optionView.setLayoutParams(marginParams);
            optionView.setBackgroundResource(R.mipmap.word_line_bg_03);
            optionView.setPadding(0, 0, 0, 5);
            optionView.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
            // 为 TextView 设置 Tag
            optionView.setTag(i);
            optionView.setText("  ");
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two-space placeholder also has a length above 0, so tapping an empty
                    // blank just rewrites the same placeholder.
                    if (optionView.getText().length() > 0) {
                        optionView.setText("  ");
                        optionView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        ifWriteList.set((Integer) optionView.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(optionView);
            //独个选项
            if (!optionsString.contains(options[i]))
                optionsString.add(options[i]);
        }
        // Tiles are the distinct words in natural string order. For example, I, like, it become
        // tiles "I", "it", "like". A repeated word gets one tile that can be tapped again.
        optionsString = optionsString.stream()
                .sorted()
                .collect(Collectors.toList());
        for (int i = 0; i < optionsString.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTag(i);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setHeight(DensityUtil2.dp2px(getContext(), 38));
            textView.setTextSize(DensityUtil2.dp2px(getContext(), 8));
            textView.setText(optionsString.get(i));
            LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagsParams.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
            textView.setLayoutParams(tagsParams);
            textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
            textView.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
            textView.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tile tap fills the first empty blank and then returns, so one tap fills at
                    // most one blank. With all blanks filled the loop finds none and nothing
                    // changes.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (ifWriteList.get(i) == true) {
                            continue;
                        }
                        // 填入第一个空位
                        TextView tv = (TextView) iflowlayout.getChildAt(i);
                        tv.setText(textView.getText());
                        ifWriteList.set(i, true);
                        // 判断是否填写完成
                        boolean isFull = true;
                        // Checking waits until every blank is filled.
                        for (int j = 0; j < ifWriteList.size(); j++) {
                            if (ifWriteList.get(j) == false) {
                                isFull = false;
                                break;
                            }
                        }
                        // 如果全部填写完成，则判断是否正确
                        if (isFull) {
                            boolean isTrue = true;
                            // Blanks are compared to keys position by position. Correct ones turn
                            // green and wrong ones turn red, and any mismatch plays the error
                            // sound.
                            for (int k = 0; k < options.length; k++) {
                                tv = (TextView) iflowlayout.getChildAt(k);
                                if (!tv.getText().equals(keys[k])) {
                                    isTrue = false;
                                    tv.setTextColor(getResources().getColor(R.color.truered));
                                } else {
                                    tv.setTextColor(getResources().getColor(R.color.truegreen));
                                }
                            }
                            if (isTrue) {
                                playRightAudio();
                                if (mode == 0) {
                                    // With a one-sentence list, solving it sets the full score of
                                    // 3 whatever the score was before, and reports it.
                                    if (wordSentenceList.size() == 1) {
                                        nowword.setPosition(3);
                                        nowword.setPositionStr("" + nowword.getPosition());
                                        refreshStar();
                                        if (myuser.downloaded)
                                            ApiClient.getInstance(null).reportTask1(PrefsUtil.getUserId(MyApplication.getInstance()),
                                                    nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getPositionStr());
                                        else
                                            ApiClient.getInstance(null).submitExampleTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getPositionStr());
                                        ToastUtil.show("恭喜您在此环节获得三颗星");
                                        // A score of 3 with chapterCount and progress also at 3
                                        // and no full trophy yet shows both trophy rows and their
                                        // sound. After 3000 ms it hides them, sets fullTrophy, and
                                        // notifies the host.
                                        if (nowword.getPosition() == 3
                                                && nowword.getChapterCount() == 3
                                                && nowword.getProgress() == 3
                                                && nowword.getFullTrophy() == null) {
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.VISIBLE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playTwoAudio();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setFullTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        } else if (nowword.getChapterCount() > 0
                                                && nowword.getProgress() > 0
                                                && nowword.getPartTrophy() == null) {
                                            // The smaller award needs chapterCount and progress
                                            // above 0 and no part trophy yet. It shows one trophy
                                            // row, then sets partTrophy after 3000 ms and notifies
                                            // the host.
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playOneAudio();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setPartTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        }
                                    } else if (nowword.getPosition() == 0 || nowword.getPosition() == 2) {
                                        nowword.setPosition(nowword.getPosition() + 1);
                                        nowword.setPositionStr("" + nowword.getPosition());
                                        refreshStar();
                                        if (myuser.downloaded)
                                            ApiClient.getInstance(null).reportTask1(PrefsUtil.getUserId(MyApplication.getInstance()),
                                                    nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getPositionStr());
                                        else
                                            ApiClient.getInstance(null).submitExampleTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getPositionStr());
                                        ToastUtil.show("恭喜您在此环节又获得一颗星！");
                                        if (nowword.getPosition() == 3
                                                && nowword.getChapterCount() == 3
                                                && nowword.getProgress() == 3
                                                && nowword.getFullTrophy() == null) {
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.VISIBLE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playTwoAudio();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setFullTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        } else if (nowword.getChapterCount() > 0
                                                && nowword.getProgress() > 0
                                                && nowword.getPartTrophy() == null) {
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playOneAudio();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setPartTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        }
                                    } else
                                        return;
                                } else if (mode == 1) {
                                    // The second sentence adds two stars only from 0 or 1. From 2
                                    // or 3 the correct answer still plays the success sound but
                                    // changes nothing.
                                    if (nowword.getPosition() == 0 || nowword.getPosition() == 1) {
                                        nowword.setPosition(nowword.getPosition() + 2);
                                        nowword.setPositionStr("" + nowword.getPosition());
                                        refreshStar();
                                        if (myuser.downloaded)
                                            ApiClient.getInstance(null).reportTask1(PrefsUtil.getUserId(MyApplication.getInstance()),
                                                    nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getPositionStr());
                                        else
                                            ApiClient.getInstance(null).submitExampleTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getPositionStr());
                                        ToastUtil.show("恭喜您在此环节又获得两颗星！");
                                        if (nowword.getPosition() == 3
                                                && nowword.getChapterCount() == 3
                                                && nowword.getProgress() == 3
                                                && nowword.getFullTrophy() == null) {
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.VISIBLE);
                                            playTwoAudio();
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setFullTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        } else if (nowword.getChapterCount() > 0
                                                && nowword.getProgress() > 0
                                                && nowword.getPartTrophy() == null) {
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playOneAudio();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setPartTrophy(true);
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }, 3000);
                                            return;
                                        }
                                    } else
                                        return;
                                } else
                                    return;


                                // Reached after a score change that earns no trophy. The host
                                // still has to learn the new score.
                                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                return;
                            } else {
                                playErrorAudio();
                            }
                        }
                        return;
                    }
                }
            });
            flowlayout.addView(textView);
        }

        // The speaker icon of the exercise plays this sentence's audio through playSentence.
        ps_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSentence(ps_iv, item.getSentence());
            }
        });
        // Replaces the main content with the exercise panel. The back button, lf_ll and
        // BackKeydown reverse this.
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a list row's views, so that a recycled row skips the findViewById lookups.
     */
    public class  SentenceViewHolder {
        public TextView sentenceText, translationText;
        public ImageView soundIcon, practiceIcon;

        public SentenceViewHolder(ImageView soundIcon, ImageView practiceIcon, TextView sentenceText, TextView translationText) {
            this.sentenceText = sentenceText;
            this.translationText = translationText;
            this.soundIcon = soundIcon;
            this.practiceIcon = practiceIcon;
        }
    }

    /**
     * Row adapter for wordSentenceList. Each row plays its audio when its icon or text is tapped,
     * and opens the ordering exercise from its practice icon.
     */
    public class SentenceAdapter extends BaseListAdapter<SentenceItem> {
        public SentenceAdapter(Context context, ArrayList<SentenceItem> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, since the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SentenceViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_sentence_item, parent, false);
                TextView sentenceText = (TextView) convertView.findViewById(R.id.tv);
                TextView translationText = (TextView) convertView.findViewById(R.id.tv2);
                ImageView soundIcon = (ImageView) convertView.findViewById(R.id.iv);
                ImageView practiceIcon = (ImageView) convertView.findViewById(R.id.lianxi_iv);

                holder = new SentenceViewHolder(soundIcon, practiceIcon, sentenceText, translationText);

                convertView.setTag(holder);//将Holder存储到convertView中
            } else {
                holder = (SentenceViewHolder) convertView.getTag();//重新获取ViewHolder
            }

            final SentenceItem item = list.get(position);

            holder.sentenceText.setText(AppState.format(item.getAnswer()));
            // The translation goes through AppState.format only when it contains "<". Plain text
            // is set as is.
            if (!TextUtils.isEmpty(item.getOption()))
                holder.translationText.setText(item.getOption().contains("<") ? AppState.format(item.getOption()) : item.getOption());

            // Rows without audio hide the speaker icon. The text tap still calls playSentence,
            // which returns at once on a null source.
            if (item.getSentence() != null) {
                holder.soundIcon.setVisibility(View.VISIBLE);
            } else {
                holder.soundIcon.setVisibility(View.GONE);
            }
            final SentenceViewHolder viewHolder = holder;
            View.OnClickListener playClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(viewHolder.soundIcon, item.getSentence());
                }
            };
            holder.soundIcon.setOnClickListener(playClickListener);
            holder.sentenceText.setOnClickListener(playClickListener);
            // The row position is passed as doSentence's mode, which decides how many stars
            // solving this sentence can add.
            holder.practiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSentence(item, position);
                }
            });
            return convertView;
        }
    }
}
