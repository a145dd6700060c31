/*
 * Drives the word list of unit 101 and the screens it opens (study, order play, its settings,
 * spelling) in Robolectric, against a backend started once for the whole class. Each test starts
 * from openUnit, which resets static book state and waits on the main looper until the list is
 * filled. click() taps a button and hands back the intent it started, and the test builds that
 * screen itself. ShadowMediaPlayer's info provider decides how long each file plays and how long
 * preparing takes. online() rewrites the shared word JSON between the click and the build, so the
 * next screen sees words that carry their own media.
 */
package com.brineria.rjbczbdc.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.ui.Word;

import app.util.PrefsUtil;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {
    /**
     * The word list screen that openUnit builds fresh for each test; click() and the intents it
     * returns all come from it.
     */
    private WordListActivity list;

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, ahead of every openUnit.
        Backend.start();
    }

    /** The word list of unit 101 as the word tab opens it, once its words are shown. */
    @Before
    public void openUnit() {
        // bookState is static and outlives each test, so these fields are set again here;
        // downloaded starts false, and online() turns it on.
        MyApplication.bookState.lastPosition = 60101;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = false;
        // the host's part: the player can play every file it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // unit_name is the text the first test expects in the title view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordListActivity.class)
                .putExtra("book_id", "1").putExtra("unit_id", "101").putExtra("unit_name", "Starter Unit 1");
        list = Robolectric.buildActivity(WordListActivity.class, intent).setup().get();
        ListView words = list.findViewById(R.id.listview);
        // Wait.until idles the main looper until the list has rows, and throws an AssertionError
        // after 20 s.
        Wait.until(() -> words.getCount() > 0);
    }

    /**
     * Media URLs are this prefix plus a word's note text, so "thanks" gives MEDIA + "thanks.mp3",
     * the source the online test looks for.
     */
    private static final String MEDIA = "http://media.example/v3/Ufiles/download?type=word&filename=";
    /**
     * Filled by the provider that online() sets up; JUnit makes a new instance for each test, so
     * it starts empty every time.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    /** The words as a member gets them online, each with its own media, while the player notes what it plays. */
    private void online() {
        List<Word> words = JsonUtil.fromJson(AppState.wordListJson, Word.class);
        for (Word word : words) {
            word.info = new Word.Info();
            word.info.audio = MEDIA + word.getNoteText() + ".mp3";
            word.info.image = MEDIA + word.getNoteText() + ".png";
        }
        // Written back before the screen is built; a screen built first would not see the media.
        AppState.wordListJson = JsonUtil.toJson(words);
        MyApplication.bookState.downloaded = true;
        // Replaces openUnit's provider, so every source the player is given is recorded, with a
        // 100 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private Intent click(int id) {
        list.findViewById(id).performClick();
        // Robolectric only records the start; it is not launched, and the next call gets null if
        // nothing new was started.
        return shadowOf(list).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUnitsWordsOpenTheStudyPlayAndSpellingScreens() {
        ListView words = list.findViewById(R.id.listview);
        assertEquals("Starter Unit 1", text(list, R.id.title_tv));
        assertEquals(4, words.getCount());
        View first = words.getAdapter().getView(0, null, words);
        assertEquals("hello", ((TextView) first.findViewById(R.id.tv1)).getText().toString());
        assertEquals("int. 你好；喂", ((TextView) first.findViewById(R.id.tv3)).getText().toString());

        // Row 2 is clicked with position and id both 2, which comes back as the _position extra.
        words.performItemClick(words.getAdapter().getView(2, null, words), 2, 2);
        Intent study = shadowOf(list).getNextStartedActivity();
        assertEquals(WordActivity3.class.getName(), study.getComponent().getClassName());
        assertEquals(2, study.getIntExtra("_position", -1));
        assertEquals(WordOrderPlayActivity.class.getName(), click(R.id.play_bt).getComponent().getClassName());
        assertEquals(WordLRActivity.class.getName(), click(R.id.spell_bt).getComponent().getClassName());
    }

    @Test
    public void orderPlayReadsEveryWordAndItsSettingsAreChosenOnTheirScreen() {
        // One read per word.
        PrefsUtil.setWordRdCs(list, 1);
        PrefsUtil.setWordRdJg(list, 1);   // keeps the pauses between reads short here
        WordOrderPlayActivity player = Robolectric.buildActivity(WordOrderPlayActivity.class, click(R.id.play_bt)).setup().get();
        Button button = player.findViewById(R.id.bt1);
        // At most 100 steps of 50 ms, which is 5 s of looper time, and it stops early once the
        // button shows 重放.
        for (int i = 0; i < 100 && !button.getText().toString().equals("重放"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("重放", button.getText().toString());
        assertEquals("4/4", text(player, R.id.index_tv));
        assertEquals("thanks", text(player, R.id.tv1));

        player.findViewById(R.id.right_ll).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(WordRdSettingsActivity.class.getName(), settings.getComponent().getClassName());
        WordRdSettingsActivity choices = Robolectric.buildActivity(WordRdSettingsActivity.class, settings).setup().get();
        // cs3 stores 3 reads and jg3 a pause of 3000, which replace the 1 and 1 set above.
        choices.findViewById(R.id.cs3_rb).performClick();
        choices.findViewById(R.id.jg3_rb).performClick();
        assertEquals(3, PrefsUtil.getWordRdCs(choices));
        assertEquals(3000, PrefsUtil.getWordRdJg(choices));
    }

    @Test
    public void onlineWordsArePlayedAndSpelledWithTheirOwnMedia() {
        PrefsUtil.setWordRdCs(list, 1);
        PrefsUtil.setWordRdJg(list, 1);
        // The intent is taken first and online() runs next, so the player is built only after the
        // list has been rewritten.
        Intent play = click(R.id.play_bt);
        online();
        WordOrderPlayActivity player = Robolectric.buildActivity(WordOrderPlayActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4/4", text(player, R.id.index_tv));
        assertTrue(played.contains(DataSource.toDataSource(MEDIA + "thanks.mp3")));

        // online() runs again for the spelling screen; it resets the provider, which still adds to
        // the same played list.
        Intent spelling = click(R.id.spell_bt);
        online();
        WordLRActivity spell = Robolectric.buildActivity(WordLRActivity.class, spelling).setup().get();
        assertEquals("1/4", text(spell, R.id.tv1));
        assertTrue(played.contains(DataSource.toDataSource(MEDIA + "hello.mp3")));
        // Put back for anything run after this test; openUnit resets it as well.
        MyApplication.bookState.downloaded = false;
    }

    @Test
    public void thePauseBetweenReadsIsWaitedOnTheLoopersClock() {
        PrefsUtil.setWordRdCs(list, 1);
        PrefsUtil.setWordRdJg(list, 3000);
        WordOrderPlayActivity player = Robolectric.buildActivity(WordOrderPlayActivity.class, click(R.id.play_bt)).setup().get();
        // The first read lasts 100 ms and is followed by a 3000 ms pause, so at 1000 ms the player
        // is still on word 1 and at 3500 ms it has moved to word 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1/4", text(player, R.id.index_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("2/4", text(player, R.id.index_tv));
    }

    @Test
    public void closingThePlayerWhileItPreparesStopsTheReadingAndReleasesIt() {
        PrefsUtil.setWordRdCs(list, 1);
        PrefsUtil.setWordRdJg(list, 1);
        // A 500 ms preparation delay keeps the player preparing when the activity is closed below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 500));
        ActivityController<WordOrderPlayActivity> c = Robolectric.buildActivity(WordOrderPlayActivity.class, click(R.id.play_bt)).setup();
        // The static player is read before destroy, so its state can be checked after the activity
        // has let go of it.
        MediaPlayer media = ReflectionHelpers.getStaticField(WordOrderPlayActivity.class, "mediaPlayer");
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of looper time it is still on the first word, so no read went on after
        // destroy, and END shows the player was released.
        assertEquals("1/4", text(c.get(), R.id.index_tv));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void spellingGradesTheLettersTapped() {
        WordLRActivity spell = Robolectric.buildActivity(WordLRActivity.class, click(R.id.spell_bt)).setup().get();
        type(spell, "hello");
        assertEquals("正确1次", text(spell, R.id.tv4));
        // Clears the tapped letters, so the next word is graded on its own.
        spell.findViewById(R.id.clear_bt).performClick();
        type(spell, "hallo");
        assertEquals("错误1次", text(spell, R.id.tv3));
        // Tile 1 is the wrong "a" of "hallo", shown in truered.
        TextView second = (TextView) ((ViewGroup) spell.findViewById(R.id.iflowlayout)).getChildAt(1);
        assertEquals(spell.getResources().getColor(R.color.truered), second.getCurrentTextColor());

        spell.findViewById(R.id.word_ts_bt).performClick();
        assertEquals("提示1次", text(spell, R.id.tv2));
    }

    /** Taps the letter tiles of the word, in order. */
    private static void type(WordLRActivity spell, String word) {
        // For each letter, the first tile with that text is tapped. A letter with no tile is
        // skipped without failing, and a repeated letter, such as the two l's in "hello", taps the
        // first matching tile again.
        ViewGroup tiles = spell.findViewById(R.id.flowlayout);
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = (TextView) tiles.getChildAt(i);
                if (tile.getText().toString().equals(String.valueOf(letter))) {
                    tile.performClick();
                    break;
                }
            }
        }
    }
}
