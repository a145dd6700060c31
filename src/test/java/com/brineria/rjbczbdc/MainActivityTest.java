/*
 * Robolectric tests for the tabbed home screen of MainActivity. Each test first fills PrefsUtil
 * and the static MyApplication.bookState with a stored book and user, then builds the activity.
 * The tests click tabs and read which fragment is not hidden in the main_flyt_content container.
 * They also cover rebuilding the activity or a tab, pausing the ad pager, and the rendering of
 * quiz unit titles. Backend.start() runs once for the class, before any test.
 */
package com.brineria.rjbczbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.fragment.HomeExeFragment;
import com.brineria.rjbczbdc.fragment.HomeGameFragment;
import com.brineria.rjbczbdc.fragment.HomeKewenFragment;
import com.brineria.rjbczbdc.fragment.HomeKouyuFragment;
import com.brineria.rjbczbdc.fragment.HomeMyFragment;
import com.brineria.rjbczbdc.fragment.HomeWordFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.PrefsUtil;
import app.word.core.exercise.Chapter;
import app.word.home.WordBookFragment;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The one tab fragment not hidden, after the pending transactions ran. */
    private static Fragment shown(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_flyt_content && !f.isHidden()) {
                // The assertion fails as soon as a second fragment in the container is found not
                // hidden, so a result here also proves that only one tab is shown.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void storedBookPicksTheTabsAndEachTabShowsItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // has_biji "0" and has_exe "1" in the stored book are the flags that the later checks on
        // the kyu_bj (gone) and kyu_exs (visible) tabs expect.
        PrefsUtil.setBook(app, "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\",\"publisher\":\"示例教育出版社\","
                + "\"has_exe\":\"1\",\"has_kouyu\":\"1\",\"has_biji\":\"0\",\"has_diandu\":\"1\"}");
        PrefsUtil.setBookId(app, "1");
        // bookState is static and shared with the code under test, so these fields must be set
        // before setup() builds the activity.
        MyApplication.bookState.lastPosition = 10001;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = true;

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.kyu_bj).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.kyu_exs).getVisibility());
        assertTrue(shown(a) instanceof HomeWordFragment);
        ListView units = a.findViewById(R.id.listview);
        // The tab loop starts only after the word tab's unit list has an adapter with at least one
        // row.
        Wait.until(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);

        // tabs and screens are parallel arrays: a click on tabs[i] must leave an instance of
        // screens[i] shown. The last click returns to the word tab.
        int[] tabs = {R.id.kyu_kewen, R.id.kyu_exs, R.id.kyu_kouyu, R.id.kyu_game, R.id.kyu_scj, R.id.kyu_my, R.id.kyu_word};
        Class<?>[] screens = {HomeKewenFragment.class, HomeExeFragment.class, HomeKouyuFragment.class, HomeGameFragment.class,
                WordBookFragment.class, HomeMyFragment.class, HomeWordFragment.class};
        int chosen = a.getResources().getColor(R.color.kyu_tab_choose);
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = a.findViewById(tabs[i]);
            tab.performClick();
            assertEquals(screens[i], shown(a).getClass());
            // Child 1 of each tab group is its label TextView, which must take the kyu_tab_choose
            // color once its tab is clicked.
            assertEquals(chosen, ((TextView) tab.getChildAt(1)).getCurrentTextColor());
        }
    }

    @Test
    public void aRecreatedHomeShowsOnlyItsSavedTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.kyu_my).performClick();
        // recreate() rebuilds the activity from its saved state, and the check expects the "my"
        // tab to be the one restored.
        c.recreate();
        assertTrue(shown(c.get()) instanceof HomeMyFragment);
    }

    /** The home screen of a user of book 1, once the word tab shows its units. */
    private static ActivityController<MainActivity> home(int userId, boolean loggedIn, String bookStatus, String ads) {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.setBook(app, "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\",\"has_exe\":\"1\"}");
        PrefsUtil.setBookId(app, "1");
        PrefsUtil.setUserId(app, String.valueOf(userId));
        PrefsUtil.setBookStatus(app, bookStatus);
        PrefsUtil.setAppAds(app, ads);
        // lastPosition gets the user id, and each test passes its own id.
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        // loggedIn only sets bookState.downloaded. The user id is stored either way.
        MyApplication.bookState.downloaded = loggedIn;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ListView units = c.get().findViewById(R.id.listview);
        Wait.until(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);
        return c;
    }

    @Test
    public void closedHomeStopsTurningItsAds() {
        // Two ad entries are given, so the pager has another page it could turn to.
        ActivityController<MainActivity> c = home(10002, false, "1", "[[\"home1.png\",\"http://media.example/ad/2.html\",100,0,\"u\"],"
                + "[\"home2.png\",\"http://media.example/ad/3.html\",101,0,\"u\"]]");
        ViewPager pager = c.get().findViewById(R.id.viewPager);
        // The activity is paused, stopped and destroyed before the clock moves. The page is read
        // after 500 ms, and then 5 more simulated seconds must leave it unchanged.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int shown = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void aRebuiltWordTabCountsEachWordOnce() {
        MainActivity a = home(10003, true, "", "").get();
        String once = ((TextView) a.findViewById(R.id.summary_tv)).getText().toString();
        FragmentManager tabs = a.getSupportFragmentManager();
        Fragment word = shown(a);
        // Detaching and attaching the same fragment destroys and rebuilds its view, so the summary
        // is computed a second time.
        tabs.beginTransaction().detach(word).commitNow();
        tabs.beginTransaction().attach(word).commitNow();
        TextView again = a.findViewById(R.id.summary_tv);
        // The rebuilt summary is compared only once it has text, and it must equal the first one.
        Wait.until(() -> again.getText().length() > 0);
        assertEquals(once, again.getText().toString());
    }

    @Test
    public void aQuizUnitNameEndingInASpaceShowsWhole() {
        MainActivity a = home(10004, false, "", "").get();
        a.findViewById(R.id.kyu_exs).performClick();
        // The result is ignored. The call is made so the quiz tab's pending transaction runs
        // before its grid is looked up.
        shown(a);
        GridView grid = a.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        ((Chapter) grid.getAdapter().getItem(0)).setTitle("Unit ");
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Unit ", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
    }
}
