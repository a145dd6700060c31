/*
 * Runs a callback at a fixed interval on a Handler that schedule() creates for the calling
 * thread's Looper. The first tick fires one interval after construction, and each tick posts
 * itself again until cancel() sets the flag and empties the handler's queue.
 */
package app.exercise.word.ui;

import android.os.Handler;

/**
 * Calls the callback repeatedly on the current thread's handler until cancelled.
 */

public class RepeatingTimer {

    public Handler handler;
    public boolean cancelled;
    public long interval;

    public Runnable runnable;

    public TickCallback callback;

    public interface TickCallback {
        void onTick();
    }

    public RepeatingTimer(long interval, TickCallback callback) {
        this.interval = interval;
        this.callback = callback;
        schedule();
    }

    public final void schedule() {
        cancelled = false;
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                callback.onTick();
                handler.postDelayed(runnable, interval);
            }
        };

        handler.postDelayed(runnable, interval);
    }

    public void cancel() {
        cancelled = true;
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
