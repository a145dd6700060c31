/*
 * Checks that the spoken-practice detail screen passes its title and current video position to the
 * full-screen player, and that the player builds its source from the word's sound URL and file
 * name, resumes at that position once prepared and closes from its back row. The word reaches the
 * detail screen through the static AppState.currentWord, so it has to be set before the activity
 * is built.
 */
package com.brineria.rjbczbdc.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.brineria.rjbczbdc.FilmPlayOnActivity;
import com.brineria.rjbczbdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.exercise.word.AppState;
import app.word.model.WordEntry;

@RunWith(RobolectricTestRunner.class)
public class KouyuDetailActivityTest {
    @Test
    public void fullScreenStartsWhereTheVideoStoodAndReturns() {
        WordEntry item = new WordEntry();
        item.setTranslation("打招呼");
        item.setWord("ky101.mp4");
        item.soundUrl = "http://media.example/upload/kouyu/mp4?id=1";
        AppState.currentWord = item;
        KouyuDetailActivity detail = Robolectric.buildActivity(KouyuDetailActivity.class).setup().get();
        // The 1500 ms seek made here is what the started intent's "time" extra has to carry after
        // the click.
        detail.videoView.seekTo(1500);
        detail.findViewById(R.id.qp_bt).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(FilmPlayOnActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("打招呼", full.getStringExtra("title"));
        assertEquals(1500, full.getIntExtra("time", 0));

        FilmPlayOnActivity player = Robolectric.buildActivity(FilmPlayOnActivity.class, full).setup().get();
        // The path is soundUrl with "&filename=" and the word's text added: "...mp4?id=1" becomes
        // "...mp4?id=1&filename=ky101.mp4".
        assertEquals("http://media.example/upload/kouyu/mp4?id=1&filename=ky101.mp4", shadowOf(player.videoView).getVideoPath());
        // The shadow video view does not prepare by itself, so the test fires the prepared
        // callback. The next two checks show that the seek to 1500 and the start both happen in
        // that callback.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(1500, player.videoView.getCurrentPosition());
        assertTrue(player.videoView.isPlaying());
        player.findViewById(R.id.left_ll).performClick();
        assertTrue(player.isFinishing());
    }
}
