/*
 * Plays the video for the word held in AppState.currentWord. When the user is offline it plays a
 * file in the app's files directory, downloading that file first if the word has a unit. When
 * online it plays a cached file if one exists, or else streams through the application proxy.
 * initData copies the word into kouyuObj, picks the source and attaches the controller and player
 * listeners. The full-screen button repeats the same source choice and passes the path and the
 * current position to FilmPlayOnActivity.
 */
package com.brineria.rjbczbdc.kouyu;

import app.word.core.ui.ToastUtil;
import app.exercise.word.AppState;
import com.gyf.immersionbar.ImmersionBar;
import app.word.model.WordEntry;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.FilmPlayOnActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_kouyu_detail)
public class KouyuDetailActivity extends BaseActivity {
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    @ViewInject(R.id.qp_bt)
    private Button qp_bt;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Created in initData only when a word is present; the prepared and completion listeners both
     * call show() on it.
     */
    private MediaController controller;
    /**
     * Copied from AppState.currentWord in initData; while it is null, no video is loaded and the
     * full-screen button does nothing.
     */
    private WordEntry kouyuObj;

    @Override
    public void initImmersionBar() {
        // Pads the toolbar below the status bar and switches the status bar to dark icons.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted to the view's message queue, so the height change runs after the current setup
        // work rather than inside onCreate.
        videoView.post(new Runnable() {

            @Override
            public void run() {

                // Fixes the player at a third of the screen height, for example 1920 / 3 = 640
                // pixels; integer division drops any remainder.
                int h = MyApplication.getInstance().screenHeight / 3;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.height = h;
                videoView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        qp_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String playUrl;
                // With no current word there is no video to open full screen.
                if (kouyuObj == null) {
                    return;
                }
                // Pauses the inline player so it does not keep playing behind the full-screen
                // activity.
                videoView.pause();
                Intent intent = new Intent(KouyuDetailActivity.this, FilmPlayOnActivity.class);
                intent.putExtra("title",kouyuObj.getTranslation());
                //离线
                if(myuser.offline){
                    // Offline files are named after the word alone, for example
                    // "<filesDir>/hello", which is the same path initData downloads to.
                    playUrl = getApplicationContext().getFilesDir() + "/" + kouyuObj.getWord();
                    File playFile = new File(playUrl);
                    // When the offline file is missing, a toast is shown and the full-screen
                    // activity is not started.
                    if (!playFile.exists()) {
                        ToastUtil.show("未找到视频！");
                        return;
                    }
                    playUrl = playFile.getPath();
                    //在线
                }else{
                    // Cache files are keyed by book and word, for example cachePath + "3_hello"
                    // for book 3 and word "hello".
                    String cacheUrl = MyApplication.cachePath + myuser.curBook +"_"+ kouyuObj.getWord();
                    File cacheFile = new File(cacheUrl);
                    if (cacheFile.exists()) {
                        playUrl = cacheUrl;
                    } else {
                        // Without a cached copy, the stream goes through the proxy with the word
                        // appended as the filename parameter.
                        playUrl = MyApplication.getProxy().getProxyUrl(kouyuObj.soundUrl + "&filename=" + kouyuObj.getWord());
                    }
                }

                intent.putExtra("url",playUrl);
                // The start time is only passed once playback has moved past zero, so a fresh
                // video opens without a "time" extra.
                if(videoView.getCurrentPosition() > 0){
                    intent.putExtra("time",videoView.getCurrentPosition());
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        this.kouyuObj = AppState.currentWord;
        if(this.kouyuObj != null){
            title_tv.setText(this.kouyuObj.getTranslation());

            // Anchored to the video view so the playback bar is drawn over it.
            controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller); //设置视频控制条

            String playUrl = "";
            //离线
            if (myuser.offline) {
                playUrl = getApplicationContext().getFilesDir() + "/" + kouyuObj.getWord();
                File playFile = new File(playUrl);
                if (!playFile.exists()) {
                    if (kouyuObj.getUnit() != null) {
                        // The item belongs to a unit: its video is fetched into the offline path.
                        downloadFile(MyApplication.getProxy().getProxyUrl(kouyuObj.soundUrl + "&filename=" + kouyuObj.getWord()), playUrl);
                    } else {
                        // An offline word with no file and no unit cannot be fetched, so the
                        // screen closes.
                        ToastUtil.show("未找到视频！");
                        finish();
                    }
                }
                else{
                    playUrl = playFile.getPath();
                    videoView.setVideoPath(playUrl);
                }
                //在线
            } else {
                String cacheUrl = MyApplication.cachePath + myuser.curBook +"_"+ kouyuObj.getWord();
                File cacheFile = new File(cacheUrl);
                if (cacheFile.exists()) {
                    playUrl = cacheUrl;
                } else {
                    playUrl = MyApplication.getProxy().getProxyUrl(kouyuObj.soundUrl + "&filename=" + kouyuObj.getWord());
                }
                videoView.setVideoPath(playUrl); //设置播放地址
            }


            // Once the source is ready, playback starts and is paused straight away, leaving it
            // waiting at the start with the controller visible.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();
                    controller.show();
                    //完成进度回调
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            videoView.start();
                        }
                    });
                }
            });
            //是视频播放完毕回调
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Shows the controls again at the end so the user can replay.
                    controller.show();
                }
            });
        }

    }

    /**
     * Shows a wait dialog and downloads url into savePath with xUtils; only onSuccess sets the
     * video path, so the player stays empty if the download fails.
     */
    private void downloadFile(String url, String savePath) {
        dialog = showWaitDialog("数据加载中...", false, null);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        Log.e("setSaveFilePath", "onSuccess==" + savePath);

        // Auto-rename is off so the file lands exactly at savePath, where later offline lookups
        // expect it; auto-resume continues a partial file already there.
        params.setCancelFast(true);
        params.setAutoRename(false);
        params.setAutoResume(true);
        // Runs the request on its own two-thread executor.
        params.setExecutor(new PriorityExecutor(2, true));
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                // Cancelled and failed downloads both close the wait dialog and show the not-found
                // toast, but the screen stays open.
                dialog.dismiss();
                ToastUtil.show("未找到视频！");
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialog.dismiss();
                ToastUtil.show("未找到视频！");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onSuccess(File arg0) {
                dialog.dismiss();
                Log.e("TAG", "onSuccess==" + arg0.toString());
                // Plays the downloaded file from the path xUtils returns.
                videoView.setVideoPath(arg0.getPath()); //设置播放地址

            }

            @Override
            public void onWaiting() {

            }

        });
    }

}
