/*
 * Runs one spelling question for a word taken from a list: the meaning text is shown, every
 * character of the answer gets a slot (spaces get a fixed gap), and the answer's distinct letters
 * become sorted tiles that fill the first open slot when tapped. load() must run before the
 * overridden hooks, which read the word it picks. initData() builds the slots and tiles,
 * initView() sets the title and setListener() wires play, favorite, back, clear and hint. Filling
 * the last slot triggers the check, which colors the letters and plays a right or error sound. A
 * full match raises the word's progress and hands the list to the hosting activity through
 * OnSpellDataChangeListener, while favorite requests report back through two main-looper Handlers.
 */
package app.exercise.word.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.net.api.ApiClient;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;
import app.util.PrefsUtil;
import com.gyf.immersionbar.ImmersionBar;

//单词拼写，题型3
@ContentView(R.layout.fragment_word_spell3)
public class WordSpellFragment2 extends BaseFragment {
    private Word nowword;//当前单词
    /**
     * Answer text; its length fixes the number of slots, and character i matches child i of
     * iflowlayout and entry i of ifWriteList.
     */
    private String word;//正确单词
    /**
     * Audio source picked in initData(): a URL, a cached file path, a proxy URL, or empty, which
     * makes playAudio() do nothing.
     */
    private String word_audio;//word的音频
    /**
     * Position of nowword in wordArrayList, shown one-based in the title.
     */
    private int _index;
    /**
     * Full word list; it goes back to the listener after the current word's progress changes.
     */
    public List<Word> wordArrayList;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    /**
     * Receives the sorted letter tiles.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    /**
     * Receives one view per character of word, in order, so child i is the slot for
     * word.charAt(i).
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * Hosting activity, cast in initData(); if it does not implement OnSpellDataChangeListener the
     * cast throws ClassCastException.
     */
    public OnSpellDataChangeListener mOnSpellBundleDataChangeListener;
    /**
     * One flag per character of word: true when the slot is filled or is a space, false while
     * open; tile taps fill the lowest false index.
     */
    private List<Boolean> ifWriteList;
    /**
     * Static, so one player is shared by every instance of this fragment; playAudio() creates it
     * once and resets it for each later play.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Counts wrong letters summed over all full attempts on this word, not the number of attempts;
     * it decides the progress reached on success.
     */
    private int wrong_time;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    @Override
    public void initData() {
        // Each time the data is built, the mistake count starts again from zero.
        wrong_time = 0;
        mOnSpellBundleDataChangeListener = (OnSpellDataChangeListener) getActivity();
        word = nowword.getNoteText();//正确的单词
        // With downloaded data, audio comes from the word's info, or else from a URL ending in the
        // title; without it, a file cached as cachePath + curBook + "_" + title is preferred over
        // a proxy URL built from series and title.
        if (myuser.downloaded) {
            if (nowword.getInfo() != null) {
                word_audio = nowword.getInfo().getAudio();
            } else {
                word_audio = "http://audio.example/upload/word/mp3/" + nowword.getTitle();//发音mp3
            }
            // A word with no title has no sound to offer, so the play button is hidden.
            if (TextUtils.isEmpty(nowword.getTitle())) {
                play_iv.setVisibility(View.GONE);
            }
        } else {
            // Both title and series are needed to name either the cached file or the proxy source;
            // otherwise audio stays empty and the button is hidden.
            if (!TextUtils.isEmpty(nowword.getTitle()) && !TextUtils.isEmpty(nowword.series)) {
                String aname = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                if (new File(aname).exists()) {
                    word_audio = aname;
                } else {
                    word_audio = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getTitle());
                }
            } else {
                word_audio = "";
                play_iv.setVisibility(View.GONE);
            }
        }
        if (nowword.getStatus() != null) {
            zh_tv.setText(nowword.getStatus());//中文意思
        }
        // The flags and the slot views are built together, one per character, so their indexes
        // stay aligned.
        ifWriteList = new ArrayList<>();
        List<String> letterList = new ArrayList<>();
        // Every character, spaces included, gets one view. For example, "ice cream" gives nine
        // views, and the fourth is a gap.
        for (int i = 0; i < word.length(); i++) {
            TextView contentTv = null;
            // A space is flagged as already written, so tiles skip it and the completeness check
            // treats it as done; its view has no underline background and no click listener.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                contentTv = new TextView(getActivity());
                contentTv.setHeight(DensityUtil2.dp2px(getContext(), 50));
                contentTv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentTv.setPadding(0, 0, 0, 5);
                contentTv.setMinWidth(DensityUtil2.dp2px(getContext(), 30));
                contentTv.setTag(i);
                contentTv.setText("    ");
            } else {
                // A letter slot starts open and shows blank text over an underline background.
                ifWriteList.add(i, false);
                contentTv = new TextView(getActivity());
                contentTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                contentTv.setHeight(DensityUtil2.dp2px(getContext(), 50));
                contentTv.setTextSize(DensityUtil2.dp2px(getContext(), 14));
                contentTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                contentTv.setLayoutParams(params);
                contentTv.setBackgroundResource(R.mipmap.word_line_bg_03);
                contentTv.setPadding(0, 0, 0, 5);
                contentTv.setMinHeight(DensityUtil2.dp2px(getContext(), 50));
                contentTv.setTag(i);
                contentTv.setText("  ");
                // Effectively final copy so the click listener can refer to this view.
                TextView finalContentTv = contentTv;
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //清空该格已填的字母
                        if (finalContentTv.getText().length() > 0) {
                            finalContentTv.setText("  ");
                            finalContentTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                            // The tag holds the slot's index; reopening that flag lets the next
                            // tile tap fill this slot.
                            ifWriteList.set((Integer) finalContentTv.getTag(), false);
                        }
                    }
                });
            }
            iflowlayout.addView(contentTv);
            // Collects each non-space character once; startsWith(" ", i) tests the same single
            // character as the space check above.
            if (!letterList.contains(word.substring(i, i + 1)) && !word.startsWith(" ", i)) {
                letterList.add(word.substring(i, i + 1));
            }
        }
        String[] arr = letterList.toArray(new String[0]);
        // String natural order compares UTF-16 values, so capitals sort before lower case. For
        // example, "apple" yields tiles a, e, l, p.
        Arrays.sort(arr);
        //按字母顺序生成备选字母
        for (int i = 0; i < arr.length; i++) {
            TextView contentTv = new TextView(getContext());
            contentTv.setTag(i);
            contentTv.setTextColor(Color.parseColor("#ffffff"));
            contentTv.setHeight(DensityUtil2.dp2px(getContext(), 38));
            contentTv.setTextSize(DensityUtil2.dp2px(getContext(), 8));
            contentTv.setText(arr[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
            contentTv.setLayoutParams(params);

            contentTv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
            contentTv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
            contentTv.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes this tile's letter into the first open slot. When no slot is open the
                    // tap does nothing, so after a wrong full answer the user has to clear slots
                    // before trying again.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            ((TextView) iflowlayout.getChildAt(i)).setText(contentTv.getText());
                            ifWriteList.set(i, true);
                            boolean iswriteall = true;
                            //如果都写了
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {//有一个还未填
                                    iswriteall = false;
                                    break;
                                }
                            }
                            // The check runs only on the tap that fills the last open slot.
                            if (iswriteall) {
                                boolean allright = true;
                                // Compares each non-space slot with its letter in word and colors
                                // it green or red. wrong_time grows once per wrong letter, so two
                                // wrong letters in one attempt add two.
                                for (int k = 0; k < word.length(); k++) {
                                    if (!word.substring(k, k + 1).contains(" ")) {
                                        TextView tempTxv = (TextView) iflowlayout.getChildAt(k);
                                        if (!tempTxv.getText().equals(word.substring(k, k + 1))) {
                                            tempTxv.setTextColor(getResources().getColor(R.color.truered));
                                            allright = false;
                                            wrong_time++;
                                        } else {
                                            tempTxv.setTextColor(getResources().getColor(R.color.truegreen));
                                        }
                                    }
                                }
                                if (allright) {
                                    playRightAudio();
                                    // Progress from mistakes: none sets 3 outright, one raises it
                                    // to at least 2, and more raise it to at least 1. A higher
                                    // value is never lowered by these two branches; for example,
                                    // progress 2 with wrong_time 3 stays 2.
                                    if (wrong_time == 0) {
                                        nowword.setProgress(3);
                                    } else if (wrong_time == 1) {
                                        if (nowword.getProgress() < 2) {
                                            nowword.setProgress(2);
                                        }
                                    } else if (wrong_time > 1) {
                                        if (nowword.getProgress() < 1) {
                                            nowword.setProgress(1);
                                        }
                                    }
                                    // Only a fully correct spelling reports back, passing the
                                    // whole list whose current entry now holds the new progress.
                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                } else {
                                    playErrorAudio();
                                }
                            }
                            // Stops after one slot so each tap fills exactly one.
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(contentTv);
        }
        if (nowword.getCopyright() != null && nowword.getCopyright().equals("1")) {
            sc_iv.setImageResource(R.mipmap.shoucang3);//已收藏图标
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);//未收藏图标
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransformEnable(false);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void initView() {
        // Title is position over total, one-based: index 2 in a list of 10 shows 3/10.
        title_tv.setText(String.format(Locale.getDefault(), "单词拼写%d/%d", _index + 1, wordArrayList.size()));
    }

    /**
     * Must run before initData() and initView(), which read nowword, _index and wordArrayList; i
     * must be a valid index, or get() throws.
     */
    public void load(List<Word> wordArrayList, int i) {
        this.wordArrayList = wordArrayList;
        _index = i;
        nowword = wordArrayList.get(i);
    }

    @Override
    public void setListener() {
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nowword.getCopyright() != null) {
                    if (nowword.getCopyright().equals("1")) {
                        if(myuser.downloaded) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        }else{
                            ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
                        }
                    } else {
                        if(myuser.downloaded){
                            ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        }else{
                            ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(),nowword.getUnitId());
                        }
                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, so finish is skipped then.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens every non-space slot and resets its color; spaces keep their true flag
                // so tiles never fill them.
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        TextView contentTv = (TextView) iflowlayout.getChildAt(i);
                        contentTv.setText("  ");
                        contentTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the answer for three seconds; the Handler is made on the click's main
                // thread, so the hide also runs there.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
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
     * Empty audio returns at once. Otherwise the shared player is created on first use or reset on
     * later ones, then given the source and prepared asynchronously. Playback and the playing icon
     * start only in onPrepared, and onCompletion restores the idle icon. An IOException from
     * setDataSource is only printed, so no sound plays.
     */
    private void playAudio() {
        if (TextUtils.isEmpty(word_audio)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);//播放中图标
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);//播放结束恢复图标
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // reset() returns the player to its idle state, which setDataSource requires after
                // an earlier use.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);//播放中图标
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);//播放结束恢复图标
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the hosting activity; it receives the word list after a correct spelling has
     * updated the current word's progress.
     */
    public interface OnSpellDataChangeListener {
        void OnSpellDataChanged(List<Word> wordArrayList);
    }
    /**
     * Runs on the main looper so it can touch views. Message 43 carries an ApiResult: a null
     * result or non-zero code shows an error toast and stops, while code 0 falls through into case
     * 142, which marks the word favorited and swaps the icon. Message 142 applies that directly,
     * and other what values are ignored.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 43:
                    ApiResult result = (ApiResult) msg.obj;
                    if (result == null || result.getCode() != 0) {
                        ToastUtil.show("添加收藏异常！");
                        return;
                    }
                case 142://添加收藏
                    nowword.setCopyright("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);//已收藏图标
                    ToastUtil.show("已添加收藏！");
                    break;
            }

        }
    };
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 44:
                    ApiResult result = (ApiResult) msg.obj;
                    if (result == null || result.getCode() != 0) {
                        ToastUtil.show("取消收藏异常！");
                        return;
                    }
                case 142://取消收藏
                    nowword.setCopyright("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);//未收藏图标
                    ToastUtil.show("已取消收藏！");
                    break;
            }
        }
    };
}
