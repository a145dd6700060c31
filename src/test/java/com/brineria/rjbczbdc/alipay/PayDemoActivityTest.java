/*
 * Robolectric tests for the PayDemoActivity payment screen. They cover its book and price labels,
 * and its channel buttons, which are found in pay_ll by their text. One channel opens the QR-code
 * screen, one shows an in-page code, and one opens an https page. The second test ties payment to
 * content: a locked note unit opens this screen, and after a paid check the same unit opens the
 * note screen.
 */
package com.brineria.rjbczbdc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.bj.BijiMain3Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsUtil;
import app.word.home.NoteUnitFragment;
import server.Backend;
import server.Payments;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayDemoActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static PayDemoActivity open(int userId) {
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        PrefsUtil.setBook(RuntimeEnvironment.getApplication(),
                "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\",\"sale_price\":\"18\"}");
        return Robolectric.buildActivity(PayDemoActivity.class).setup().get();
    }

    private static Button channel(PayDemoActivity activity, String name) {
        LinearLayout channels = activity.findViewById(R.id.pay_ll);
        for (int i = 0; i < channels.getChildCount(); i++) {
            // Every child of pay_ll is cast to Button, so a child of any other type would throw a
            // ClassCastException here.
            Button button = (Button) channels.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                return button;
            }
        }
        // A missing channel fails the test with its name rather than returning null.
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void unpaidOrderKeepsTheLock() {
        PayDemoActivity activity = open(40001);
        // The book label joins the name to grade plus semester, and the price label wraps the
        // stored sale_price of "18".
        assertEquals("英语 七年级上册", ((TextView) activity.findViewById(R.id.book_tv)).getText().toString());
        assertEquals("价格：18元", ((TextView) activity.findViewById(R.id.price_tv)).getText().toString());

        channel(activity, "微信扫码").performClick();
        assertEquals(PayByQrcodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ImageView code = activity.findViewById(R.id.iv);
        channel(activity, "微信支付").performClick();
        // The WeChat pay channel shows the code inside this screen, and the test waits for it to
        // become visible.
        Wait.until(() -> code.getVisibility() == View.VISIBLE);
        assertNotNull(code.getDrawable());
        activity.findViewById(R.id.bt1).performClick();
        Wait.until(() -> "支付未成功，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("1", PrefsUtil.getBookStatus(activity));
    }

    @Test
    public void paidBookIsActivatedAndTheLockedUnitOpens() {
        PayDemoActivity activity = open(40002);
        // A bare FragmentActivity hosts NoteUnitFragment, so the unit grid is tested without the
        // full home screen.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoteUnitFragment()).commitNow();
        GridView units = home.findViewById(R.id.gridView);
        Wait.until(() -> units.getAdapter() != null);
        // Unit 2 is still locked, so its click must start PayDemoActivity.
        units.getAdapter().getView(2, null, units).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        channel(activity, "支付宝支付").performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // test code alone sets the billing stand-in to paid
        Payments.markPaid(40002, 1);
        activity.findViewById(R.id.bt1).performClick();
        Wait.until(() -> "1".equals(PrefsUtil.getBookStatus(activity)));
        assertEquals("已激活", ((TextView) activity.findViewById(R.id.status_tv)).getText().toString());
        // getView builds cell 2 again after the book status is "1", so the new cell reads the
        // activated status and opens BijiMain3Activity.
        units.getAdapter().getView(2, null, units).performClick();
        assertEquals(BijiMain3Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
