/*
 * Reads the extras once in initData and loads the url into the full-screen view. It waits for the
 * video to prepare before seeking to the start time and playing. Both the completion listener and
 * the back area just finish the activity.
 */
package com.brineria.rjbczbdc;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.brineria.rjbczbdc.videoplay.FullScreenVideoView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen player: extras title, url and time (ms to start from). Back or the end of the video
 * returns to the caller.
 */
@ContentView(R.layout.activity_film_play_on)
public class FilmPlayOnActivity extends BaseActivity {
    @ViewInject(R.id.video_view)
    public FullScreenVideoView videoView;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @Override
    public void initImmersionBar() {
        // Status and navigation bars are hidden for the whole screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing time extra gives 0, so playback starts at the beginning.
        final int time = intent.getIntExtra("time", 0);
        title_tv.setText(intent.getStringExtra("title"));
        // The MediaController gives the user play, pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(intent.getStringExtra("url"));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The view keeps the video's aspect ratio once it knows its size.
                videoView.setVideoWidth(mediaPlayer.getVideoWidth());
                videoView.setVideoHeight(mediaPlayer.getVideoHeight());
                videoView.requestLayout();
                // The start position is applied after the size is set and just before start, so
                // playback begins at time ms.
                videoView.seekTo(time);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
