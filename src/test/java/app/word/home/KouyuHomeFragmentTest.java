/*
 * Checks the Kouyu tab against Backend for a book that has it. The list shows three items, the
 * locked row 1 opens PayDemoActivity, and the free row 0 opens KouyuDetailActivity, which takes
 * the item's title and video path.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.kouyu.KouyuDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsUtil;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class KouyuHomeFragmentTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void itemsListedFreeItemPlaysInDetailLockedItemOpensPayment() {
        // The stored book has has_kouyu set to "1", so the tab gets a book with items to list.
        PrefsUtil.setBook(RuntimeEnvironment.getApplication(), "{\"id\":\"1\",\"grade\":\"七年级\",\"has_kouyu\":\"1\"}");
        FragmentActivity host = HomeTabs.show(new KouyuHomeFragment());
        ListView list = host.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // Rows are built with getView and clicked directly, without going through the ListView's
        // item click.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("打招呼", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(KouyuDetailActivity.class.getName(), detail.getComponent().getClassName());

        KouyuDetailActivity activity = Robolectric.buildActivity(KouyuDetailActivity.class, detail).setup().get();
        // The detail screen shows the row's title and loads the item's mp4 into videoView.
        assertEquals("打招呼", activity.title_tv.getText().toString());
        assertEquals("http://media.example/upload/kouyu/mp4?id=1&filename=ky101.mp4",
                shadowOf(activity.videoView).getVideoPath());
    }
}
