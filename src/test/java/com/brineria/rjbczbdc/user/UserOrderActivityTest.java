/*
 * Checks that the order list shows only the paid orders of the current user. User 44001 has none
 * and gets the empty-list toast. User 44002 has one payment for book 1 recorded on the backend and
 * sees exactly one row. open sets the user in bookState before each build, so every activity sees
 * its own user.
 */
package com.brineria.rjbczbdc.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Payments;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static UserOrderActivity open(int userId) {
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.downloaded = false;
        return Robolectric.buildActivity(UserOrderActivity.class).setup().get();
    }

    @Test
    public void listsThePaidOrdersOfTheUserOnly() {
        open(44001);
        // When there are no orders, a toast appears instead of rows, so the test waits for that
        // toast text rather than for an adapter.
        Wait.until(() -> "暂无订单记录".equals(ShadowToast.getTextOfLatestToast()));

        // test code alone records a payment
        Payments.markPaid(44002, 1);
        UserOrderActivity activity = open(44002);
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter() != null);
        // Exactly one row: the payment marked for 44002 and nothing else.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row title is the book's name, a space, and then its grade and semester written
        // together.
        assertEquals("英语 七年级上册", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("支付方式：客服手动生成", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
    }
}
