/*
 * Plays a list of words in order, showing each word's texts and image and reading its audio a set
 * number of times with a set pause between reads. onCreate parses the list from AppState, shows
 * the first word and attaches the prepared and completion listeners to one shared player. From
 * then on, the completion listener advances play_index and now_read_times and schedules play(),
 * which resets the player and loads the next source. if_playing is the shared switch that bt1, the
 * settings link, onResume and onDestroy clear to stop that chain. The read count and the pause
 * length come from PrefsUtil in onResume, which runs after onCreate.
 */
package com.brineria.rjbczbdc.word;

import app.exercise.word.AppState;
import app.exercise.word.ui.Word;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import app.common.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_word_order_play)
public class WordOrderPlayActivity extends BaseActivity {
    /**
     * Static, so it is held by the class rather than the page; onDestroy releases and nulls it,
     * and onCreate makes a fresh one only after the list JSON passes its check.
     */
    private static MediaPlayer mediaPlayer;
    @ViewInject(R.id.bt1)
    public Button bt1;
    /**
     * Built once in onCreate with rounded corners and the launcher icon as the failure image, then
     * reused for every image bind in onCreate and play().
     */
    public ImageOptions imageOptions;
    @ViewInject(R.id.index_tv)
    public TextView index_tv;
    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.right_ll)
    public LinearLayout right_ll;
    @ViewInject(R.id.right_tv)
    public TextView right_tv;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    /**
     * Parsed in onCreate from AppState.wordListJson; stays null when that JSON is null or empty,
     * because onCreate returns before parsing.
     */
    public List<Word> wordArrayList;
    /**
     * Zero-based index of the word on screen; index_tv shows it plus one over the list size.
     */
    private int play_index = 0;
    /**
     * Starts true so the first word sounds as soon as it is prepared; onPrepared, the completion
     * listener and the delayed runnable all check it before going on.
     */
    private boolean if_playing = true;
    /**
     * Pause in milliseconds between reads; onResume replaces the 2000 default with the stored
     * setting.
     */
    private int time_jg = 2000;
    /**
     * How many times each word is read; the default of 2 is replaced in onResume.
     */
    private int read_times = 2;
    /**
     * Counts the reads of the current word from zero, so the word is done once this reaches
     * read_times minus one.
     */
    private int now_read_times = 0;

    @Override
    public void initImmersionBar() {
        // Sets up the immersive status bar, with the toolbar view treated as the title bar and the
        // status-bar text drawn dark.
        ImmersionBar with = ImmersionBar.with(this);
        with.titleBar(R.id.toolbar);
        with.statusBarDarkFont(true);
        with.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title_tv.setText("单词趣背");
        this.right_tv.setText("跟读设置");
        // right_ll is shown because its click opens the reading settings.
        this.right_ll.setVisibility(View.VISIBLE);
        this.imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5.0f)).setImageScaleType(ImageView.ScaleType.FIT_CENTER).setFailureDrawableId(R.mipmap.ic_launcher).build();
        String wordJson = AppState.wordListJson;
        // With no list JSON the page shows an error toast and stops here, so no player is made and
        // no word is shown.
        if (wordJson == null || wordJson.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        // An empty list here would make the get(play_index) calls below throw, since nothing
        // checks the size.
        this.wordArrayList = JsonUtil.fromJson(wordJson, Word.class);
        this.index_tv.setText(String.format(Locale.getDefault(), "1/%d", this.wordArrayList.size()));
        mediaPlayer = new MediaPlayer();
        // STREAM_MUSIC sends the reading through the media volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The first word's texts; tv2 and tv3 keep their layout text when the values are null,
        // whereas play() sets them without a check.
        this.tv1.setText(this.wordArrayList.get(this.play_index).getNoteText());
        if (this.wordArrayList.get(this.play_index).getCoverUrl() != null) {
            this.tv2.setText(this.wordArrayList.get(this.play_index).getCoverUrl());
        }
        if (this.wordArrayList.get(this.play_index).getStatus() != null) {
            this.tv3.setText(this.wordArrayList.get(this.play_index).getStatus());
        }
        // Index 0 equals play_index at this point. When myuser.downloaded is set, the image comes
        // from the remote image folder named by the language code.
        if (myuser.downloaded) {
            x.image().bind(this.iv, "http://files.example/upload/word/img/" + this.wordArrayList.get(0).getLanguageCode(), this.imageOptions, null);
        } else {
            // Prefer the locally cached file, otherwise stream it through the proxy
            String myacacheFilePath = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(0).getLanguageCode();
            // Cache names join cachePath, curBook, an underscore and the file name, so book 3 with
            // file cat.jpg gives cachePath followed by 3_cat.jpg.
            if (!new File(myacacheFilePath).exists()) {
                // The proxy URL is built from the word's format value with the file name appended
                // as a filename parameter.
                myacacheFilePath = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(0).format + "&filename=" + this.wordArrayList.get(0).getLanguageCode());
            }
            x.image().bind(this.iv, myacacheFilePath, this.imageOptions, null);
        }
        // The player is new, so this check passes on entry. Audio comes from the title file first
        // and the cover path second, and a word with neither ends onCreate before the completion
        // listener is set, so nothing is read.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (this.wordArrayList.get(this.play_index).getTitle() != null && !this.wordArrayList.get(this.play_index).getTitle().equals("")) {
                try {
                    // When downloaded, the info object's title audio is used if present, otherwise
                    // the remote mp3 folder by title file name; when not downloaded, the cache or
                    // proxy is used as for the image.
                    if (myuser.downloaded) {
                        if (this.wordArrayList.get(this.play_index).getInfo() != null) {
                            mediaPlayer.setDataSource(this.wordArrayList.get(this.play_index).getInfo().getTitleAudio());
                        } else {
                            mediaPlayer.setDataSource("http://files.example/upload/word/mp3/" + this.wordArrayList.get(this.play_index).getTitle());
                        }
                    } else {
                        String myacacheFilePath2 = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(this.play_index).getTitle();
                        if (!new File(myacacheFilePath2).exists()) {
                            myacacheFilePath2 = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(this.play_index).series + "&filename=" + this.wordArrayList.get(this.play_index).getTitle());
                        }
                        mediaPlayer.setDataSource(myacacheFilePath2);
                    }
                    // prepareAsync returns at once, and sound starts only in onPrepared, which
                    // checks if_playing, so a pause before preparation ends keeps the word silent.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            if (WordOrderPlayActivity.this.if_playing) {
                                arg0.start();
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failed setDataSource is only logged; nothing is prepared, so no completion
                    // arrives and the reading chain never starts.
                    e.printStackTrace();
                }
            } else if (this.wordArrayList.get(this.play_index).getCoverPath() != null && !this.wordArrayList.get(this.play_index).getCoverPath().equals("")) {
                try {
                    if (myuser.downloaded) {
                        if (this.wordArrayList.get(this.play_index).getInfo() != null) {
                            mediaPlayer.setDataSource(this.wordArrayList.get(this.play_index).getInfo().getCoverAudio());
                        } else {
                            mediaPlayer.setDataSource("http://files.example/upload/word/mp3/" + this.wordArrayList.get(this.play_index).getCoverPath());
                        }
                    } else {
                        String myacacheFilePath3 = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(this.play_index).getCoverPath();
                        if (!new File(myacacheFilePath3).exists()) {
                            myacacheFilePath3 = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(this.play_index).location + "&filename=" + this.wordArrayList.get(this.play_index).getCoverPath());
                        }
                        mediaPlayer.setDataSource(myacacheFilePath3);
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            if (WordOrderPlayActivity.this.if_playing) {
                                arg0.start();
                            }
                        }
                    });
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } else {
                return;
            }
            // Each word is read read_times times with a pause of time_jg ms in between
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // play_index is at or past the last word here. Past it, reading stops and the
                    // button shows the replay label; on the last word, reads repeat until the
                    // count is used, and then it stops instead of advancing.
                    if (WordOrderPlayActivity.this.play_index >= WordOrderPlayActivity.this.wordArrayList.size() - 1) {
                        if (WordOrderPlayActivity.this.play_index != WordOrderPlayActivity.this.wordArrayList.size() - 1) {
                            WordOrderPlayActivity.this.if_playing = false;
                            WordOrderPlayActivity.this.bt1.setText("重放");
                            return;
                        } else if (!WordOrderPlayActivity.this.if_playing) {
                            return;
                        } else {
                            if (!WordOrderPlayActivity.this.if_playing) {
                                return;
                            }
                            // With read_times 2, the first completion sees now_read_times 0, below
                            // 1, so it becomes 1 and the word is read again; the second sees 1, so
                            // reading ends.
                            if (WordOrderPlayActivity.this.now_read_times >= WordOrderPlayActivity.this.read_times - 1) {
                                WordOrderPlayActivity.this.if_playing = false;
                                WordOrderPlayActivity.this.bt1.setText("重放");
                                return;
                            }
                            WordOrderPlayActivity.this.now_read_times++;
                        }
                    } else if (!WordOrderPlayActivity.this.if_playing) {
                        return;
                    } else {
                        if (!WordOrderPlayActivity.this.if_playing) {
                            return;
                        }
                        // Not the last word: when the count is used, the index moves on and the
                        // count restarts at zero; otherwise the same word is read again. With
                        // read_times 3, counts 0, 1 and 2 are read, then the next word.
                        if (WordOrderPlayActivity.this.now_read_times >= WordOrderPlayActivity.this.read_times - 1) {
                            WordOrderPlayActivity.this.play_index++;
                            WordOrderPlayActivity.this.now_read_times = 0;
                        } else {
                            WordOrderPlayActivity.this.now_read_times++;
                        }
                    }
                    // This reloads either the same word (another repeat) or the next one. play()
                    // sets no listeners, so it relies on the prepared and completion listeners
                    // attached in onCreate. The pause of time_jg ms is waited on the looper, not by
                    // blocking it, and a pause or close in that time stops the chain.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (WordOrderPlayActivity.this.if_playing) WordOrderPlayActivity.this.play(arg0);
                        }
                    }, WordOrderPlayActivity.this.time_jg);
                }
            });
        }
    }

    /**
     * Stops the reading chain and releases the player, whether it plays, prepares or waits between
     * reads. The next onCreate makes a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.if_playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs after onCreate and again on return from settings. isPlaying is false while the player
     * is still preparing, so only a player already sounding is paused and if_playing cleared. The
     * read count and pause are then reloaded, and the count restarts so new values apply from the
     * next read.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                this.if_playing = false;
            }
        }
        this.read_times = PrefsUtil.getWordRdCs(this);
        this.time_jg = PrefsUtil.getWordRdJg(this);
        this.now_read_times = 0;
    }

    /**
     * Shows word play_index and loads its audio into the given player; it starts nothing itself,
     * since start happens in the onPrepared listener. The caller must set play_index within the
     * list first. A word with neither a title nor a cover path leaves the player idle, so no
     * completion arrives and the chain ends there.
     */
    public void play(MediaPlayer mediaPlayer2) {
        // With play_index 4 in a list of 10, this shows 5/10.
        this.index_tv.setText(String.format(Locale.getDefault(), "%d/%d", this.play_index + 1, this.wordArrayList.size()));
        this.tv1.setText(this.wordArrayList.get(this.play_index).getNoteText());
        this.tv2.setText(this.wordArrayList.get(this.play_index).getCoverUrl());
        this.tv3.setText(this.wordArrayList.get(this.play_index).getStatus());
        // An empty language code leaves the previous word's image in place.
        if (!TextUtils.isEmpty(this.wordArrayList.get(this.play_index).getLanguageCode())) {
            if (myuser.downloaded) {
                // Unlike onCreate, play() prefers the info object's image when downloaded.
                if (this.wordArrayList.get(this.play_index).getInfo() != null) {
                    x.image().bind(this.iv, this.wordArrayList.get(this.play_index).getInfo().getImage(), this.imageOptions, null);
                } else {
                    x.image().bind(this.iv, "http://files.example/upload/word/img/" + this.wordArrayList.get(this.play_index).getLanguageCode(), this.imageOptions, null);
                }
            } else {
                String myacacheFilePath = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(this.play_index).getLanguageCode();
                if (!new File(myacacheFilePath).exists()) {
                    myacacheFilePath = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(this.play_index).format + "&filename=" + this.wordArrayList.get(this.play_index).getLanguageCode());
                }
                x.image().bind(this.iv, myacacheFilePath, this.imageOptions, null);
            }
        }
        if (!TextUtils.isEmpty(this.wordArrayList.get(this.play_index).getTitle())) {
            try {
                // reset() returns the player to idle so setDataSource is allowed again after the
                // previous word played.
                mediaPlayer2.reset();
                if (!myuser.downloaded) {
                    String myacacheFilePath2 = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(this.play_index).getTitle();
                    if (!new File(myacacheFilePath2).exists()) {
                        myacacheFilePath2 = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(this.play_index).series + "&filename=" + this.wordArrayList.get(this.play_index).getTitle());
                    }
                    mediaPlayer2.setDataSource(myacacheFilePath2);
                    mediaPlayer2.prepareAsync();
                } else if (this.wordArrayList.get(this.play_index).getInfo() != null) {
                    mediaPlayer2.setDataSource(this.wordArrayList.get(this.play_index).getInfo().getTitleAudio());
                    mediaPlayer2.prepareAsync();
                } else {
                    mediaPlayer2.setDataSource("http://files.example/upload/word/mp3/" + this.wordArrayList.get(this.play_index).getTitle());
                    mediaPlayer2.prepareAsync();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(this.wordArrayList.get(this.play_index).getCoverPath())) {
            try {
                mediaPlayer2.reset();
                if (!myuser.downloaded) {
                    String myacacheFilePath3 = MyApplication.cachePath + myuser.curBook + "_" + this.wordArrayList.get(this.play_index).getCoverPath();
                    if (!new File(myacacheFilePath3).exists()) {
                        myacacheFilePath3 = MyApplication.getProxy().getProxyUrl(this.wordArrayList.get(this.play_index).location + "&filename=" + this.wordArrayList.get(this.play_index).getCoverPath());
                    }
                    mediaPlayer2.setDataSource(myacacheFilePath3);
                    mediaPlayer2.prepareAsync();
                } else if (this.wordArrayList.get(this.play_index).getInfo() != null) {
                    mediaPlayer2.setDataSource(this.wordArrayList.get(this.play_index).getInfo().getCoverAudio());
                    mediaPlayer2.prepareAsync();
                } else {
                    mediaPlayer2.setDataSource("http://files.example/upload/word/mp3/" + this.wordArrayList.get(this.play_index).getCoverPath());
                    mediaPlayer2.prepareAsync();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Wires the three clicks. What bt1 does depends on its label and if_playing: the replay label
     * restarts from the first word; a stopped state resumes by reloading the current word from its
     * first read; otherwise it only clears if_playing, so the current sound finishes but no next
     * read is scheduled. The settings link stops the chain and pauses the audio before opening
     * WordRdSettingsActivity, and the back area finishes the page, which leads to onDestroy
     * releasing the shared player.
     */
    @Override
    public void setListener() {
        super.setListener();
        this.bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = WordOrderPlayActivity.this.bt1.getText().toString();
                if ("重放".equals(label)) {
                    WordOrderPlayActivity.this.play_index = 0;
                    WordOrderPlayActivity.this.now_read_times = 0;
                    // play() only begins async preparation, so setting if_playing just after it
                    // still lets onPrepared start the sound.
                    WordOrderPlayActivity.this.play(WordOrderPlayActivity.mediaPlayer);
                    WordOrderPlayActivity.this.if_playing = true;
                    WordOrderPlayActivity.this.bt1.setText("暂停");
                } else if (!WordOrderPlayActivity.this.if_playing) {
                    WordOrderPlayActivity.this.if_playing = true;
                    WordOrderPlayActivity.this.bt1.setText("暂停");
                    WordOrderPlayActivity.this.play(WordOrderPlayActivity.mediaPlayer);
                    // The count is cleared after play() but before any completion can arrive, so
                    // the reloaded word gets its full number of reads.
                    WordOrderPlayActivity.this.now_read_times = 0;
                } else {
                    WordOrderPlayActivity.this.if_playing = false;
                    WordOrderPlayActivity.this.bt1.setText("播放");
                }
            }
        });
        this.right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordOrderPlayActivity.this.if_playing = false;
                WordOrderPlayActivity.this.bt1.setText("播放");
                // onResume reloads the chosen values when the user comes back, and bt1 then
                // resumes from the current word.
                WordOrderPlayActivity.mediaPlayer.pause();
                Intent intent = new Intent(WordOrderPlayActivity.this, WordRdSettingsActivity.class);
                WordOrderPlayActivity.this.startActivity(intent);
            }
        });
        this.left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordOrderPlayActivity.this.finish();
            }
        });
    }
}
