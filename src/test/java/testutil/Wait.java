package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Replies come from background threads and are handled on the main looper: idle it until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Idles the main looper until no request thread is at work (each waits for its next task), so that no reply
     * is posted while the next test resets the looper.
     */
    public static void settle() {
        until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey().getName().equals("xutils-task")
                && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
