/*
 * Runs one page of a word pronunciation exercise. The page shows one word from a shared list,
 * plays two prepared audio clips and records the learner for a few seconds. The recording is
 * uploaded for scoring, and the score becomes zero to three stars. load() must run before
 * initData() and initView(), because both read nowword. A recording goes from the record button
 * through AudioRecorder, a PCM to WAV conversion, a local replay and stt(), whose reply arrives in
 * sttHandler. Star and trophy changes are written onto the shared Word, reported to the server and
 * passed to the host activity through OnReadDataChangedListener, while favourite toggling reports
 * back through favHandler and removefavHandler.
 */
package app.exercise.word.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.AudioRecorder;
import app.util.PrefsUtil;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_read)
public class WordReadFragment extends BaseFragment {

    /**
     * Word shown by this page, taken from wordArrayList at _index. Star and trophy changes are
     * made on this same object, so they are visible to anyone holding the list.
     */
    private Word nowword;
    /**
     * List shared with the host; the whole list is passed back to OnReadDataChanged after a star
     * or trophy change.
     */
    public List<Word> wordArrayList;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * Set in initData by casting the host activity, so the activity must implement
     * OnReadDataChangedListener or that cast throws ClassCastException.
     */
    private OnReadDataChangedListener onReadBundleDataChangeListener;

    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.score_tv)
    private TextView score_tv;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
        @ViewInject(R.id.record_ib)
    private ImageView record_ib;

    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    /**
     * Non-null only while a recording is running; setUserVisibleHint uses exactly this as its test
     * for an active recording.
     */
    private RepeatingTimer mAudioTimeLabelUpdater;
    /**
     * Seconds counted so far. Each tick prints the value as mm:ss and then increments it, so a
     * value of 65 prints 01:05.
     */
    private int mRecordTimeInterval;
    /**
     * Current recorder. resetRecording releases and clears it before the record button creates a
     * new one.
     */
    private AudioRecorder m_wavRecorder;
    /**
     * These players are static, so one player per audio button is reused by every page until a page
     * is destroyed.
     */
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayer2;
    /**
     * Path of the last converted WAV recording, which the play button replays; it stays null until
     * a recording has finished.
     */
    private String audio_path;
    private String record_path;
    /**
     * Position of nowword in wordArrayList, also shown one-based in the title.
     */
    private int _index;


    /**
     * Must be called before initData and initView, which both dereference nowword. index has to
     * lie within the list, otherwise get throws IndexOutOfBoundsException.
     */
    public void load(List<Word> wordArrayList, int index) {
        this.wordArrayList = wordArrayList;
        _index = index;
        nowword = wordArrayList.get(_index);
    }

    /**
     * Each call makes a new player and prepares it synchronously on the calling thread. Any
     * failure is logged and releases the player, as the end of playback does.
     */
    private void play(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);//设置播放文件
            // prepare blocks until the source is ready, so start can follow directly. A missing or
            // unreadable file sends control to the catch block instead, which releases the player.
            mediaPlayer.prepare();
            //设置监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });

            mediaPlayer.start();

            //监听音频播放完的代码
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion restores the idle replay icon and frees this player, because
                    // every call to play makes a new one.
                    play_ib.setImageResource(R.mipmap.role_hf0);
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    /**
     * Returns the recording controls to idle: it stops the timer, releases the recorder, zeroes
     * the counter and shows 00:00 with the idle record icon. Each field is checked for null, so
     * calling it when nothing is recording is harmless.
     */
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.cancel();
            mAudioTimeLabelUpdater = null;
        }
        if (m_wavRecorder != null) {
            m_wavRecorder.release();
            m_wavRecorder = null;
        }

        mRecordTimeInterval = 0;
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Releases the recorder, timer and both static players. Because the players are static,
     * destroying any page also drops the players another page was using; play0 and play1 then
     * build new ones on their next call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_wavRecorder != null) {
            m_wavRecorder.release();
            m_wavRecorder = null;
        }
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.cancel();
            mAudioTimeLabelUpdater = null;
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
     * Asks for light status bar text and light navigation bar icons on this page.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.init();
    }

    /**
     * Fills the word text fields; tv2 and tv3 keep their layout text when the value is null. An
     * audio button is hidden when its file name is null or empty (getTitle for the first,
     * getCoverPath for the second), and rt_ll starts invisible.
     */
    @Override
    public void initData() {
        onReadBundleDataChangeListener = (OnReadDataChangedListener)getActivity();
        tv1.setText(nowword.getNoteText());
        if (nowword.getCoverUrl() != null){
            tv2.setText(nowword.getCoverUrl());
        }
        if (nowword.getStatus() != null){
            tv3.setText(nowword.getStatus());
        }
        if (nowword.getTitle() == null || nowword.getTitle().equals("")) {
            audio_iv_1.setVisibility(View.GONE);
        }
        if (nowword.getCoverPath() == null || nowword.getCoverPath().equals("")) {
            audio_iv_2.setVisibility(View.GONE);
        }
        rt_ll.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaving the page during a recording cancels the timer and discards the recorder through
     * resetRecording, which releases it without calling stop first.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当界面不可见并且已经开始录音
        if (!getUserVisibleHint() && mAudioTimeLabelUpdater != null){
            textView.setText("Stop");
            record_ib.setImageResource(R.mipmap.role_record0);
            mAudioTimeLabelUpdater.cancel();
            resetRecording();
        }
    }

    /**
     * Receives the scoring reply on the main thread. what 4 carries a ScoreResult, what 129
     * carries a JSONArray whose first entry is the score, and any other code only shows an error
     * toast. Both scored branches floor the score and apply the same thresholds: 80 or more gives
     * three stars, 60 to 79 gives two, 30 to 59 gives one, and below 30 gives none.
     */
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Closes the wait dialog opened in stt before the reply is handled, the error case
            // included.
            dialog.dismiss();
            switch (msg.what) {
                case 4: {
                    ScoreResult scoreResult = (ScoreResult)msg.obj;
                    // Flooring means 79.9 becomes 79, which falls into the two-star branch, not
                    // the three-star one.
                    int score = (int)Math.floor(scoreResult.getScore());
                    String scoreStr = String.format(Locale.getDefault(),"得分：%d", score);
                    score_tv.setText(scoreStr);
                    // Once a word holds three stars nothing below runs, so a later low score never
                    // lowers the count and is not reported again.
                    if (nowword.getChapterCount() != 3) {
                        // Any count below 3 jumps straight to 3 here, and the new count is then
                        // reported as a string.
                        if (score >= 80) {
                            nowword.setChapterCount(3);
                            nowword.setChapterCountStr("3");
                            ToastUtil.show("恭喜您在此环节已获得三颗星!");
                            // Reports with the user id from preferences, book, unit, word and the
                            // new count; this report call is used only for replies of type 4.
                            ApiClient.getInstance(null).reportTask2(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getChapterCount()+"");
                            //三个全部完成
                            if (nowword.getPosition() == 3 && nowword.getChapterCount() == 3 && nowword.getProgress() == 3 && nowword.getFullTrophy() == null) {
                                // Full trophy: reached only when position, chapter count and
                                // progress all equal 3 and no full trophy was recorded. Both
                                // trophy layouts show for 3000 ms and then hide; afterwards
                                // fullTrophy is set to true and the listener receives the list.
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();
                                // Created inside handleMessage, which runs on the main looper, so
                                // the delayed runnable also runs on the main thread.
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable(){
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setFullTrophy(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                };
                                handler.postDelayed(runnable, 3000);
                            } else if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable(){
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setPartTrophy(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                };
                                handler.postDelayed(runnable, 3000);
                            } else {
                                onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                            }
                        } else if (score >= 60) {
                            // Stars only rise. With a count of 2, a score of 65 changes nothing;
                            // with 0 or 1 it becomes 2. This branch has no full-trophy check.
                            if (nowword.getChapterCount() < 2) {
                                nowword.setChapterCount(2);
                                nowword.setChapterCountStr("2");
                                ToastUtil.show("恭喜您在此环节已获得两颗星!");
                                ApiClient.getInstance(null).reportTask2(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getChapterCount()+"");

                                if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable(){
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setPartTrophy(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    };
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        } else if (score >= 30) {
                            // A count of 0 becomes 1 for scores from 30 to 59; a word already at 1
                            // or 2 keeps its count.
                            if (nowword.getChapterCount() < 1) {
                                nowword.setChapterCount(1);
                                nowword.setChapterCountStr("1");
                                ToastUtil.show("恭喜您在此环节已获得一颗星!");
                                ApiClient.getInstance(null).reportTask2(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getUnitId(), nowword.getWordId(), nowword.getChapterCount()+"");

                                if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable(){
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setPartTrophy(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    };
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        }
                    }
                    // Repaints the stars from the stored count, even when the count did not
                    // change.
                    refreshStar();
                    break; }
                case 129: {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // An empty array falls back to "-1", which floors to -1 and earns no star.
                    String scoreStr = jsonArray.optString(0, "-1");
                    Float score = Float.parseFloat(scoreStr);
                    int score2 = (int)Math.floor(score);
                    String scoreStr2 = String.format(Locale.getDefault(),"得分：%d", score2);
                    score_tv.setText(scoreStr2);
                    // Same star and trophy rules as case 4, with score2 in place of score.
                    if (nowword.getChapterCount() != 3) {
                        if (score2 >= 80) {
                            nowword.setChapterCount(3);
                            nowword.setChapterCountStr("3");
                            ToastUtil.show("恭喜您在此环节已获得三颗星!");
                            // This reply type reports through submitReadTask with unit, word,
                            // sortIndex and the count string, rather than the user id and book
                            // used for type 4.
                            ApiClient.getInstance(null).submitReadTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getChapterCountStr());
                            //三个全部完成
                            if (nowword.getPosition() == 3 && nowword.getChapterCount() == 3 && nowword.getProgress() == 3 && nowword.getFullTrophy() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable(){
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setFullTrophy(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                };
                                handler.postDelayed(runnable, 3000);
                            } else if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable(){
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setPartTrophy(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                };
                                handler.postDelayed(runnable, 3000);
                            } else {
                                onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                            }
                        } else if (score2 >= 60) {
                            if (nowword.getChapterCount() < 2) {
                                nowword.setChapterCount(2);
                                nowword.setChapterCountStr("2");
                                ToastUtil.show("恭喜您在此环节已获得两颗星!");
                                ApiClient.getInstance(null).submitReadTask(nowword.getUnitId(), nowword.getWordId(), String.valueOf(nowword.sortIndex), nowword.getChapterCountStr());

                                if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable(){
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setPartTrophy(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    };
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        } else if (score2 >= 30) {
                            if (nowword.getChapterCount() < 1) {
                                nowword.setChapterCount(1);
                                nowword.setChapterCountStr("1");
                                ToastUtil.show("恭喜您在此环节已获得一颗星!");
                                ApiClient.getInstance(null).submitReadTask( nowword.getUnitId(), nowword.getWordId(),String.valueOf( nowword.sortIndex), nowword.getChapterCountStr());

                                if (nowword.getPosition() > 0 && nowword.getProgress() > 0 && nowword.getPartTrophy() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable(){
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setPartTrophy(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    };
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        }
                    }
                    refreshStar();
                } break;
                default: {
                    ToastUtil.show("语音评分出错。");
                } break;
            }
            // Shows the replay button again after every reply type; it was hidden when recording
            // started.
            play_ib.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Fills stars up to the count: 2 fills stiv1 and stiv2, and 3 fills all three. It never
     * empties a star, so a count of 0 or above 3 leaves the images as they are.
     */
    public void refreshStar() {
        int count = nowword.getChapterCount();
        ImageView imageView = null;
        switch (count) {
            case 1:
                imageView = stiv1;
                break;
            case 2:
                stiv1.setImageResource(R.mipmap.star_1);
                imageView = stiv2;
                break;
            case 3:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                imageView = stiv3;
                break;
        }
        if (imageView != null) {
            imageView.setImageResource(R.mipmap.star_1);
        }
    }

    @Override
    public void initView() {
        // Title is one-based: _index 0 in a list of 10 shows 1/10.
        title_tv.setText(String.format(Locale.getDefault(),"单词发音 %d/%d", _index + 1, wordArrayList.size()));
        refreshStar();
    }

    @Override
    public void setListener() {
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordReadFragment.this.play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordReadFragment.this.play1();
            }
        });
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording relies on the permission helper of BaseActivity; a detached fragment
                // does nothing.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Request code 1 links this callback to the RECORD_AUDIO request, and only the
                // first grant entry is checked.
                activity.requestPermission(1, new BaseActivity.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (getContext() == null) {
                                    return;
                                }
                                // The same button toggles: a running recorder is stopped, and
                                // stopping leads to onFinished. Otherwise a fresh recorder
                                // is started.
                                if (m_wavRecorder != null && m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
                                    //停止录音
                                    textView.setText("Stop");
                                    mAudioTimeLabelUpdater.cancel();
                                    m_wavRecorder.stop();
                                } else {
                                    //开始录音
                                    resetRecording();
                                    // A fresh recorder is made only after resetRecording, so at
                                    // most one recorder and one timer exist at a time.
                                    m_wavRecorder = AudioRecorder.create();
                                    // Hides replay and blanks the shown score until the new result
                                    // reaches sttHandler.
                                    play_ib.setVisibility(View.GONE);
                                    textView.setText("Recording");
                                    score_tv.setText("得分？");
                                    // The current time in milliseconds names the file, so
                                    // successive recordings get distinct names.
                                    final String timestamp = String.valueOf(new Date().getTime());// 获取当前时间，以便生成不同的文件名
                                    final String path = MyApplication.getContext().getFilesDir().getAbsolutePath()
                                            + "/wtrecorder/";// 录音文件保存的路径
                                    File dir = new File(path);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    // filePath has no extension. onFinished expects filePath plus
                                    // _out.pcm as the raw output and writes filePath plus .wav
                                    // from it.
                                    final String filePath = dir.getAbsolutePath() + "/" + timestamp;

                                    m_wavRecorder.start(getContext(), filePath, new AudioRecorder.RecordCallback() {
                                        @Override
                                        public void onFinished() {
                                            // If the host is gone when recording ends, the
                                            // recording is neither converted nor scored.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            final String rawPcmPath = filePath + "_out.pcm";
                                            final String wavPath = filePath + ".wav";
                                            WordReadFragment.this.audio_path = wavPath;
                                            // The conversion completes on the thread that calls
                                            // onFinished before the UI work is posted.
                                            AppUtils.convertPcmToWav(rawPcmPath, wavPath, true);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final File file = new File(wavPath);
                                                    // Only an existing WAV file is replayed and sent for
                                                    // scoring; the controls are reset afterwards in
                                                    // either case.
                                                    if (file.exists()) {
                                                        WordReadFragment.this.play(audio_path);
                                                        // 上传文件STT
                                                        stt(file, nowword.getNoteText());
                                                    }
                                                    resetRecording();
                                                }
                                            });
                                        }
                                    });
                                    // No status listener is used; control comes back only through
                                    // onFinished.
                                    m_wavRecorder.setStatusListener(null);
                                    // The record button shows icon_play while recording, and
                                    // resetRecording restores role_record0.
                                    record_ib.setImageResource(R.mipmap.icon_play);
                                    // Ticks every 1000 ms. Each tick updates the mm:ss label, and
                                    // once the counter reaches 6 the tick stops the recorder
                                    // automatically.
                                    mAudioTimeLabelUpdater = new RepeatingTimer(1000, new RepeatingTimer.TickCallback() {
                                        @Override
                                        public void onTick() {
                                            // For example, 75 seconds prints 01:15; past 99
                                            // minutes the minutes field would take three digits.
                                            int seconds = mRecordTimeInterval % 60;
                                            int minutes = mRecordTimeInterval / 60;

                                            String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
                                            String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
                                            mRecordingTime.setText(minutesString + ":" + secondsString);

                                            mRecordTimeInterval++;
                                            // stop on the tick that showed 00:05
                                            if (mRecordTimeInterval == 6) {
                                                // A detached fragment skips the stop. The counter
                                                // keeps rising past 6, so this block never runs
                                                // again.
                                                if (getContext() == null) {
                                                    return;
                                                }
                                                if (m_wavRecorder != null) {
                                                    try {
                                                        // Only a recorder still in STATUS_START is stopped,
                                                        // so a manual stop made in the same second is not
                                                        // repeated.
                                                        if (m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
                                                            //停止录音
                                                            textView.setText("Stop");
                                                            mAudioTimeLabelUpdater.cancel();
                                                            m_wavRecorder.stop();
                                                        }
                                                    } catch (IllegalStateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // permission denied
                                Toast.makeText(activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                            }
                    }
                }}, Manifest.permission.RECORD_AUDIO);
            }
        });
        // Replays the last converted recording; play catches whatever fails when no recording
        // exists yet.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordReadFragment.this.play(audio_path);
            }
        });
        // Favourite state lives in getCopyright(). A value of "1" means the word is added, so a
        // click removes it; any other non-null value adds it; null does nothing.
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowword.getCopyright() != null) {
                    if (nowword.getCopyright().equals("1")) {
                        // Logged-in users use the favourite API, and others use addWordToBook.
                        // Removal passes "-1" where adding passes getUnitId().
                        if (myuser.downloaded) {
                            // Removals reply to removefavHandler and additions reply to
                            // favHandler, so the receiving handler tells the two apart.
                            ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
                        }
                    } else {
                        if (myuser.downloaded) {
                            ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), nowword.getUnitId());
                        }
                    }
                }
            }
        });
        // Finishes the host activity.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Host callback that receives the whole shared list after a star or trophy change; the list
     * holds the same Word objects this page modified.
     */
    public interface OnReadDataChangedListener {
        void OnReadDataChanged(List<Word> wordList);
    }

    public Handler favHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null){
                switch (msg.what){
                    case 43: {
                        String result = "";
                        ApiResult ar = (ApiResult)msg.obj;
                        if (ar != null && ar.getCode() == 0) {
                            result = "已添加收藏！";
                            nowword.setCopyright("1");
                            sc_iv.setImageResource(R.mipmap.shoucang3);
                        } else {
                            result = "添加收藏异常！";
                        }
                        ToastUtil.show(result);
                        break;
                    }
                    case 142: {
                        String result = "已添加单词本！";
                        nowword.setCopyright("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastUtil.show(result);
                    }
                        break;
                }
            }
        }
    };

    public Handler removefavHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null){
                switch (msg.what){
                    case 44: {
                        String result = "";
                        ApiResult ar = (ApiResult)msg.obj;
                        if (ar != null && ar.getCode() == 0) {
                            result = "已取消收藏！";
                            nowword.setCopyright("0");
                            sc_iv.setImageResource(R.mipmap.shoucang4);
                        } else {
                            result = "取消收藏异常！";
                        }
                        ToastUtil.show(result);
                        break;
                    }

                    // Code 142 also reaches favHandler; only the handler instance decides whether
                    // it is read as an addition or a removal.
                    case 142:
                        nowword.setCopyright("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消单词本！");
                        break;

                }
            }
        }
    };

    /**
     * Plays the first clip on the shared static player. The first call builds the player and sets
     * the music stream; later calls reset it to idle so a new data source can be set. Playback
     * starts in onPrepared after prepareAsync, and the icon shows the animated image until
     * completion.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // When myuser.downloaded is true, the source is getInfo().getAudio() if info
                // exists, otherwise a fixed server path followed by getTitle().
                if (myuser.downloaded)
                {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://cz.wordapp.example/upload/word/mp3/" + nowword.getTitle());
                    }
                }
                else {
                    // Otherwise a cached file named cachePath + curBook + "_" + title is used when
                    // present, so book 7 and title a.mp3 give cachePath7_a.mp3. A missing file
                    // falls back to a proxy URL built from series and the title.
                    String file_path = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                    File f = new File(file_path);
                    if (!f.exists()) {
                        file_path = MyApplication.getProxy().getProxyUrl(nowword.series
                                + "&filename=" + nowword.getTitle());
                    }
                    mediaPlayer.setDataSource(file_path);
                }
                // The player is created on the main thread, so its prepared callback is delivered
                // through that thread's looper and cannot run before the listeners below are set.
                mediaPlayer.prepareAsync();

                //准备好的监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });

                //播放完毕监听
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
            // 重置状态后，要重新设置数据源
            mediaPlayer.reset();
            // Same source rules as the first-call branch, with the downloaded check written the
            // other way round.
            try {
                if (!myuser.downloaded)
                {
                    String file_path = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                    File f = new File(file_path);
                    if (!f.exists()) {
                        file_path = MyApplication.getProxy().getProxyUrl(nowword.series
                                + "&filename=" + nowword.getTitle());
                    }
                    mediaPlayer.setDataSource(file_path);
                } else {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://cz.wordapp.example/upload/word/mp3/" + nowword.getTitle());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();

            //准备好的监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });

            //播放完毕监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * This follows play0, but uses the second player, getCoverPath() and location.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.downloaded)
                {
                    if (nowword.getInfo() != null) {
                        // Uses getAudio2() from the info object where play0 uses getAudio().
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    } else {
                        mediaPlayer2.setDataSource("http://cz.wordapp.example/upload/word/mp3/" + nowword.getCoverPath());
                    }
                }
                else {
                    String file_path = MyApplication.cachePath + myuser.curBook + "_" + nowword.getCoverPath();
                    File f = new File(file_path);
                    if (!f.exists()) {
                        file_path = MyApplication.getProxy().getProxyUrl(nowword.location
                                + "&filename=" + nowword.getCoverPath());
                    }
                    mediaPlayer2.setDataSource(file_path);
                }
                mediaPlayer2.prepareAsync();
                //准备好的监听
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                //播放完毕监听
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
            // 重置状态后，要重新设置数据源
            mediaPlayer2.reset();
            try {
                if (!myuser.downloaded)
                {
                    String file_path = MyApplication.cachePath + myuser.curBook + "_" + nowword.getCoverPath();
                    File f = new File(file_path);
                    if (!f.exists()) {
                        file_path = MyApplication.getProxy().getProxyUrl(nowword.location
                                + "&filename=" + nowword.getCoverPath());
                    }
                    mediaPlayer2.setDataSource(file_path);
                } else {
                    if (nowword.getInfo() != null) {
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    } else {
                        mediaPlayer2.setDataSource("http://cz.wordapp.example/upload/word/mp3/" + nowword.getCoverPath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();

            //准备好的监听
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });

            //播放完毕监听
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * The dialog stored here is dismissed by sttHandler when the score reply arrives. Logged-in
     * users post a multipart upload labelled "amr", and others go through uploadAudioScore
     * labelled "pcm"; both replies reach sttHandler.
     */
    public void stt(File audioFile, String text) {
        dialog = showWaitDialog("评分中...", true, null);

        // Both branches send the WAV file written in onFinished together with the word's note
        // text. The first builds a multipart request itself with xUtils RequestParams, and the
        // second leaves the request to ApiClient.
        if (myuser.downloaded) {
            final String STT_URI = "http://xx.wordapp.example/index.php/api/stt";
            RequestParams params = new RequestParams();
            params.setUri(STT_URI);
            params.setMultipart(true);
            params.addBodyParameter("audio", audioFile, "amr");
            params.addBodyParameter("text", text);
            params.addBodyParameter("format", "amr");
            ApiClient.getInstance(sttHandler).postRequestForResult(getActivity(), params);
        } else {
            ApiClient.getInstance(sttHandler).uploadAudioScore(audioFile, text, "pcm");
        }
    }
}
