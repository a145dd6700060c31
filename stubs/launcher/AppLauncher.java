/*
 * The start: does the Android system's part for the app under Robolectric (its host here).
 * Starts the backend replacement, launches WelcomeActivity as the launcher would, then follows each
 * activity the app starts: prints the screen's name and texts and saves a screenshot of it under
 * target/screens/. Time passes as on a device (the main looper's clock runs), and media files report a
 * short length to the host's media player. When the app asks for permissions, the user allows them, as
 * in the system's dialog; the microphone hears the user say a steady voiced tone, in real time. When the
 * app closes its last screen, the run ends (or a following "launch" starts it again). It does nothing
 * the app does itself.
 *
 * What a user would tap is given in -Dapp.taps: a comma-separated list of steps, each "viewIdName" (a
 * click), "listIdName#position" (a list row) or "'Text" (the view showing that text, e.g. a dialog
 * button), optionally prefixed "ScreenName:" to wait for that screen; "back" presses the back key and
 * "launch" closes every screen and starts the app again from the launcher. Only
 * views on screen are tapped, and a showing dialog is searched first. Example: -Dapp.taps=WelcomeActivity:ty_bt,ReloginActivity:wx_bt,btCancel
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.taps=...]
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brineria.rjbczbdc.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import testutil.Microphone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private String lastToast;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Microphone.speak();
        List<String> taps = new ArrayList<>();
        for (String t : System.getProperty("app.taps", "").split(",")) {
            if (!t.trim().isEmpty()) taps.add(t.trim());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        open(launch);
        for (int steps = 0; steps < 40; steps++) {
            if (stack.isEmpty()) {
                System.out.println("app closed");
                if (taps.isEmpty() || !taps.get(0).equals("launch")) break;
                System.out.println("  tap " + taps.remove(0));
                open(launch);
                continue;
            }
            passTime(4000);
            if (follow()) continue;
            Activity top = stack.peek().get();
            show(top);
            if (taps.isEmpty()) break;
            String step = taps.remove(0);
            int colon = step.indexOf(':');
            if (colon > 0) {
                String screen = step.substring(0, colon);
                step = step.substring(colon + 1);
                for (int i = 0; i < 60 && !top.getClass().getSimpleName().equals(screen); i++) {
                    passTime(1000);
                    if (follow()) {
                        if (stack.isEmpty()) break;
                        top = stack.peek().get();
                    }
                }
                if (stack.isEmpty()) continue;
            }
            System.out.println("  tap " + step);
            if (step.equals("launch")) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                open(launch);
                continue;
            }
            tap(top, step);
        }
        backend.stop();
    }

    /** Opens the activity the app started last, or returns to the first one below that did not finish. */
    private boolean follow() throws Exception {
        Activity top = stack.peek().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            show(top);
            open(next);
            return true;
        }
        if (top.isFinishing()) {
            stack.pop().pause().stop().destroy();
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start " + cls.getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void passTime(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            if (!stack.isEmpty()) answerPermissions(stack.peek().get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** The system's permission dialog: the user allows what the app asks, and the app hears the answer. */
    private void answerPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        System.out.println("  permission asked: " + Arrays.toString(request.requestedPermissions) + " -> allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void tap(Activity top, String step) {
        if (step.equals("back")) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        String[] p = step.split("#");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(top.getWindow().getDecorView());
        int id = top.getResources().getIdentifier(p[0], "id", top.getPackageName());
        View v = null;
        for (View root : roots) {
            if (v == null) v = find(root, p[0].startsWith("'") ? 0 : id, p[0].substring(1));
        }
        if (v == null) {
            System.out.println("  (no view " + p[0] + " on this screen)");
        } else if (p.length > 1 && (!(v instanceof AdapterView) || ((AdapterView<?>) v).getAdapter() == null
                || Integer.parseInt(p[1]) >= ((AdapterView<?>) v).getAdapter().getCount())) {
            System.out.println("  (no row " + p[1] + " in " + p[0] + ")");
        } else if (p.length > 1) {
            AdapterView<?> list = (AdapterView<?>) v;
            int pos = Integer.parseInt(p[1]);
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            if (row == null) row = list.getAdapter().getView(pos, null, list);
            // some lists listen on the row itself rather than on the list
            if (!list.performItemClick(row, pos, list.getAdapter().getItemId(pos))) row.performClick();
        } else {
            v.performClick();
        }
    }

    /** The first view on screen with that id, or (id 0) showing that text. */
    private static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            texts.add("| toast: " + toast);
            lastToast = toast;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen " + a.getClass().getSimpleName() + ": " + texts);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
            File out = new File(String.format("target/screens/%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            out.getParentFile().mkdirs();
            try (FileOutputStream s = new FileOutputStream(out)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, s);
            }
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
