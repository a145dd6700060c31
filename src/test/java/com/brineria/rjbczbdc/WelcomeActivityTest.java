/*
 * Robolectric tests for the WelcomeActivity splash. They cover the consent overlay and its two
 * document links, agreeing or declining, and the device login on agreement. They also cover the
 * countdown of the splash ad, an ad opened by the user that stops the countdown, and an error
 * reply to the login. Tests that skip the overlay call agreed() before building the activity.
 * Time-based steps advance the paused main looper with idleFor.
 */
package com.brineria.rjbczbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.user.ReloginActivity;
import com.brineria.rjbczbdc.user.UserXieyiActivity;
import com.brineria.rjbczbdc.user.UserYinsiActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;
import app.util.PrefsUtil;
import server.AppApi;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Each test is a new start of the app, in a new process. */
    @Before
    public void newProcess() {
        AppUtils.deviceIdGenerated = false;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void agreed() {
        // A stored consent value of 1 is what makes a launch skip the overlay.
        PrefsUtil.setXieyi(app(), 1);
    }

    @Test
    public void firstLaunchAsksForConsentAndAgreeLogsTheDeviceIn() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.xieyi_rl).getVisibility());

        a.findViewById(R.id.xieyi4_tv).performClick();
        // xieyi4_tv opens the terms page, and the test waits for its text to load. xieyi3_tv opens
        // the privacy page.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(UserXieyiActivity.class.getName(), terms.getComponent().getClassName());
        UserXieyiActivity page = Robolectric.buildActivity(UserXieyiActivity.class, terms).setup().get();
        TextView text = page.findViewById(R.id.tvView);
        Wait.until(() -> text.getText().length() > 0);
        a.findViewById(R.id.xieyi3_tv).performClick();
        assertEquals(UserYinsiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.ty_bt).performClick();
        assertEquals(1, PrefsUtil.getXieyi(a));
        assertEquals(View.GONE, a.findViewById(R.id.xieyi_rl).getVisibility());
        // The device login writes its id both as the int UserID in "kaouyu" and as the PrefsUtil
        // user id string, and the two must agree.
        Wait.until(() -> app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getInt("UserID", 0) > 0);
        int userId = app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getInt("UserID", 0);
        assertEquals(String.valueOf(userId), PrefsUtil.getUserId(a));
    }

    @Test
    public void declineExitsAndASecondLaunchSkipsTheOverlay() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Declining must finish the activity and leave the consent value at 0.
        c.get().findViewById(R.id.bty_bt).performClick();
        assertTrue(c.get().isFinishing());
        assertEquals(0, PrefsUtil.getXieyi(app()));

        agreed();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.xieyi_rl).getVisibility());
    }

    @Test
    public void splashAdCountsDownThenGoesToTheReloginScreen() {
        agreed();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> a.findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
        // After 2 simulated seconds of the ad, the close label must already carry its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(((TextView) a.findViewById(R.id.close_tv)).getText().toString().contains("关闭推荐"));

        // About 14 simulated seconds after the ad showed, the splash must have started the relogin
        // screen with logintype "1" and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ReloginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("logintype"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anOpenedAdStaysUntilTheUserClosesIt() {
        agreed();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> a.findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The ad is tapped at 500 ms, which opens a VIEW intent.
        a.findViewById(R.id.image_view).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        // Twelve further seconds start nothing, so the tap must have stopped the countdown. Only
        // close_tv moves on, after 1.5 s.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        a.findViewById(R.id.close_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ReloginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorReplyIsToastedAndNothingMovesOn() {
        agreed();
        // The userlogin2 handler is replaced with one that refuses with code 5 and a message. That
        // message must be toasted.
        Backend.signed("v3/Serve/userlogin2", p -> {
            throw new Backend.Refused(5, "服务维护中");
        });
        try {
            WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Wait.until(() -> ShadowToast.showedToast("服务维护中"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            // Five simulated seconds after the toast, no screen has started and lastPosition is
            // still 0.
            assertEquals(0, MyApplication.bookState.lastPosition);
        } finally {
            // The finally block runs AppApi.register() whether or not the assertions pass.
            AppApi.register();
        }
    }
}
