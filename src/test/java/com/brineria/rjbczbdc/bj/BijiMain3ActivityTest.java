/*
 * Robolectric test for the note list of a unit. open() starts BijiMain3Activity with a unit id and
 * a name of "Unit " plus that id, with lastPosition fixed to 50002. Three units cover the three
 * cases: several notes are listed, a single note is opened at once, and no notes gives a toast.
 */
package com.brineria.rjbczbdc.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class BijiMain3ActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static BijiMain3Activity open(String unitId) {
        MyApplication.bookState.lastPosition = 50002;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BijiMain3Activity.class)
                .putExtra("unit_id", unitId).putExtra("unit_name", "Unit " + unitId);
        return Robolectric.buildActivity(BijiMain3Activity.class, intent).setup().get();
    }

    @Test
    public void severalNotesAreListedOneOpensDirectlyNoneIsToldSo() {
        BijiMain3Activity several = open("101");
        Wait.until(() -> several.listview2.getAdapter() != null);
        assertEquals(2, several.listview2.getCount());
        several.listview2.performItemClick(null, 1, 1);
        // Clicking row 1 starts the note page with that note's title. The page is built from the
        // same intent.
        Intent note = shadowOf(several).getNextStartedActivity();
        assertEquals("How are you?", note.getStringExtra("note_title"));
        BijiMain4Activity page = Robolectric.buildActivity(BijiMain4Activity.class, note).setup().get();
        // The page's title bar shows the unit name passed on from the list, not the note title.
        assertEquals("Unit 101", page.title_tv.getText().toString());
        assertEquals("How are you?", ((TextView) page.findViewById(R.id.tv)).getText().toString());
        assertTrue(page.tv2.getText().toString().startsWith("熟人之间的问候"));

        BijiMain3Activity one = open("102");
        // With one note the list screen finishes itself, and the note page is its next started
        // activity.
        Wait.until(one::isFinishing);
        assertEquals("be 动词", shadowOf(one).getNextStartedActivity().getStringExtra("note_title"));

        BijiMain3Activity none = open("103");
        Wait.until(() -> "内容整理中...".equals(ShadowToast.getTextOfLatestToast()));
        // With no notes, the list never gets an adapter.
        assertEquals(null, none.listview2.getAdapter());
    }
}
