/*
 * Runs a spelling drill over a word list passed in as JSON through AppState. For the current word
 * it shows the meaning, plays the word's audio, and builds one blank slot per character plus a
 * sorted keyboard of candidate letters. Each key press fills the leftmost empty slot. Once every
 * slot is full, the answer is checked letter by letter, coloured, and the word's right or wrong
 * counter is raised. loadData rebuilds both flow layouts and resets ifWriteList, the per-character
 * filled flags shared by the slot, keyboard and clear handlers, so those handlers rely on loadData
 * having run at least once. The next button walks _index through the list and, after the last
 * word, opens a results panel whose rows jump back to any word; one static MediaPlayer is reused
 * for every playback and released in onDestroy.
 */
package com.brineria.rjbczbdc.word;

import app.exercise.word.ui.Word;
import app.util.DensityUtil2;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.exs.ActivityExercise;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.AppState;
import app.common.json.JsonUtil;
import app.exercise.word.adapter.BaseListAdapter;

/**
 * The layout comes from the ContentView annotation rather than a setContentView call, and the
 * ViewInject fields below are resolved against it.
 */
@ContentView(R.layout.activity_word_lr)
public class WordLRActivity extends BaseActivity {
    /**
     * Adapter for the results panel: one row per word showing its text and its hint, error and
     * right counters; tapping a row closes the panel and reloads that word into the drill.
     */
    public class WordListAdapter extends BaseListAdapter<Word> {
        @Override
        public long getItemId(int position) {
            return position;
        }

        public WordListAdapter(Context context, List<Word> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WordViewHolder holder;
            // View-holder reuse: the four TextViews are looked up once per inflated row and cached
            // in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.word_lr_list_item, parent, false);
                TextView wordText = (TextView) convertView.findViewById(R.id.tv1);
                TextView hintText = (TextView) convertView.findViewById(R.id.tv2);
                TextView wrongText = (TextView) convertView.findViewById(R.id.tv3);
                TextView rightText = (TextView) convertView.findViewById(R.id.tv4);
                holder = new WordViewHolder(wordText, hintText, wrongText, rightText);
                convertView.setTag(holder);
            } else {
                holder = (WordViewHolder) convertView.getTag();
            }

            Word word = list.get(position);
            holder.wordText.setText(word.getNoteText());
            // The counters are read through the same getters the drill writes to: getReadCount for
            // hints, getIndex for errors and getDepth for correct answers, matching the labels set
            // in loadData.
            holder.hintCount.setText(String.valueOf(word.getReadCount()));
            holder.errorCount.setText(String.valueOf(word.getIndex()));
            holder.rightCount.setText(String.valueOf(word.getDepth()));

