/*
 * Tests the word-study pager, where each word's detail, read-aloud and spelling pages are followed
 * by one page for each exercise the word carries. Before each test, hello and fine are fetched
 * through WordActivity3Test.lookUp, and hello is given three hand-made exercises. Both words are
 * then serialized into AppState.wordListJson, and the activity is built at position 0 from that
 * JSON. Tests either read pages, change the adapter's data before a page is made, or rebuild the
 * activity from edited JSON through reopenWith. Star and trophy results are checked in the
 * backend's per-user store and in the rewritten JSON.
 */
package com.brineria.rjbczbdc.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.common.json.JsonUtil;
import app.core.common.AppConfig;
import app.exercise.word.AppState;
import app.exercise.word.ui.SentenceItem;
import app.exercise.word.ui.Word;
import server.Backend;
import server.Store;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WordActivity2Test {
    /**
     * The user id the backend store keys this class's study records under. lookUp uses
     * WordActivity3Test's own user id for the search itself.
     */
    private static final int USER = 61302;
    private WordActivity2 study;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * hello with three exercises (types 1, 6 and 3) and its detail and read stars already at 3, and
     * fine with one detail and two read stars.
     */
    @Before
    public void openWords() {
        MyApplication.bookState.lastPosition = USER;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = false;
        // Every source gets a duration of 100 and no preparation delay from the shadow player, so
        // pages that play audio on open can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Word hello = WordActivity3Test.lookUp("hello");
        hello.chapters = new ArrayList<>();
        // Type 1: only the text before "^" is shown as the question (see the check on page 3). The
        // options are separated by CRLF.
        hello.chapters.add(exercise("1", "Which one says hello?^hello 用于打招呼。", "hi\r\nbye", "0"));
        // Type 6 (drag): the options "hello^hi" also become the slot pages in exercise(), which
        // gives the two grid cells checked on page 4.
        hello.chapters.add(exercise("6", null, "hello^hi", null));
        hello.chapters.add(exercise("3", "Put the words in order: Tom, Hello", null, null));
        hello.setPosition(3);
        hello.setChapterCount(3);
        Word fine = WordActivity3Test.lookUp("fine");
        fine.setPosition(1);
        fine.setChapterCount(2);
        // The list is wrapped in an ArrayList so it can be changed, because List.of returns an
        // unmodifiable list.
        List<Word> words = new ArrayList<>(List.of(hello, fine));
        AppState.wordListJson = JsonUtil.toJson(words);
        // "_position" 0 opens the pager on hello's detail page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity2.class).putExtra("_position", 0);
        study = Robolectric.buildActivity(WordActivity2.class, intent).setup().get();
    }

    /**
     * The type string is stored in chapterImage. Only type "6" also gets its pages from options,
     * plus two picture names and two download URLs, each list separated by CRLF with one entry per
     * slot.
     */
    private static Word.Chapter exercise(String type, String content, String options, String answer) {
        Word.Chapter chapter = new Word.Chapter();
        chapter.setChapterImage(type);
        chapter.content = content;
        chapter.options = options;
        chapter.answer = answer;
        if (type.equals("6")) {
            chapter.setChapterPages(options);
            chapter.setChapterSummary("hello.png\r\nhi.png");
            chapter.setChapterNote("http://media.example/v3/Ufiles/download?type=exercise\r\nhttp://media.example/v3/Ufiles/download?type=exercise");
        }
        return chapter;
    }

    /**
     * Moves the pager and runs the main looper so the page's fragment creates its view. Then it
     * reads the view of the adapter's item at that position.
     */
    private View page(int position) {
        study.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) study.viewPager.getAdapter()).getItem(position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Studies the words again, hello changed as given, and gives its detail page. */
    private View reopenWith(Consumer<Word> change) {
        // Reading and rewriting the JSON edits only the serialized copy. The change takes effect
        // only because a new activity is built from it below.
        List<Word> words = JsonUtil.fromJson(AppState.wordListJson, Word.class);
        change.accept(words.get(0));
        AppState.wordListJson = JsonUtil.toJson(words);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity2.class).putExtra("_position", 0);
        // study is replaced, so later page() calls read the rebuilt activity and not the one from
        // openWords.
        study = Robolectric.buildActivity(WordActivity2.class, intent).setup().get();
        return page(0);
    }

    /** The drag exercise of hello, before its page is made. */
    private Word.Chapter dragExercise() {
        // Index 0 of wordList is hello, and chapter 1 is its type-6 drag exercise. Edits here are
        // only seen if page 4 has not been built yet.
        return ((WordActivity2.WordPagerAdapter) study.viewPager.getAdapter()).wordList.get(0).getChapters().get(1);
    }

    /** Spells the word of a spelling page right, with its sorted letters tapped by index. */
    private static void spell(View page, int... letters) {
        // The indexes point into the letter chips of the flow layout. The same index can be tapped
        // twice, which spells a repeated letter such as the two l's of hello.
        ViewGroup chips = page.findViewById(R.id.flowlayout);
        for (int letter : letters) {
            chips.getChildAt(letter).performClick();
        }
    }

    @Test
    public void showsTheWordPagesAndOnePagePerExercise() {
        // 9 pages: hello has detail, read and spell pages plus three exercise pages (6), and fine
        // has detail, read and spell pages (3). Page 0 is hello's detail, 3 to 5 are its
        // exercises, 6 is fine's detail and 8 is fine's spelling.
        assertEquals(9, study.viewPager.getAdapter().getCount());
        assertEquals("hello", text(page(0), R.id.tv1));
        // Only the first four characters are compared, because the title continues with a word
        // counter.
        assertEquals("单词发音", text(page(1), R.id.title_tv).substring(0, 4));
        View choice = page(3);
        assertEquals("Which one says hello?", text(choice, R.id.tv1));
        View drag = page(4);
        // Two grid cells, one for each "^"-separated option of the drag exercise.
        assertEquals(2, ((GridView) drag.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("Put the words in order: Tom, Hello", text(page(5), R.id.tv1));
        assertEquals("fine", text(page(6), R.id.tv1));
    }

    @Test
    public void backClosesTheScreenWhenTheWordDataIsMissing() {
        // Empty JSON leaves no words. Back must still finish the activity.
        AppState.wordListJson = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity2.class).putExtra("_position", 0);
        WordActivity2 empty = Robolectric.buildActivity(WordActivity2.class, intent).setup().get();
        // Both the down and the up event are dispatched, as a real key press sends both.
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void spellingStarsAreReportedAndEarnTrophies() {
        // Page 2 is hello's spelling page. The taps 1, 0, 2, 2, 3 over e h l o spell h, e, l, l,
        // o.
        View spell = page(2);
        // letters e h l o: all three stages at three stars give both trophies
        spell(spell, 1, 0, 2, 2, 3);
        // The studied set holds word ids the backend recorded for USER. The favourite test in
        // WordActivity3Test shows that 1001 is hello's id.
        Set<String> studied = Store.user(USER).get("studied", ConcurrentHashMap::newKeySet);
        Wait.until(() -> studied.contains("1001"));
        assertEquals(View.VISIBLE, spell.findViewById(R.id.mjjb_ll).getVisibility());
        // After 3 seconds of looper time, the trophy overlay jiangbei_rl is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, spell.findViewById(R.id.jiangbei_rl).getVisibility());
        // The trophy is also written back into the word JSON that the study screen keeps in
        // AppState.
        assertTrue(AppState.wordListJson.contains("\"fullTrophy\":true"));

        // Page 8 is fine's spelling page. The taps 1, 2, 3, 0 over e f i n spell f, i, n, e. Fine
        // starts with one detail star and two read stars, so it earns the partial trophy (gcjb_ll)
        // and not the full one (mjjb_ll).
        View fineSpell = page(8);
        // letters e f i n: every stage started gives one trophy
        spell(fineSpell, 1, 2, 3, 0);
        assertEquals(View.VISIBLE, fineSpell.findViewById(R.id.gcjb_ll).getVisibility());
        assertEquals(View.GONE, fineSpell.findViewById(R.id.mjjb_ll).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppState.wordListJson.contains("\"partTrophy\":true"));
    }

    @Test
    public void dragSlotsShowTheirPicturesWithoutProxySources() {
        // Without notes, the slots have no picture download URLs. The cell at index 1 must still
        // show its word "hi".
        dragExercise().setChapterNote(null);
        GridView grid = page(4).findViewById(R.id.gridView);
        assertEquals("hi", text(grid.getAdapter().getView(1, null, grid), R.id.tv2));
    }

    @Test
    public void submitOnADragPageWithTooFewAnswersDoesNothing() {
        // One page for a two-slot drag gives fewer answers than slots. Submit then only shows the
        // error toast.
        dragExercise().setChapterPages("hello");
        page(4).findViewById(R.id.sb_bt).performClick();
        assertEquals("数据初始化失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestWordWithoutSentenceAudioOrSimilarWordsStillOpens() {
        // Clearing these four fields removes hello's sentence audio and similar words. The detail
        // page must still open with its three sentences.
        View detail = reopenWith(word -> {
            word.size = null;
            word.cover = null;
            word.description = null;
            word.category = null;
        });
        assertEquals(3, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        // With no similar words, only the "(查看辨析)" link text is left. Compare "hi(查看辨析)" in
        // WordActivity3Test.
        assertEquals("(查看辨析)", text(detail, R.id.tongyici_tv));
    }

    @Test
    public void aSignedInSentenceWithoutRecordingIsReadBySpeechAndOneWithoutTranslationOpens() {
        // downloaded set to true plus a token is the signed-in case. AppConfig.token is static, so
        // it is cleared after the rebuild and does not leak into other tests.
        MyApplication.bookState.downloaded = true;
        AppConfig.token = "tok";
        View detail = reopenWith(word -> {
            word.size = "";
            word.link = "Hello, everyone!";
        });
        AppConfig.token = "";
        ListView sentences = detail.findViewById(R.id.listview);
        SentenceItem first = (SentenceItem) sentences.getAdapter().getItem(0);
        // An empty size means there is no recording, so the first sentence gets a speech-service
        // URL: the text is URL-encoded ("Hello, Tom!" becomes "Hello%2C%20Tom!") and the token is
        // added as tok.
        assertEquals("http://tsn.baidu.com/text2audio?tex=Hello%2C%20Tom!&lan=zh&cuid=YOUR_BAIDU_CUID&ctp=1&per=3&tok=tok", first.getSentence());
        // The link text set on hello becomes the answer of the second sentence, even though that
        // sentence has no translation.
        assertEquals("Hello, everyone!", ((SentenceItem) sentences.getAdapter().getItem(1)).getAnswer());
    }
}
