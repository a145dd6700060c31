/*
 * Runs the game tab end to end against Backend. A click on llk_ll in GameHomeFragment starts
 * GameUnitListActivity, whose list loads two units, and a tap on the first unit starts
 * WordLRActivity. The test then builds that activity, taps the letters of the first word and
 * checks the count of correct answers.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.game.GameUnitListActivity;
import com.brineria.rjbczbdc.word.WordLRActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameHomeFragmentTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before any activity asks it for data.
        Backend.start();
    }

    @Test
    public void unitOpensTheGameWithItsWordsAndTheGameGrades() {
        FragmentActivity host = HomeTabs.show(new GameHomeFragment());
        host.findViewById(R.id.llk_ll).performClick();
        Intent units = shadowOf(host).getNextStartedActivity();
        assertEquals(GameUnitListActivity.class.getName(), units.getComponent().getClassName());

        GameUnitListActivity list = Robolectric.buildActivity(GameUnitListActivity.class, units).setup().get();
        // The unit list fills later, so the test polls until an adapter is set instead of reading
        // it at once.
        Wait.until(() -> list.listview2.getAdapter() != null);
        assertEquals(2, list.listview2.getCount());
        list.listview2.performItemClick(null, 0, 0);
        // peek leaves the intent in place for the getNextStartedActivity below.
        Wait.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(WordLRActivity.class.getName(), game.getComponent().getClassName());

        // the host's part: the player knows the first word's audio
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/upload/word/mp3?id=3011&filename=one.mp3"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        WordLRActivity activity = Robolectric.buildActivity(WordLRActivity.class, game).setup().get();
        assertEquals("num. 一", ((TextView) activity.findViewById(R.id.zh_tv)).getText().toString());
        ViewGroup tiles = activity.findViewById(R.id.flowlayout);
        for (String letter : new String[] {"o", "n", "e"}) {
            // Only the first tile whose text equals the letter is clicked, then the search moves
            // on to the next letter.
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View tile = tiles.getChildAt(i);
                if (letter.equals(((TextView) tile).getText().toString())) {
                    tile.performClick();
                    break;
                }
            }
        }
        // Spelling the word correctly once moves the tv4 counter to one correct answer.
        assertEquals("正确1次", ((TextView) activity.findViewById(R.id.tv4)).getText().toString());
    }
}
