/*
 * Robolectric test of NoteUnitFragment's unit grid. After a class-wide backend start, it shows the
 * fragment through HomeTabs and waits for the grid's adapter. It then checks three units: a locked
 * cell starts the payment screen, and the free first cell shows its name split over two text
 * views. That free cell starts BijiMain3Activity with the unit id and full unit name as extras.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.bj.BijiMain3Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class NoteUnitFragmentTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void unitsListedFreeUnitOpensItsNotesLockedUnitOpensPayment() {
        FragmentActivity host = HomeTabs.show(new NoteUnitFragment());
        GridView grid = host.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount());
        // getNextStartedActivity takes the payment intent off the shadow's queue, so the later
        // call sees only the notes intent.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Starter", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
        assertEquals("Unit1", ((TextView) cell.findViewById(R.id.tv2)).getText().toString());
        cell.performClick();
        Intent notes = shadowOf(host).getNextStartedActivity();
        assertEquals(BijiMain3Activity.class.getName(), notes.getComponent().getClassName());
        assertEquals("101", notes.getStringExtra("unit_id"));
        // The full name joins both cell texts with the title that follows: Starter, Unit1 and
        // Hello give "Starter Unit 1 Hello!".
        assertEquals("Starter Unit 1 Hello!", notes.getStringExtra("unit_name"));
    }
}
