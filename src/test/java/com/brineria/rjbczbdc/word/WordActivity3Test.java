/*
 * Tests the detail, read-aloud and spelling pages of the study screen for the unit-101 words
 * hello, morning, fine and thanks, each fetched from the local backend by lookUp. Before each
 * test, the shadow media player records every source it is given into played, recording permission
 * is granted and Microphone.speak() is called. The words are then serialized to
 * AppState.wordListJson, and the activity opens at position 0. Each word has three pages, so word
 * n starts at page 3n. The checks cover playback URLs, dialogs, toasts, colours on the fill-in
 * layouts, and what the backend store and the rewritten JSON hold afterwards.
 */
package com.brineria.rjbczbdc.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.common.json.JsonUtil;
import app.core.common.AppConfig;
import app.exercise.word.AppState;
import app.exercise.word.ui.Word;
import app.net.api.ApiClient;
import server.Backend;
import server.Store;
import testutil.Microphone;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WordActivity3Test {
    /**
     * Prefix of the word audio URLs. The file name is appended, so hello's audio is MEDIA +
     * "hello.mp3".
     */
    private static final String MEDIA = "http://media.example/v3/Ufiles/download?type=word&filename=";
    private static final int USER = 61301;
    /**
     * Filled by the media info provider installed in openWords and read through played(url). JUnit
     * builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private WordActivity3 study;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The words of unit 101 (hello, morning, fine, thanks), each as the online word search finds it, studied from the first. */
    @Before
    public void openWords() {
        MyApplication.bookState.lastPosition = USER;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = false;
        // the host's part: the player plays every file it is given, and the microphone may be used and hears the user
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every source the player is asked about is logged, so later checks can ask whether a
            // URL was played.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Called before the activity is built, so the read-aloud page finds speech when it
        // records.
        Microphone.speak();
        List<Word> words = new ArrayList<>();
        for (String word : new String[] {"hello", "morning", "fine", "thanks"}) {
            words.add(lookUp(word));
        }
        // The study screen reads its words only from this JSON, so it must be written before the
        // activity is built.
        AppState.wordListJson = JsonUtil.toJson(words);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity3.class).putExtra("_position", 0);
        study = Robolectric.buildActivity(WordActivity3.class, intent).setup().get();
    }

    /**
     * Fetches one word the way the app does: queryWordOnline is sent with a Handler on the main
     * looper, the word list arrives as a message with what 46, and Wait.until polls until the
     * handler has filled found. Only the first match is returned. The method is static and
     * package-visible so that WordActivity2Test can use it too.
     */
    @SuppressWarnings("unchecked")
    static Word lookUp(String word) {
        List<Word> found = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with this what carry the word list. Any other message is ignored.
                if (msg.what == 46) {
                    found.addAll((List<Word>) msg.obj);
                }
            }
        };
        // The search is always made under this class's USER, including when WordActivity2Test
        // calls it.
        ApiClient.getInstance(handler).queryWordOnline(String.valueOf(USER), word);
        Wait.until(() -> !found.isEmpty());
        return found.get(0);
    }

    /**
     * Moves the pager and runs the main looper so the page's fragment has built its view before
     * the view is read.
     */
    private View page(int position) {
        study.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) study.viewPager.getAdapter()).getItem(position).getView();
    }

    /** Studies the words again, the first one changed as given, and gives its detail page. */
    private View reopenWith(Consumer<Word> change) {
        // Reading and rewriting the JSON changes only the serialized copy. The change takes effect
        // only through the new activity built below, which replaces study.
        List<Word> words = JsonUtil.fromJson(AppState.wordListJson, Word.class);
        change.accept(words.get(0));
        AppState.wordListJson = JsonUtil.toJson(words);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity3.class).putExtra("_position", 0);
        study = Robolectric.buildActivity(WordActivity3.class, intent).setup().get();
        return page(0);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean played(String url) {
        // DataSource equality is used, so a URL counts as played when the provider was given an
        // equal source.
        return played.contains(DataSource.toDataSource(url));
    }

    @Test
    public void detailShowsTheWordAndItsRowsPlaysItsVoiceAndPages() {
        View detail = page(0);
        // The counter means the first of the four words.
        assertEquals("单词趣背1/4", text(detail, R.id.title_tv));
        assertEquals("hello", text(detail, R.id.tv1));
        assertEquals("həˈləʊ", text(detail, R.id.tv2));
        assertEquals("int. 你好；喂", text(detail, R.id.tv3));
        // Opening the detail page plays the word's audio without any tap.
        assertTrue(played(MEDIA + "hello.mp3"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_ll).getVisibility());
        for (int row : new int[] {R.id.bianxi_ll, R.id.dapei_ll, R.id.zhuji_ll, R.id.pinxie_ll}) {
            assertEquals(View.VISIBLE, detail.findViewById(row).getVisibility());
        }
        // fanyici_ll is the only one of these rows that stays hidden for hello.
        assertEquals(View.GONE, detail.findViewById(R.id.fanyici_ll).getVisibility());

        // bt1 moves the pager from the detail page to page 1, the read-aloud page.
        detail.findViewById(R.id.bt1).performClick();
        assertEquals(1, study.viewPager.getCurrentItem());
        // Page 3 is morning's detail page (word index 1 times three pages).
        View next = page(3);
        assertEquals("单词趣背2/4", text(next, R.id.title_tv));
        assertEquals("morning", text(next, R.id.tv1));
        // morning's audio is checked only after 500 ms of main-looper time has been run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(played(MEDIA + "morning.mp3"));
        // Going back to page 0 still shows hello, so moving between words does not change earlier
        // pages.
        assertEquals("hello", text(page(0), R.id.tv1));
    }

    @Test
    public void backClosesTheScreenWhenThePositionIsPastTheWords() {
        // Position 4 is past the last index, 3, of the four words.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity3.class).putExtra("_position", 4);
        WordActivity3 past = Robolectric.buildActivity(WordActivity3.class, intent).setup().get();
        past.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        past.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(past.isFinishing());
    }

    @Test
    public void similarWordsAndGroupsOpenTheirAnalyses() {
        View detail = page(0);
        // The similar word "hi" is shown, followed by the link text.
        assertEquals("hi(查看辨析)", text(detail, R.id.tongyici_tv));
        detail.findViewById(R.id.tongyici_tv).performClick();
        // The analysis dialog appears after the click returns, so the test waits for it.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("近义词辨析:hello / hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The second group row is shown for hello. Its dialog is titled with the group's name,
        // "告别语".
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tongleici_ll2).getVisibility());
        detail.findViewById(R.id.tongleici_tv2).performClick();
        Wait.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("告别语"));
    }

    @Test
    public void sentencesPlayAndArePutInOrder() {
        View detail = page(0);
        ListView sentences = detail.findViewById(R.id.listview);
        // hello has three example sentences.
        assertEquals(3, sentences.getAdapter().getCount());
        View first = sentences.getAdapter().getView(0, null, sentences);
        assertEquals("Hello, Tom!", text(first, R.id.tv));
        first.findViewById(R.id.iv).performClick();
        // The play icon of the first sentence plays hello_s1.mp3 from the word media path.
        assertTrue(played(MEDIA + "hello_s1.mp3"));

        // lianxi_iv opens the ordering panel for this sentence in sentence_sv.
        first.findViewById(R.id.lianxi_iv).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sentence_sv).getVisibility());
        ViewGroup chips = detail.findViewById(R.id.flowlayout);
        ViewGroup blanks = detail.findViewById(R.id.iflowlayout);
        // the chips are sorted: "Hello," then "Tom!"; the wrong order first, then the right one
        chips.getChildAt(1).performClick();
        chips.getChildAt(0).performClick();
        int red = study.getResources().getColor(R.color.truered);
        // "Tom!" tapped first is wrong for the first blank, which turns red.
        assertEquals(red, ((TextView) blanks.getChildAt(0)).getCurrentTextColor());
        // Clear empties the blanks so the sentence can be ordered again from the start.
        detail.findViewById(R.id.clear_bt).performClick();
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        int green = study.getResources().getColor(R.color.truegreen);
        // In the right order, both blanks turn green.
        assertEquals(green, ((TextView) blanks.getChildAt(0)).getCurrentTextColor());
        assertEquals(green, ((TextView) blanks.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void aGuestWordWithoutSentenceAudioOrSimilarWordsStillOpens() {
        // Clearing these four fields removes hello's sentence audio and similar words. The detail
        // page must still open.
        View detail = reopenWith(word -> {
            word.size = null;
            word.cover = null;
            word.description = null;
            word.category = null;
        });
        ListView sentences = detail.findViewById(R.id.listview);
        assertEquals(3, sentences.getAdapter().getCount());
        View first = sentences.getAdapter().getView(0, null, sentences);
        // With no sentence audio, the play icon of the first row is hidden instead of shown
        // without a source.
        assertEquals(View.GONE, first.findViewById(R.id.iv).getVisibility());
        assertEquals("(查看辨析)", text(detail, R.id.tongyici_tv));
    }

    @Test
    public void aSignedInSentenceWithoutTranslationOrRecordingIsReadBySpeech() {
        // downloaded set to true plus a token is the signed-in case.
        MyApplication.bookState.downloaded = true;
        AppConfig.token = "tok";
        View detail = reopenWith(word -> {
            // One example sentence with no translation, and an empty size, so there is no
            // recording.
            word.examples = "Hello, Tom!";
            word.size = "";
        });
        ListView sentences = detail.findViewById(R.id.listview);
        View first = sentences.getAdapter().getView(0, null, sentences);
        assertEquals("Hello, Tom!", text(first, R.id.tv));
        first.findViewById(R.id.iv).performClick();
        // The token is cleared only after the click. The tok in the checked URL shows that the URL
        // was built when the icon was tapped.
        AppConfig.token = "";
        // The speech-service URL carries the URL-encoded sentence ("Hello, Tom!" becomes
        // "Hello%2C%20Tom!") and the token.
        assertTrue(played("http://tsn.baidu.com/text2audio?tex=Hello%2C%20Tom!&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=tok"));
    }

    @Test
    public void favouriteTogglePutsTheWordInTheWordBookAndTakesItOut() {
        View detail = page(0);
        detail.findViewById(R.id.rt_ll).performClick();
        Wait.until(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.user(USER).favorites().contains("1001"));
        assertTrue(AppState.wordListJson.contains("\"copyright\":\"1\""));

        // A second tap on the same row takes the word back out.
        detail.findViewById(R.id.rt_ll).performClick();
        Wait.until(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.user(USER).favorites().contains("1001"));
    }

    @Test
    public void readAloudIsScoredAndAShortTakeEndsTheWaitWithAnError() throws InterruptedException {
        // Page 1 is hello's read-aloud page.
        View read = page(1);
        assertEquals("单词发音 1/4", text(read, R.id.title_tv));
        read.findViewById(R.id.record_ib).performClick();
        // the user speaks for a second
        Thread.sleep(1000);
        // the take stops by itself once 00:05 has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The score arrives after the take ends, so the test waits for it.
        Wait.until(() -> text(read, R.id.score_tv).equals("得分：100"));
        // The wait dialog shown during scoring has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After scoring, the read stars are written back into the word JSON.
        assertTrue(AppState.wordListJson.contains("\"chapterCount\":3"));

        // Two clicks in a row start a take and stop it at once, which gives a take too short to
        // score.
        read.findViewById(R.id.record_ib).performClick();
        read.findViewById(R.id.record_ib).performClick();
        // That take ends in the scoring-error toast.
        Wait.until(() -> "语音评分出错。".equals(ShadowToast.getTextOfLatestToast()));
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog is closed on the error path too.
        assertFalse(wait.isShowing());
    }

    @Test
    public void aSignedInScoreRequestAnsweredWithAnHttpErrorEndsTheWaitWithAnError() throws InterruptedException {
        // downloaded set to true sends the score request to index.php/api/stt. pageOnce makes the
        // backend answer that request once with a 502 and an HTML body.
        MyApplication.bookState.downloaded = true;
        Backend.pageOnce("index.php/api/stt", 502, "<html>502 Bad Gateway</html>");
        View read = page(1);
        read.findViewById(R.id.record_ib).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Wait.until(() -> "语音评分出错。".equals(ShadowToast.getTextOfLatestToast()));
        // An HTTP error also ends in the error toast and closes the wait dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spellingGradesRightAndWrongInputAndGivesStars() {
        View spell = page(2);
        // Page 2 is hello's spelling page, the first of four words.
        assertEquals("单词拼写1/4", text(spell, R.id.title_tv));
        ViewGroup letters = spell.findViewById(R.id.flowlayout);
        ViewGroup blanks = spell.findViewById(R.id.iflowlayout);
        // letters e h l o; "hellh" has one wrong letter
        int[] wrong = {1, 0, 2, 2, 1};
        for (int letter : wrong) {
            // The taps 1, 0, 2, 2, 1 over e h l o spell "hellh". Only the fifth letter is wrong.
            letters.getChildAt(letter).performClick();
        }
        // The wrong fifth letter is shown in red in blank 4.
        assertEquals(study.getResources().getColor(R.color.truered), ((TextView) blanks.getChildAt(4)).getCurrentTextColor());
        // Clear empties the blanks so the word can be spelled again.
        spell.findViewById(R.id.clear_bt).performClick();
        for (int letter : new int[] {1, 0, 2, 2, 3}) {
            letters.getChildAt(letter).performClick();
        }
        // The correct fifth letter turns blank 4 green. One wrong attempt before it is what sets
        // progress to 2 in the word JSON.
        assertEquals(study.getResources().getColor(R.color.truegreen), ((TextView) blanks.getChildAt(4)).getCurrentTextColor());
        // one wrong letter in all gives two stars, and the host keeps them
        assertTrue(AppState.wordListJson.contains("\"progress\":2"));
    }
}
