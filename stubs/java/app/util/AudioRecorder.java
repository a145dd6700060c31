/*
 * Stands in for the app's microphone recorder (android.media.AudioRecord on a device), which the
 * host cannot give: between start() and stop() it "hears" a steady 440 Hz tone, and stop() writes
 * it as raw PCM (16 kHz, mono, 16 bit) to basePath + "_out.pcm", as long as the take lasted by the
 * clock, then calls the callback.
 */
package app.util;

import android.content.Context;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {
    public enum RecorderStatus { STATUS_NO_READY, STATUS_START, STATUS_STOP }

    public interface RecordCallback {
        void onFinished();
    }

    public interface StatusListener {
        void onStatusChanged(RecorderStatus status);
    }

    private static final int RATE = 16000;
    private RecorderStatus status = RecorderStatus.STATUS_NO_READY;
    private StatusListener statusListener;
    private RecordCallback callback;
    private String basePath;
    private long startTime;

    public static AudioRecorder create() {
        return new AudioRecorder();
    }

    public RecorderStatus getStatus() {
        return status;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void start(Context context, String basePath, RecordCallback callback) {
        if (status == RecorderStatus.STATUS_START) {
            throw new IllegalStateException("already recording");
        }
        this.basePath = basePath;
        this.callback = callback;
        startTime = SystemClock.elapsedRealtime();
        setStatus(RecorderStatus.STATUS_START);
    }

    public void stop() {
        if (status != RecorderStatus.STATUS_START) {
            throw new IllegalStateException("not recording");
        }
        long samples = Math.min(60000, SystemClock.elapsedRealtime() - startTime) * RATE / 1000;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(basePath + "_out.pcm"))) {
            for (long i = 0; i < samples; i++) {
                int value = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
                out.write(value & 0xff);
                out.write((value >> 8) & 0xff);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setStatus(RecorderStatus.STATUS_STOP);
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void release() {
        status = RecorderStatus.STATUS_NO_READY;
        callback = null;
    }

    private void setStatus(RecorderStatus value) {
        status = value;
        if (statusListener != null) {
            statusListener.onStatusChanged(value);
        }
    }
}
