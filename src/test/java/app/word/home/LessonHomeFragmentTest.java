/*
 * Robolectric tests for the lesson grids on the home tabs. Each test shows a fragment through
 * HomeTabs, waits until its grid has an adapter, then builds and clicks cells straight from the
 * adapter, and checks through the activity shadow which screen each click starts. The first test
 * follows one free unit from the grid into KewenList4Activity and checks that tapping a sentence
 * starts its audio. The other two change the Dimensions items behind the adapter and check how the
 * second text view of a cell is filled, including when a cell view is passed back in for reuse.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.fragment.HomeKewen2Fragment;
import com.brineria.rjbczbdc.kewen.KewenList4Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.model.Dimensions;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LessonHomeFragmentTest {
    /**
     * Runs once for the class, so every test here shares one started backend.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void freeUnitShowsItsLessonAndLockedUnitOpensPayment() {
        FragmentActivity host = HomeTabs.show(new LessonHomeFragment());
        GridView grid = host.findViewById(R.id.gridView);
        // The grid has no adapter right after the fragment is shown, so the test waits for it
        // before reading the count.
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount());
        // Cell 1 is a locked unit, so its click starts the payment screen. getNextStartedActivity
        // also takes that intent off the shadow's queue, so the later call returns only the lesson
        // intent.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Starter Unit", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
        cell.performClick();
        Intent lesson = shadowOf(host).getNextStartedActivity();
        assertEquals(KewenList4Activity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("101", lesson.getStringExtra("unit_id"));

        // The intent from the grid click is replayed into a real activity, so the unit_id extra
        // carries unit 101 from the grid to the sentence list.
        KewenList4Activity activity = Robolectric.buildActivity(KewenList4Activity.class, lesson).setup().get();
        Wait.until(() -> activity.listview2.getAdapter() != null);
        assertEquals(4, activity.listview2.getCount());
        View row = activity.listview2.getAdapter().getView(0, null, activity.listview2);
        assertEquals("Good morning, Ann!", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("早上好，安！", ((TextView) row.findViewById(R.id.tv2)).getText().toString());

        // the host's part: the player knows the sentence's audio file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/upload/kewen/mp3/s101_1.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // performItemClick fires the list's item listener. Idling the main looper then runs the
        // work it posts, so the player can reach the playing state before the check.
        activity.listview2.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    private static GridView grid(FragmentActivity host) {
        GridView grid = host.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        return grid;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void aLabelWithItsKeywordLaterOrAloneShowsWhatFollowsIt() {
        GridView grid = grid(HomeTabs.show(new LessonHomeFragment()));
        ((Dimensions) grid.getAdapter().getItem(1)).setLabel("Unit");
        ((Dimensions) grid.getAdapter().getItem(2)).setLabel("Review Unit 4");
        // A label that is just the keyword leaves tv2 empty, while "Review Unit 4", with the
        // keyword later, gives the text after it, 4.
        assertEquals("", text(grid.getAdapter().getView(1, null, grid), R.id.tv2));
        assertEquals("4", text(grid.getAdapter().getView(2, null, grid), R.id.tv2));
    }

    @Test
    public void theOtherLessonGridShowsEachUnitNumberAlsoInAReusedCell() {
        GridView grid = grid(HomeTabs.show(new HomeKewen2Fragment()));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Starter Unit", text(cell, R.id.tv));
        assertEquals("1", text(cell, R.id.tv2));

        ((Dimensions) grid.getAdapter().getItem(2)).setLabel("Module 2");
        // The same cell view is bound to item 2, labelled Module 2, and then rebound to item 1.
        // Its tv2 must end with 1 and be visible, so nothing from the earlier binding may remain.
        grid.getAdapter().getView(2, cell, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertEquals("1", text(cell, R.id.tv2));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv2).getVisibility());
    }
}
