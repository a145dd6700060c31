/*
 * Shows one word from a list for pronunciation practice. It plays two reference recordings,
 * records the learner for about five seconds at most, converts the capture to WAV, sends it for
 * scoring and toggles whether the word is a favourite. The host calls load first to pick the word;
 * then initView, initData and setListener fill the views and wire the clicks. A record click asks
 * for the microphone permission, then either stops the running recorder or starts a new one with a
 * one-second timer. Three main-looper handlers take the network replies: two for favourites, and
 * one for the score, which raises the word's level and reports the whole list back to the host
 * activity.
 */
package app.exercise.word.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.word.home.BaseFragment;
import app.util.PrefsUtil;
import app.util.AppUtils;
import app.util.AudioRecorder;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_read3)
public class WordReadFragment2 extends BaseFragment {

    /**
     * The list handed over in load; the same list is passed back to the host whenever a score
     * changes a word in it.
     */
    public List<Word> wordArrayList;
    /**
     * The word at _index. Every view, player and request in this fragment reads from it, so it
     * must be set by load before any lifecycle callback runs.
     */
    private Word nowword;

    /**
     * Host activity seen through the callback interface, filled in initData and called only after
     * a score has been applied.
     */
    private ReadDataListener onReadBundleDataChangeListener;

    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;

    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;

    @ViewInject(R.id.play_ib)
    private ImageView play_ib;

    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;

    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;

