/*
 * Robolectric tests for the sign-in path, from the splash through the relogin and login steps to
 * the Main2Activity home. They cover choosing a textbook, the tab flags of the stored book, and
 * the back-press behavior. Activities are not driven directly. Each started intent is popped from
 * the application's record and built with that intent, so a test follows the app screen by screen.
 * The static device-id flag is cleared before each test, and Backend.start() runs once for the
 * class.
 */
package com.brineria.rjbczbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.book.BookActivity;
import com.brineria.rjbczbdc.user.ReloginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.json.JsonUtil;
import app.util.AppUtils;
import app.util.PrefsUtil;
import app.word.home.ExerciseUnitFragment;
import app.word.home.WordHomeFragment;
import app.word.main.home.NewConceptWordFragment;
import server.Backend;
import server.Payments;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Each test is a new start of the app: a new process with no user yet. */
    @Before
    public void newProcess() {
        // AppUtils.deviceIdGenerated is static, so it keeps its value between tests that run in
        // the same class loader.
        AppUtils.deviceIdGenerated = false;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the app started last, checked by class and then built as the system would. */
    private static <T extends BaseActivity> T next(Class<T> type) {
        // Starts are recorded on the application, so this sees an activity started by any screen.
        // getNextStartedActivity() then removes that record, so each call consumes exactly one
        // start.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is passed on so the built activity sees the extras the caller put in it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shownTab(Main2Activity home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            // This returns the first visible fragment in the manager's list, or null when none is
            // visible.
            if (tab.isVisible()) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchGoesFromTheSplashThroughTheReloginScreenToTheHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.ty_bt).performClick();
        // lastPosition becomes positive once the device login has stored a user. Twelve simulated
        // seconds are then allowed for the splash to move on.
        Wait.until(() -> MyApplication.bookState.lastPosition > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        ReloginActivity relogin = next(ReloginActivity.class);
        // The splash passes logintype "1" to the relogin screen.
        assertEquals("1", relogin.getIntent().getStringExtra("logintype"));
        relogin.wx_bt.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog records = ShadowDialog.getLatestDialog();
        // With no payment records, the relogin dialog shows a notice instead of a list. Cancelling
        // it must still leave an openid stored.
        assertEquals("您没有付费记录，无需重新登录。", ((TextView) records.findViewById(R.id.tvTitle)).getText().toString());
        records.findViewById(R.id.btCancel).performClick();
        assertFalse(PrefsUtil.getOpenid(app()).isEmpty());

        // The order of these calls follows the expected screen order: LoginActivity, then the home
        // with its word tab, then BookActivity.
        next(LoginActivity.class);
        Main2Activity home = next(Main2Activity.class);
        assertTrue(shownTab(home) instanceof WordHomeFragment);
        next(BookActivity.class);
    }

    @Test
    public void choosingATextbookStoresItAndASecondLaunchLoadsItAgain() {
        MyApplication.bookState.lastPosition = 30001;
        BookActivity choice = Robolectric.buildActivity(BookActivity.class).setup().get();
        Wait.until(() -> choice.type_lv.getAdapter() != null);
        // The first type row is clicked. The book list must then hold two entries, and entry 1 is
        // chosen.
        choice.type_lv.performItemClick(null, 0, 0);
        Wait.until(() -> choice.book_lv.getAdapter() != null && choice.book_lv.getAdapter().getCount() == 2);
        assertEquals("英语八年级下册", choice.book_lv.getAdapter().getItem(1));
        choice.book_lv.performItemClick(null, 1, 1);

        assertEquals("2", PrefsUtil.getBookId(app()));
        // The choice is written in two places: the PrefsUtil book id "2", and the int CurBook in
        // the "kaouyu" preferences.
        assertEquals(2, app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getInt("CurBook", 0));
        assertEquals("八年级", JsonUtil.<Book>fromJson(PrefsUtil.getBook(app()), Book.class).getGrade());
        next(Main2Activity.class);

        // The splash of the next launch keeps only the book's id; the login step loads the rest.
        PrefsUtil.setBook(app(), "{\"id\":\"2\"}");
        Robolectric.buildActivity(LoginActivity.class).setup();
        Main2Activity home = next(Main2Activity.class);
        assertEquals(View.VISIBLE, home.kyu_exs.getVisibility());
        assertEquals("下册", JsonUtil.<Book>fromJson(PrefsUtil.getBook(app()), Book.class).getSemester());
    }

    @Test
    public void theBookFlagsShowTheTabsAndEachShownTabOpens() {
        Book book = new Book();
        book.setId("2");
        book.setName("英语");
        // Only has_exe is set, so the exercise tab is the only optional tab expected to show.
        book.setHas_exe("1");
        PrefsUtil.setBookId(app(), "2");
        PrefsUtil.setBook(app(), JsonUtil.toJson(book));
        MyApplication.bookState.lastPosition = 30002;
        MyApplication.bookState.curBook = 2;
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        assertEquals(View.VISIBLE, home.kyu_exs.getVisibility());
        assertEquals(View.GONE, home.kyu_kouyu.getVisibility());
        assertEquals(View.GONE, home.kyu_kewen.getVisibility());
        assertEquals(View.GONE, home.kyu_bj.getVisibility());
        assertTrue(shownTab(home) instanceof WordHomeFragment);
        home.kyu_exs.performClick();
        assertTrue(shownTab(home) instanceof ExerciseUnitFragment);
        for (int tab : new int[] {R.id.kyu_game, R.id.kyu_scj, R.id.kyu_my, R.id.kyu_word}) {
            Fragment before = shownTab(home);
            home.findViewById(tab).performClick();
            // Fragments are compared by identity, so each click must bring up a different fragment
            // from the one shown before it.
            assertTrue(shownTab(home) != before);
        }

        // The first back press must not finish the home, and the second one must.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Only the book name changes here, and it alone switches the word tab to
        // NewConceptWordFragment.
        book.setName("新概念英语");
        PrefsUtil.setBook(app(), JsonUtil.toJson(book));
        Main2Activity newConcept = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(shownTab(newConcept) instanceof NewConceptWordFragment);
    }

    @Test
    public void aRecreatedHomeShowsOnlyItsSavedTab() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        c.get().kyu_exs.performClick();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one container fragment may be shown after recreate(), so no copy restored
        // alongside a new one may remain visible.
        long shown = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab.getId() == R.id.main_flyt_content && !tab.isHidden()).count();
        assertEquals(1, shown);
        assertTrue(shownTab(c.get()) instanceof ExerciseUnitFragment);
    }

    @Test
    public void aPaidRecordChosenOnTheReloginScreenGoesOnToTheLoginStepAsThatUser() {
        MyApplication.bookState.lastPosition = 30003;
        // The paid record is made for the same id as lastPosition, so the relogin dialog has an
        // entry to list.
        Payments.markPaid(30003, 1);
        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class).setup().get();
        relogin.ali_bt.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog records = ShadowDialog.getLatestDialog();
        ListView list = records.findViewById(R.id.lvPayBook);
        // Position 1 of the payment list is chosen before the login button is pressed.
        list.performItemClick(null, 1, 1);
        records.findViewById(R.id.btLogin).performClick();

        assertFalse(PrefsUtil.getAliUserId(app()).isEmpty());
        assertEquals("1", PrefsUtil.getBookId(app()));
        next(LoginActivity.class);
        // LoginActivity must store 30003 as the int UserID in the "kaouyu" preferences, and the
        // home must then hold the full book record.
        assertEquals(30003, app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getInt("UserID", 0));
        next(Main2Activity.class);
        assertEquals("七年级", JsonUtil.<Book>fromJson(PrefsUtil.getBook(app()), Book.class).getGrade());
    }

    @Test
    public void aBookReplyThatIsNoJsonStillGoesOnToTheHome() {
        MyApplication.bookState.lastPosition = 30004;
        MyApplication.bookState.curBook = 1;
        // The next bookinfo2 request alone gets a 200 reply with an HTML body. The test passes
        // only if the home still starts.
        Backend.pageOnce("v3/bookdata/bookinfo2", 200, "<html>502 Bad Gateway</html>");
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(Main2Activity.class);
    }
}
