/*
 * Checks that the contact page and the about page load their text from the local backend, which is
 * started once for the whole class. Both pages fill in after setup returns, so each test polls
 * with Wait.until instead of asserting right away.
 */
package com.brineria.rjbczbdc.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheContactPageAndAServiceCode() {
        // The service code is requested for the user in bookState.lastPosition. The pattern
        // expects exactly six digits after the "服务码：" prefix.
        MyApplication.bookState.lastPosition = 45001;
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        Wait.until(() -> text(activity, R.id.code_tv).matches("服务码：\\d{6}"));
        assertTrue(text(activity, R.id.tvView).contains("服务码"));
    }

    @Test
    public void aboutUsShowsItsPage() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Wait.until(() -> text(activity, R.id.tvView).contains("关于我们"));
    }
}
