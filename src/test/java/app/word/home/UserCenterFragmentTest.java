/*
 * Robolectric tests of UserCenterFragment's account screen. Each test calls open, which sets the
 * static book state and the saved book. It then adds a new fragment to a fresh FragmentActivity
 * with commitNow, so the views exist as soon as it returns. The host field is replaced on each
 * call, so text and the shadow checks always read the latest screen. Menu rows are found by the
 * title of their OrderInfo item and clicked through the adapter's view. The tests cover the menu
 * targets, the update link, the share list, the recommend request, and the logout and
 * delete-account dialogs.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.payment.ui.OrderInfo;
import app.util.PrefsUtil;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private FragmentActivity host;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private UserCenterFragment open(boolean downloaded) {
        // Every field the screen reads is set on each call, so no value is left over from an
        // earlier test or call.
        MyApplication.bookState.lastPosition = 43001;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.isFinished = false;
        MyApplication.bookState.downloaded = downloaded;
        PrefsUtil.setBook(RuntimeEnvironment.getApplication(), "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\"}");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment fragment = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View row(UserCenterFragment fragment, String title) {
        ListAdapter menu = fragment.listview.getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((OrderInfo) menu.getItem(i)).getTitle().equals(title)) {
                return menu.getView(i, null, fragment.listview);
            }
        }
        // Fails the test with the missing title instead of returning null when no row has that
        // title.
        throw new AssertionError("no row " + title);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recent dialog, then runs the main looper's queued
     * work, so whatever the button posts has run when this returns.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyMenuRowOpensItsScreen() {
        UserCenterFragment fragment = open(false);
        // The name line joins lastPosition and curBook: 43001 and 1 give C43001-B1.
        assertEquals("C43001-B1", text(R.id.name_tv));
        assertEquals("版本：com.brineria.rjbczbdc  V1.7.4", text(R.id.version_tv));
        String[][] rows = {{"APP激活", "alipay.PayDemoActivity"}, {"更换课本", "book.BookActivity"},
                {"我的订单", "user.UserOrderActivity"}, {"重新登录", "user.ReloginActivity"},
                {"用户服务协议", "user.UserXieyiActivity"}, {"用户隐私政策", "user.UserYinsiActivity"},
                {"用户练习音频设置", "set.SettingsActivity"}, {"联系我们", "user.ContactUsActivity"},
                {"清除缓存", "set.ClearActivity"}};
        for (String[] menuRow : rows) {
            row(fragment, menuRow[0]).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            // The row title is the assertion message, so a failure names the row whose target is
            // wrong.
            assertEquals(menuRow[0], "com.brineria.rjbczbdc." + menuRow[1], started.getComponent().getClassName());
        }
    }

    @Test
    public void downloadUpdateOpensTheSignedLink() throws Exception {
        UserCenterFragment fragment = open(false);
        row(fragment, "下载更新").performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        String link = started.getDataString();
        // The link must point at the download path and carry a signal parameter. Opening it then
        // fetches the page, which must mention version 1.7.4.
        assertTrue(link, link.startsWith("https://files.service.example/v3/Ufiles/downloadmax?") && link.contains("signal="));
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("1.7.4"));
        }
    }

    @Test
    public void shareListIsTheServersOrTheLocalQrCode() {
        UserCenterFragment fragment = open(false);
        File code = new File(host.getFilesDir(), "img_appqcode.jpg");
        // Opening the screen leaves a 300-pixel-wide code image in the app's files directory, and
        // the local share row is shown from it.
        assertEquals(300, BitmapFactory.decodeFile(code.getPath()).getWidth());
        View local = fragment.listview2.getAdapter().getView(0, null, fragment.listview2);
        assertEquals("课本单词App", ((TextView) local.findViewById(R.id.tv)).getText().toString());

        // With downloaded true, the share list comes from the server and its text ends up under
        // app_shares in the kaouyu preferences.
        UserCenterFragment shown = open(true);
        Wait.until(() -> shown.listview2.getAdapter() != null);
        assertTrue(host.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getString("app_shares", "").contains("扫码分享给朋友"));
    }

    @Test
    public void recommendSendsAWeChatRequest() {
        UserCenterFragment fragment = open(false);
        // Cleared first, so the assertions see only the request sent by this click.
        WXAPIFactory.lastRequest = null;
        row(fragment, "推荐给朋友").performClick();
        SendMessageToWX.Req request = WXAPIFactory.lastRequest;
        assertNotNull(request);
        assertTrue(request.transaction.startsWith("webpage"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
        assertEquals("推荐下载课本单词App", request.message.description);
        assertTrue(request.message.thumbData.length > 0);
        // The click also leaves a bookCode starting with Share in the static book state.
        assertTrue(MyApplication.bookState.bookCode.startsWith("Share"));
    }

    @Test
    public void exitAndDeleteAccountFinishTheScreens() {
        open(false);
        host.findViewById(R.id.logout_bt).performClick();
        confirm();
        assertTrue(host.isFinishing());

        open(false);
        // A book status is saved so the preferences are not empty before the delete. After
        // confirming, all entries must be gone.
        PrefsUtil.setBookStatus(host, "1");
        host.findViewById(R.id.useroff_bt).performClick();
        confirm();
        assertEquals(0, host.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getAll().size());
        // The screen finishes only after a delay, so the looper is advanced one second before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
    }
}
