/*
 * Robolectric tests of WordHomeFragment, the word tab of book 1. open writes the user, book, book
 * status and ad list to preferences and sets the static book state. It then adds a new fragment to
 * a fresh host controller and waits until the unit list has an adapter. Rows are read through the
 * adapter, tap returns the activity started next, and search types into et_tv and clicks right_ll.
 * The tests cover unit counts and locks, the studied count after returning, the turning home ads,
 * and the dictionary and online word search.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.word.WordActivity3;
import com.brineria.rjbczbdc.word.WordListActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.exercise.word.AppState;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import server.Backend;
import server.Payments;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WordHomeFragmentTest {
    /** The login reply's ad rows as WelcomeActivity stores them: a splash ad, then two home ads. */
    private static final String ADS = "[[\"splash.png\",\"http://media.example/ad/1.html\",1,0,\"u\"],"
            + "[\"home1.png\",\"http://media.example/ad/2.html\",100,0,\"http://media.example/v3/Ufiles/download?type=ad\"],"
            + "[\"home2.png\",\"http://media.example/ad/3.html\",101,0,\"http://media.example/v3/Ufiles/download?type=ad\"]]";

    /**
     * Kept as the controller, not the activity, so a test can drive the host through pause, stop,
     * restart and resume.
     */
    private ActivityController<FragmentActivity> host;
    private WordHomeFragment fragment;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The word tab of book 1 for this user, once its units are shown. */
    private void open(int userId, boolean loggedIn, String bookStatus, String ads) {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.setUserId(context, String.valueOf(userId));
        PrefsUtil.setBookId(context, "1");
        PrefsUtil.setBook(context, "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\"}");
        PrefsUtil.setBookStatus(context, bookStatus);
        PrefsUtil.setAppAds(context, ads);
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        // loggedIn is stored as downloaded. The signed-in search test passes true to reach the
        // online fallback.
        MyApplication.bookState.downloaded = loggedIn;
        MyApplication.bookState.isFinished = false;
        fragment = new WordHomeFragment();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Wait.until(() -> fragment.listview.getAdapter() != null);
    }

    private View row(int position) {
        return fragment.listview.getAdapter().getView(position, null, fragment.listview);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent tap(int position) {
        row(position).performClick();
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private void search(String word) {
        ((TextView) host.get().findViewById(R.id.et_tv)).setText(word);
        host.get().findViewById(R.id.right_ll).performClick();
    }

    @Test
    public void unitsShowTheirCountsAndAFreeUnitOpensItsWords() {
        open(60001, false, "", ADS);
        // The summary joins name, grade and semester from the saved book with the word count, 12,
        // and the studied count, 0 for a fresh user.
        assertEquals("英语七年级上册 12个词，已学0个。", text(host.get().findViewById(android.R.id.content), R.id.summary_tv));
        assertEquals(4, fragment.listview.getCount());
        assertEquals("Starter Unit 1", text(row(0), R.id.tv));
        // tv2 shows studied over total words of the unit: 0/4 before any word is read.
        assertEquals("0/4", text(row(0), R.id.tv2));
        assertEquals(View.GONE, row(0).findViewById(R.id.lock_ll).getVisibility());
        // ads show only for an activated book
        assertEquals(View.GONE, host.get().findViewById(R.id.viewPager).getVisibility());

        Intent words = tap(1);
        assertEquals(WordListActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("102", words.getStringExtra("unit_id"));
        assertEquals("1", words.getStringExtra("book_id"));
        // Tapping row 1 passes unit id 102, book id 1 and the unit name on to the word list.
        assertEquals("Unit 1", words.getStringExtra("unit_name"));
    }

    @Test
    public void theFourthUnitIsLockedUntilTheBookIsPaidAndActivated() {
        open(60002, false, "", "");
        // With an empty book status, the fourth unit shows its lock and its tap starts payment.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.lock_ll).getVisibility());
        assertEquals(PayDemoActivity.class.getName(), tap(3).getComponent().getClassName());

        // paid on the server, but the book is not activated here: still locked by its position
        Payments.markPaid(60002, 1);
        open(60002, false, "", "");
        assertEquals(PayDemoActivity.class.getName(), tap(3).getComponent().getClassName());

        // Book status 1 unlocks it, so the same tap now opens the word list.
        open(60002, false, "1", "");
        assertEquals(WordListActivity.class.getName(), tap(3).getComponent().getClassName());
    }

    @Test
    public void returningFromAUnitShowsItsNewStudiedCount() {
        open(60003, false, "", "");
        tap(0);
        AtomicBoolean reported = new AtomicBoolean();
        // reported turns true only when a reply with what 132 reaches the handler, and the test
        // waits for that.
        Handler.Callback done = msg -> {
            reported.set(msg.what == 132);
            return true;
        };
        // what the word pages report once a word is read
        ApiClient.getInstance(new Handler(Looper.getMainLooper(), done)).submitReadTask("101", "1002", "1", "3");
        Wait.until(reported::get);

        // Running the host back through restart and resume makes the fragment reload, so row 0
        // shows 1/4 and the summary counts 1 studied.
        host.pause().stop().restart().start().resume();
        Wait.until(() -> text(row(0), R.id.tv2).equals("1/4"));
        assertEquals("英语七年级上册 12个词，已学1个。", text(host.get().findViewById(android.R.id.content), R.id.summary_tv));
    }

    @Test
    public void homeAdsTurnEveryFiveSecondsAndATapOpensTheLink() {
        open(60004, false, "1", ADS);
        ViewPager pager = host.get().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // After 500 ms the pager is visible on item 1. With two ads, each further 5 seconds flips
        // it: 1 to 0, then back to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // The page labelled 1/2 holds the first home ad, so clicking its image starts a VIEW
        // intent for ad/2.html.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.text_view).equals("1/2")) {
                pager.getChildAt(i).findViewById(R.id.image_view).performClick();
            }
        }
        Intent link = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://media.example/ad/2.html", link.getDataString());
    }

    @Test
    public void aRebuiltViewShowsEachAdOnce() {
        open(60007, false, "1", ADS);
        // Detaching and attaching rebuilds the fragment's view, and the pager must still hold two
        // ads rather than the list added twice.
        host.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ViewPager pager = host.get().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aClosedTabStopsTurningItsAds() {
        open(60009, false, "1", ADS);
        ViewPager pager = host.get().findViewById(R.id.viewPager);
        // Once the fragment is removed, the item shown is captured and must stay the same over
        // another 5 seconds.
        host.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int shown = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void anAdWithoutALinkIsLeftAsItIs() {
        open(60008, false, "1", "[[\"home1.png\",\"\",100,0,\"http://media.example/v3/Ufiles/download?type=ad\"]]");
        // With checkActivities on, starting an activity that nothing resolves throws. So the test
        // passes only if the empty link starts nothing at all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ViewPager pager = host.get().findViewById(R.id.viewPager);
        pager.getChildAt(0).findViewById(R.id.image_view).performClick();
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void searchOpensTheWordOrSaysWhatIsWrong() {
        open(60005, false, "", "");
        // An empty word is refused with the prompt toast.
        search("");
        assertEquals("请输入正确的英文单词", ShadowToast.getTextOfLatestToast());

        search("Hello");
        // The study screen starts only after a reply, so waitForStart polls for it. Position 0 and
        // a list holding "hello" show the found word.
        Intent study = waitForStart();
        assertEquals(WordActivity3.class.getName(), study.getComponent().getClassName());
        assertEquals(0, study.getIntExtra("_position", -1));
        assertTrue(AppState.wordListJson.contains("\"hello\""));

        search("winter");   // a word of book 2
        // Signed out, a word that is not in book 1 ends with the not-found toast.
        Wait.until(() -> "没有查询到您的单词！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignedInSearchFallsBackFromTheDictionaryToTheOnlineSearch() {
        open(60006, true, "", "");
        search("winter");   // not in the dictionary of book 1, found online
        Intent study = waitForStart();
        assertEquals(WordActivity3.class.getName(), study.getComponent().getClassName());
        assertTrue(AppState.wordListJson.contains("\"winter\""));

        // zzz fails both lookups and ends with the same not-found toast.
        search("zzz");
        Wait.until(() -> "没有查询到您的单词！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent waitForStart() {
        Intent[] started = new Intent[1];
        // The array keeps the intent seen inside the lambda, because getNextStartedActivity
        // removes it from the queue and a second call would not return it.
        Wait.until(() -> (started[0] = shadowOf(host.get()).getNextStartedActivity()) != null);
        return started[0];
    }
}