    @ViewInject(R.id.record_ib)
    private ImageView record_ib;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.textView)
    private TextView textView;

    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;

    @ViewInject(R.id.score_tv)
    private TextView score_tv;

    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    @ViewInject(R.id.tv1)
    public TextView tv1;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.tv3)
    public TextView tv3;


    /**
     * Non-null only from a record start until resetRecording or onDestroy; its status decides
     * whether the next record click stops or starts.
     */
    private AudioRecorder m_wavRecorder;
    /**
     * Path of the most recent WAV capture. It is set in the recorder's finish callback and
     * replayed by play_ib, and stays null until the first recording finishes.
     */
    private String audio_path;

    /**
     * Seconds counter shown as mm:ss by the timer; resetRecording sets it back to 0.
     */
    private int mRecordTimeInterval;
    /**
     * Ticks once a second while recording; it is cancelled on a stop, a reset, a hide or a
     * destroy.
     */
    private RepeatingTimer mAudioTimeLabelUpdater;

    /**
     * Zero-based position of the current word, shown one-based in the title.
     */
    private int _index;

    /**
     * Must run before initView and initData, which read _index and nowword; an index outside the
     * list makes get throw.
     */
    public void load(List<Word> list,int index){
        wordArrayList=list;
        _index=index;
        nowword=wordArrayList.get(_index);
    }

    @Override
    public void initView() {
        // For example, index 2 in a list of 10 gives the counter 3/10.
        title_tv.setText(String.format(Locale.getDefault(),"单词发音 %d/%d",_index+1,wordArrayList.size()));
    }

    @Override
    public void initData() {
        // The cast throws ClassCastException unless the host activity implements ReadDataListener.
        onReadBundleDataChangeListener = (ReadDataListener) getActivity();
        tv1.setText(nowword.getNoteText());
        tv2.setText(nowword.getCoverUrl());
        if(nowword.getStatus()!=null)tv3.setText(nowword.getStatus());
        // The male-voice button is hidden when there is no title, because play0 builds its file
        // name from the title.
        if (TextUtils.isEmpty(nowword.getTitle())) audio_iv_1.setVisibility(View.GONE);
        // Likewise, the female-voice button depends on getCoverPath, which play1 uses as its file
        // name.
        if (TextUtils.isEmpty(nowword.getCoverPath())) audio_iv_2.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the favourite area's space in the layout while hiding
        // it.
        rt_ll.setVisibility(View.INVISIBLE);

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.init();
    }

    @Override
    public void setListener() {
        audio_iv_1.setOnClickListener(v -> play0());

        audio_iv_2.setOnClickListener(v -> play1());

        // Each click toggles recording: the permission is checked every time, and the result
        // callback decides between stop and start from the recorder's current status.
        record_ib.setOnClickListener(v -> {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.requestPermission(1, new BaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, int[] results) {
                    // Ignores results for any request code other than the one used here.
                    if (requestCode != 1) {
                        return;
                    }
                    if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                        // The fragment may have detached while the permission dialog was shown.
                        if (getContext() == null) return;

                        // A running recorder is stopped here. The timer is cancelled first so it
                        // cannot also try to stop it, and the recorder's finish callback then does
                        // the conversion and scoring.
                        if (m_wavRecorder != null && m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
                            //停止录音
                            textView.setText("Stop");
                            mAudioTimeLabelUpdater.cancel();
                            m_wavRecorder.stop();
                        } else {
                            // Clears any old timer and recorder and resets the time label before a
                            // new capture starts.
                            resetRecording();
                            m_wavRecorder = AudioRecorder.create();
                            // The replay button stays hidden until stt runs for the new capture.
                            play_ib.setVisibility(View.GONE);
                            textView.setText("Recording");
                            score_tv.setText("得分？");

                            // A millisecond timestamp names each capture, so each recording gets
                            // its own base path under the app's files directory.
                            final String timeStr = String.valueOf(new Date().getTime());
                            File parent = new File(MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/");
                            if (!parent.exists()) {
                                // mkdirs creates the wtrecorder folder on first use; later calls
                                // find it already there.
                                parent.mkdirs();
                            }
                            final String basePath = parent.getAbsolutePath() + "/" + timeStr;
                            m_wavRecorder.start(getContext(), basePath, new AudioRecorder.RecordCallback() {
                                @Override
                                public void onFinished() {
                                    // Skips everything when the fragment has lost its activity, so
                                    // no conversion happens then.
                                    if (getActivity() == null) return;
                                    final String pcmPath = basePath + "_out.pcm";
                                    final String wavPath = basePath + ".wav";
                                    audio_path = wavPath;
                                    AppUtils.convertPcmToWav(pcmPath, wavPath, true);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            File audio = new File(wavPath);
                                            // Playback and scoring start only if the conversion
                                            // produced a WAV file; the reset below runs in either
                                            // case.
                                            if (audio.exists()) {
                                                play(audio_path);
                                                stt(audio, nowword.getNoteText());
                                            }
                                            resetRecording();
                                        }
                                    });
                                }
                            });

                            m_wavRecorder.setStatusListener(null);

                            // While recording, the record button shows the play icon;
                            // resetRecording puts the record icon back.
                            record_ib.setImageResource(R.mipmap.icon_play);

                            //create a timer to show recording time
                            mAudioTimeLabelUpdater = new RepeatingTimer(1000, new RepeatingTimer.TickCallback() {
                                @Override
                                public void onTick() {
                                    // Each tick shows the current count and then increments it.
                                    // For example, 75 shows 01:15, and a count of 5 shows 00:05.
                                    int m = mRecordTimeInterval / 60;
                                    int s = mRecordTimeInterval % 60;
                                    String ms = m < 10 ? "0" + m : "" + m;
                                    String ss = s < 10 ? "0" + s : "" + s;
                                    mRecordingTime.setText(ms + ":" + ss);
                                    mRecordTimeInterval++;
                                    // stop automatically once 00:05 has been shown
                                    if (mRecordTimeInterval == 6) {
                                        if (getContext() == null) return;
                                        if (m_wavRecorder != null) {
                                            try {
                                                // The status check keeps a manual stop made just
                                                // before this tick from stopping the recorder twice.
                                                if (m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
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
                        Toast.makeText(activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }, Manifest.permission.RECORD_AUDIO);
        });

        // Replays the latest capture; audio_path is null until a recording has finished.
        play_ib.setOnClickListener(v -> play(audio_path));

        rt_ll.setOnClickListener(view -> {
            // A getCopyright value of "1" marks the word as a favourite, which the two handlers
            // below set. A null value makes the click do nothing.
            if (nowword.getCopyright()==null)return;
            if (nowword.getCopyright().equals("1")) {
                // Which API call is used depends on myuser.downloaded. When removing, the fallback
                // call passes "-1" where the add path passes the word's unit id.
                if (myuser.downloaded)
                    ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getInstance()), nowword.getBookId(), nowword.getWordId());
                else
                    ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
            } else {
                if (myuser.downloaded)
                    ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getInstance()), nowword.getBookId(), nowword.getWordId());
                else
                    ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), nowword.getUnitId());
            }
        });

        lf_ll.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().finish();
        });
    }

    /**
     * Add replies arrive on the main thread. Code 43 is the API result, and on success it falls
     * through into the shared 142 branch, which marks the word and swaps the icon.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 43:
                        ApiResult result = (ApiResult) msg.obj;
                        // A missing result or a non-zero code shows an error toast and returns
                        // before the fall-through, so the word stays unmarked.
                        if (result == null) {
                            ToastUtil.show("添加收藏异常！");
                            return;
                        } else {
                            if (result.getCode() != 0) {
                                ToastUtil.show("添加收藏异常！");
                                return;
                            }
                        }
                    case 142:
                        nowword.setCopyright("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastUtil.show("已添加收藏！");
                        break;
                }
            }
        }
    };

    /**
     * Mirror of favHandler for removals. Code 44 checks the result and falls through into 142 on
     * success, which sets the mark to "0".
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 44:
                        ApiResult result = (ApiResult) msg.obj;
                        if (result == null) {
                            ToastUtil.show("取消收藏异常！");
                            return;
                        } else {
                            if (result.getCode() != 0) {
                                ToastUtil.show("取消收藏异常！");
                                return;
                            }
                        }
                    case 142:
                        nowword.setCopyright("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消收藏！");
                        break;
                }
            }
        }
    };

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
     * Tears down the timer and recorder and restores the time label and record icon. Both a new
     * start and the finish callback call it, so it runs each time before a capture starts and
     * after one ends.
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
     * Builds a new player for every call and prepares it synchronously. Errors are logged; the
     * player is released on an error or when playback ends.
     */
    private void play(String audio_path) {
        // Each call makes a separate player that releases itself on completion; players from
        // earlier calls are not tracked.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(audio_path);
            // prepare blocks until the local file is ready; a bad path goes to the catch block and
            // releases the player.
            mp.prepare();
            mp.setOnPreparedListener(player -> play_ib.setImageResource(R.mipmap.icon_play));
            mp.start();
            mp.setOnCompletionListener(player -> {
                play_ib.setImageResource(R.mipmap.role_hf0);
                player.release();
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            mp.release();
        }
    }

    /**
     * Static, so one male-voice player and one female-voice player are shared by every instance of
     * this fragment and outlive any single one.
     */
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayer2;

    /**
     * The first call creates the male-voice player. Later calls reset and reuse it. A logged-in
     * user whose word has getInfo() plays its full address of the male voice.
     * Logged-out users get the cached file "<audioCacheDir><userId>_<title>" when it exists,
     * otherwise a proxy URL.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // When myuser.downloaded is true, the word info's audio address is used if it
                // exists, otherwise a fixed media URL plus the title.
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTitle());
                    }
                } else {
                    // Otherwise a cached file named cachePath + curBook + "_" + title is tried
                    // first. If it does not exist, the proxy URL built from series and the title
                    // is used.
                    String src = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                    File check = new File(src);
                    if (!check.exists()) {
                        src = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getTitle());
                    }
                    mediaPlayer.setDataSource(src);
                }
                // Playback starts in the prepared listener, which also switches the button to its
                // animated icon; completion sets the still icon again.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset returns the reused player to its idle state so a new data source can be set.
            mediaPlayer.reset();
            try {

                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer.setDataSource(nowword.getInfo().getAudio());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTitle());
                    }
                } else {
                    String src = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                    File check = new File(src);
                    if (!check.exists()) {
                        src = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getTitle());
                    }
                    mediaPlayer.setDataSource(src);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Same flow as play0 for the female voice, keyed on getCoverPath and location.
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
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCoverPath());
                    }
                } else {
                    String src = MyApplication.cachePath + myuser.curBook + "_" + nowword.getCoverPath();
                    File check = new File(src);
                    if (!check.exists()) {
                        src = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getCoverPath());
                    }
                    mediaPlayer2.setDataSource(src);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {
                if (myuser.downloaded) {
                    if (nowword.getInfo() != null) {
                        mediaPlayer2.setDataSource(nowword.getInfo().getAudio2());
                    } else {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCoverPath());
                    }
                } else {
                    String src = MyApplication.cachePath + myuser.curBook + "_" + nowword.getCoverPath();
                    File check = new File(src);
                    if (!check.exists()) {
                        src = MyApplication.getProxy().getProxyUrl(nowword.location + "&filename=" + nowword.getCoverPath());
                    }
                    mediaPlayer2.setDataSource(src);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * When the fragment stops being visible while a recording timer exists, the label and icon are
     * reset and resetRecording releases the recorder. The recorder is not stopped first, so this
     * capture is not converted or scored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!getUserVisibleHint() && mAudioTimeLabelUpdater != null) {
            textView.setText("Stop");
            record_ib.setImageResource(R.mipmap.role_record0);
            mAudioTimeLabelUpdater.cancel();
            resetRecording();
        }
    }

    /**
     * Shows a wait dialog that sttHandler dismisses. The request type depends on
     * myuser.downloaded: a multipart upload of the file, text and format, or uploadAudioScore.
     * Both reply to sttHandler.
     */
    public void stt(File audio, String text) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.downloaded) {
            RequestParams params = new RequestParams();
            params.setUri("http://api.example/index.php/api/stt");
            params.setMultipart(true);
            params.addBodyParameter("audio", audio);
            params.addBodyParameter("text", text);
            params.addBodyParameter("format", "amr");
            ApiClient.getInstance(sttHandler).postRequestForResult(getActivity(), params);
        } else
            ApiClient.getInstance(sttHandler).uploadAudioScore(audio, text, "pcm");
        // The replay button becomes visible once a capture has been sent for scoring.
        play_ib.setVisibility(View.VISIBLE);
    }

    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog opened by stt is dismissed for every reply, including errors.
            dialog.dismiss();
            switch (msg.what) {
                case 129:
                    // Code 129 carries a JSONArray with the score as its first element. For
                    // example, "72.9" floors to 72; a missing element gives "-1", which parses to
                    // -1.
                    JSONArray array = (JSONArray) msg.obj;
                    final int score = (int) Math.floor(Float.parseFloat(array.optString(0, "-1")));
                    score_tv.setText(String.format(Locale.getDefault(), "得分：%d", score));
                    // The level only rises, except at the top. A score of 80 or more always sets
                    // 3. A score of 60 to 79 raises a lower level to 2, and 30 to 59 raises it to
                    // 1. Below 30 nothing changes. For example, 65 takes level 0 to 2 but leaves
                    // level 3 at 3.
                    if (score < 80) {
                        if (score >= 60) {
                            if (nowword.getChapterCount() < 2)
                                nowword.setChapterCount(2);
                        } else if (score >= 30) {
                            if (nowword.getChapterCount() < 1)
                                nowword.setChapterCount(1);
                        }
                    } else nowword.setChapterCount(3);
                    break;
                case 4:
                    // Code 4 carries a ScoreResult and uses the same flooring and level rules as
                    // code 129.
                    ScoreResult result = (ScoreResult) msg.obj;
                    final int score_ = (int) Math.floor(result.getScore());
                    score_tv.setText(String.format(Locale.getDefault(), "得分：%d", score_));
                    if (score_ < 80) {
                        if (score_ >= 60) {
                            if (nowword.getChapterCount() < 2)
                                nowword.setChapterCount(2);
                        } else if (score_ >= 30) {
                            if (nowword.getChapterCount() < 1)
                                nowword.setChapterCount(1);
                        }
                    } else nowword.setChapterCount(3);
                    break;
                // Any other code shows an error toast and returns before the listener call, so the
                // host is not told of a change.
                default:
                    ToastUtil.show("语音评分出错。");
                    play_ib.setVisibility(View.VISIBLE);
                    return;
            }
            // Passes the whole list, including the updated current word, to the host activity.
            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
        }
    };

    /**
     * Implemented by the host activity so it can receive the list after each applied score.
     */
    public interface ReadDataListener {
        void OnReadDataChanged(List<Word> wordArrayList);
    }
}