            // A fresh listener is attached on every bind, so a recycled row always jumps to its
            // current position rather than the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the closing branch of the title toggle, so the panel flag and the
                    // label stay in step before the chosen word is loaded.
                    if_open_rs = false;
                    title_rt_tv.setText("拼写结果");
                    rs_sl.setVisibility(View.INVISIBLE);
                    exercise_rl.setVisibility(View.GONE);
                    // _index must change together with loadData, otherwise the next button would
                    // continue from the previously drilled word.
                    _index = position;
                    loadData(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the four row TextViews in the order word, hint, error, right, as built in getView.
     */
    public static class WordViewHolder {
        public TextView wordText;
        public TextView hintCount;
        public TextView errorCount;
        public TextView rightCount;

        public WordViewHolder(TextView wordText, TextView hintCount, TextView errorCount, TextView rightCount) {
            this.wordText = wordText;
            this.hintCount = hintCount;
            this.errorCount = errorCount;
            this.rightCount = rightCount;
        }
    }

    /**
     * Holds one flag per character of word, in the same order as the children of iflowlayout. A
     * flag is true once its slot holds a letter, and is preset to true for spaces so they never
     * take input.
     */
    private List<Boolean>     ifWriteList;

    /**
     * Parsed from AppState in initData; every index used by loadData and the next button points
     * into this list.
     */
    public List<Word>         wordArrayList;
    private String            word;
    @ViewInject(R.id.play_iv)
    private ImageView         play_iv;
    /**
     * Position of the word being drilled; starts at 0 and changes only through the next button or
     * a tap on a results row.
     */
    private int               _index      = 0;

    @ViewInject(R.id.zh_tv)
    private TextView          zh_tv;

    @ViewInject(R.id.flowlayout)
    private FlowLayout        flowlayout;

    @ViewInject(R.id.iflowlayout)
    private FlowLayout        iflowlayout;

    @ViewInject(R.id.clear_bt)
    private Button            clear_bt;

    /**
     * Pool of filler letters for the keyboard; only these lowercase letters are ever added beyond
     * the word's own characters.
     */
    private static final String    BZLB     = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Source handed to MediaPlayer.setDataSource; set by loadData, and left at the previous word's
     * value when the not-downloaded branch meets a word with an empty title.
     */
    private String            word_audio;

    /**
     * Static, so one player is shared by every instance of the activity and kept between words;
     * playAudio resets it rather than creating another.
     */
    private static MediaPlayer mediaPlayer;

    @ViewInject(R.id.tv1)
    private TextView           tv1;

    @ViewInject(R.id.tv2)
    private TextView           tv2;

    @ViewInject(R.id.tv3)
    private TextView           tv3;

    @ViewInject(R.id.tv4)
    private TextView           tv4;

    @ViewInject(R.id.tish_tv)
    private TextView           tish_tv;

    @ViewInject(R.id.listview)
    private ListView           listView;

    @ViewInject(R.id.rs_sl)
    private ScrollView        rs_sl;

    @ViewInject(R.id.bt1)
    private Button            bt1;

    @ViewInject(R.id.bt2)
    private Button            bt2;

    @ViewInject(R.id.word_ts_bt)
    private Button            word_ts_bt;

    @ViewInject(R.id.title_tv)
    public TextView        title_tv;

    @ViewInject(R.id.title_rt_tv)
    public TextView        title_rt_tv;

    @ViewInject(R.id.left_ll)
    private LinearLayout   left_ll;

    /**
     * Created the first time the results panel opens; later openings only refresh it, since the
     * drill updates the Word objects in place.
     */
    private WordListAdapter    listViewAdapter;
    /**
     * The Word being drilled; the keyboard and hint handlers change its counters directly, which
     * is what the results list then shows.
     */
    private Word nowword;

    @ViewInject(R.id.exercise_rl)
    private RelativeLayout     exercise_rl;

    /**
     * A non-empty value makes the exercise area appear whenever the results panel opens.
     */
    private String             exercise_str;
    /**
     * Tracks whether the results panel is open, so the title-right label can toggle between
     * opening and closing it.
     */
    private boolean            if_open_rs  = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the drill for wordArrayList[index]. Both flow layouts are emptied first, so their
     * children line up again with the freshly created ifWriteList.
     */
    private void loadData(int index) {
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        nowword = wordArrayList.get(index);
        // Progress is shown 1-based: index 2 in a list of 5 words reads 3/5.
        tv1.setText(String.format(Locale.getDefault(), "%d/%d", index + 1, wordArrayList.size()));
        tv2.setText(String.format(Locale.getDefault(), "提示%d次", nowword.getReadCount()));
        tv3.setText(String.format(Locale.getDefault(), "错误%d次", nowword.getIndex()));
        tv4.setText(String.format(Locale.getDefault(), "正确%d次", nowword.getDepth()));
        word = nowword.getNoteText();

        // In the downloaded branch the source is the word info's description, or a remote path
        // built from the title when info is null; the other branch works from the title only.
        if (myuser.downloaded) {
            if (nowword.getInfo() != null) {
                word_audio = nowword.getInfo().getDescription();
            } else {
                word_audio = "http://words.example/upload/word/mp3/" + nowword.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(nowword.getTitle())) {
                // Prefer the downloaded file, otherwise stream through the caching proxy
                String path = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                if (!new File(path).exists()) {
                    path = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getTitle());
                }
                word_audio = path;
            }
        }
        zh_tv.setText(nowword.getMeaning());
        // A new list on each load keeps flags from the previous word from leaking into this one;
        // entries are added at index i, which always equals the current size, so each add is a
        // plain append.
        ifWriteList = new ArrayList();
        ArrayList<String> bzlbList = new ArrayList();
        // One child view is made per character, spaces included, which keeps child position equal
        // to character position for the keyboard and clear handlers.
        for (int i = 0; i < word.length(); i++) {
            TextView textView;
            // A space becomes a plain spacer with no click handler and is flagged as already
            // filled.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                textView = new TextView(this);
                textView.setHeight(DensityUtil2.dp2px(this, 50.0f));
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 0, 0, 5);
                textView.setMinWidth(DensityUtil2.dp2px(this, 30.0f));
                textView.setTag(i);
                textView.setText("    ");
            } else {
                ifWriteList.add(i, false);
                textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                textView.setHeight(DensityUtil2.dp2px(this, 50.0f));
                textView.setTextSize(DensityUtil2.dp2px(this, 14.0f));
                // Centred at the bottom, which puts the letter on the
                // underline.
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.mipmap.word_line_bg_03);
                textView.setPadding(0, 0, 0, 5);
                textView.setMinHeight(DensityUtil2.dp2px(this, 50.0f));
                textView.setTag(i);
                textView.setText("  ");

                final TextView finalTextView = textView;
                // Tapping a slot empties it and reopens it for input; the placeholder "  " also
                // has length 2, so untouched slots pass the check as well.
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalTextView.getText().length() > 0) {
                            finalTextView.setText("  ");
                            finalTextView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                            ifWriteList.set((Integer) finalTextView.getTag(), false);
                        }
                    }
                });
            }
            iflowlayout.addView(textView);

            // Collects each distinct non-space character once, in order of first appearance; the
            // comparison is case-sensitive.
            if (!bzlbList.contains(word.substring(i, i + 1)) && !word.startsWith(" ", i)) {
                bzlbList.add(word.substring(i, i + 1));
            }
        }

        // Pads the distinct letters with unused alphabet letters: up to 10 keys when there are at
        // most 10, up to 15 when there are 11 to 15, and none beyond that. For "cat", the set c,
        // a, t gains b, d, e, f, g, h, i, and the loop stops at j once ten keys exist.
        ArrayList<String> bzlbList2 = new ArrayList(bzlbList);
        if (bzlbList.size() <= 10) {
            for (int i2 = 0; i2 < BZLB.length(); i2++) {
                if (!bzlbList2.contains(BZLB.substring(i2, i2 + 1))) {
                    if (bzlbList2.size() < 10) {
                        bzlbList2.add(BZLB.substring(i2, i2 + 1));
                    } else {
                        break;
                    }
                }
            }
        } else if (bzlbList.size() <= 15) {
            for (int i2 = 0; i2 < BZLB.length(); i2++) {
                if (!bzlbList2.contains(BZLB.substring(i2, i2 + 1))) {
                    if (bzlbList2.size() < 15) {
                        bzlbList2.add(BZLB.substring(i2, i2 + 1));
                    } else {
                        break;
                    }
                }
            }
        }

        // Sorting mixes the word's own letters in with the fillers, so "cat" gives the keys a b c
        // d e f g h i t.
        String[] bzlb1 = bzlbList2.toArray(new String[0]);
        Arrays.sort(bzlb1);
        for (int i3 = 0; i3 < bzlb1.length; i3++) {
            final TextView letterView = new TextView(this);
            // The tag is the key's position in the sorted keyboard, not a slot index.
            letterView.setTag(i3);
            letterView.setTextColor(Color.parseColor("#ffffff"));
            letterView.setHeight(DensityUtil2.dp2px(this, 50.0f));
            letterView.setTextSize(DensityUtil2.dp2px(this, 10.0f));
            letterView.setText(bzlb1[i3]);
            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(DensityUtil2.dp2px(this, 5.0f), DensityUtil2.dp2px(this, 5.0f), DensityUtil2.dp2px(this, 5.0f), DensityUtil2.dp2px(this, 5.0f));
            letterView.setLayoutParams(llp);
            letterView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            letterView.setGravity(Gravity.CENTER);
            letterView.setMinWidth(DensityUtil2.dp2px(this, 50.0f));
            letterView.setMinHeight(DensityUtil2.dp2px(this, 50.0f));
            // A key press fills only the leftmost open slot and then returns; when no slot is open
            // it does nothing.
            letterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            ((TextView) iflowlayout.getChildAt(i)).setText(letterView.getText());
                            ifWriteList.set(i, true);
                            // Grading starts only when this scan finds no open slot, that is, when
                            // the press just filled the last one.
                            boolean ifwrite = true;
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {
                                    ifwrite = false;
                                    break;
                                }
                            }
                            if (ifwrite) {
                                ifwrite = true;
                                // Spaces are skipped. Each letter slot is compared with its
                                // character of word and coloured green or red, and one mismatch
                                // marks the whole attempt wrong.
                                for (int k = 0; k < word.length(); k++) {
                                    if (!word.substring(k, k + 1).contains(" ")) {
                                        TextView textView1 = (TextView) iflowlayout.getChildAt(k);
                                        if (textView1.getText().equals(word.substring(k, k + 1))) {
                                            textView1.setTextColor(getResources().getColor(R.color.truegreen));
                                        } else {
                                            textView1.setTextColor(getResources().getColor(R.color.truered));
                                            ifwrite = false;
                                        }
                                    }
                                }
                                if (ifwrite) {
                                    playAudio();
                                    playRightAudio();
                                    // A correct attempt raises getDepth and a wrong one raises
                                    // getIndex. The slots stay filled and coloured until they are
                                    // cleared or tapped.
                                    nowword.setDepth(nowword.getDepth() + 1);
                                    tv4.setText(String.format(Locale.getDefault(), "正确%d次", nowword.getDepth()));
                                    return;
                                }
                                nowword.setIndex(nowword.getIndex() + 1);
                                tv3.setText(String.format(Locale.getDefault(), "错误%d次", nowword.getIndex()));
                                playErrorAudio();
                                return;
                            }
                            return;
                        }
                    }
                }
            });
            flowlayout.addView(letterView);
            playAudio();
        }
    }

    /**
     * Plays word_audio on the shared player. A null player is created; an existing one is reset to
     * idle so a new source can be set. Playback starts asynchronously from the prepared callback,
     * which also swaps the play icon, and completion swaps it back.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                // An unreadable source only prints the stack trace; the player stays unprepared,
                // so nothing plays.
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the static player makes the next playAudio call build a new one
        // instead of reusing a released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void initData() {
        // Both inputs come from AppState; a null or empty word list shows an error toast and loads
        // nothing.
        String s = AppState.wordListJson;
        exercise_str = AppState.exerciseData;
        if (s != null && !s.equals("")) {
            wordArrayList = JsonUtil.parseList(s, Word.class);
            // Loads _index, which is 0 on a fresh activity.
            loadData(_index);
        } else {
            ToastUtil.show("数据错误！");
        }
    }

    @Override
    public void initImmersionBar() {
        // Registers the toolbar as the immersion title bar and asks for dark status-bar text.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        title_tv.setText("单词拼写");
        title_rt_tv.setText("拼写结果");
    }

    @Override
    public void setListener() {
        // The handlers below read word, nowword and ifWriteList, so they depend on loadData having
        // run at least once.
        play_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        // Moves to the next word. On the last word it instead opens the results panel using the
        // same steps as the title toggle, refreshing the adapter if it already exists.
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_index < wordArrayList.size() - 1) {
                    _index++;
                    loadData(_index);
                    return;
                }
                title_rt_tv.setText("关闭结果");
                rs_sl.setVisibility(View.VISIBLE);
                if (!exercise_str.equals("")) {
                    exercise_rl.setVisibility(View.VISIBLE);
                }
                if_open_rs = true;
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                } else {
                    listViewAdapter = new WordListAdapter(getBaseContext(), wordArrayList);
                    listView.setAdapter(listViewAdapter);
                }
            }
        });
        // Toggles the results panel on if_open_rs; closing hides the scroll view as INVISIBLE but
        // the exercise area as GONE.
        title_rt_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!if_open_rs) {
                    title_rt_tv.setText("关闭结果");
                    rs_sl.setVisibility(View.VISIBLE);
                    if (!exercise_str.equals("")) {
                        exercise_rl.setVisibility(View.VISIBLE);
                    }
                    if_open_rs = true;
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        listViewAdapter = new WordListAdapter(getBaseContext(), wordArrayList);
                        listView.setAdapter(listViewAdapter);
                    }
                } else {
                    title_rt_tv.setText("拼写结果");
                    rs_sl.setVisibility(View.INVISIBLE);
                    exercise_rl.setVisibility(View.GONE);
                    if_open_rs = false;
                }
            }
        });
        left_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ActivityExercise with a plain intent that carries no extras.
                Intent intent = new Intent(WordLRActivity.this, ActivityExercise.class);
                startActivity(intent);
            }
        });
        clear_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties every letter slot and restores its default colour; space slots keep
                // their true flag.
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        TextView textView1 = (TextView) iflowlayout.getChildAt(i);
                        textView1.setText("  ");
                        textView1.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }
            }
        });
        word_ts_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the whole word, then hides it again after 3000 ms through a delayed post
                // on a Handler bound to the current thread.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                nowword.setScore(nowword.getReadCount() + 1);
                tv2.setText(String.format(Locale.getDefault(), "提示%d次", nowword.getReadCount()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
}
