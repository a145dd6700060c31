/*
 * The volatile status field is the only link between the caller and the recording thread. start
 * sets it to STATUS_START and the worker keeps writing buffers while it stays there. stop moves it
 * to STATUS_STOP, and release moves it to STATUS_NO_READY; either change ends the loop. Only stop
 * leads to the callback.
 */
package app.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as raw PCM (16 kHz, mono, 16 bit) to basePath + "_out.pcm" from start()
 * until stop(); then the callback runs on the recording thread. release() drops a take unheard.
 */
public class AudioRecorder {
    public enum RecorderStatus { STATUS_NO_READY, STATUS_START, STATUS_STOP }

    public interface RecordCallback {
        void onFinished();
    }

    public interface StatusListener {
        void onStatusChanged(RecorderStatus status);
    }

    /**
     * At 16000 Hz, mono and 16 bit, each second of audio adds 32000 bytes to the file.
     */
    private static final int RATE = 16000;
    /**
     * This is volatile so the worker thread sees the changes that stop and release make on another
     * thread.
     */
    private volatile RecorderStatus status = RecorderStatus.STATUS_NO_READY;
    private StatusListener statusListener;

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
        // A new take is refused only while status is STATUS_START. From STATUS_STOP or
        // STATUS_NO_READY, start opens a new recording.
        if (status == RecorderStatus.STATUS_START) {
            throw new IllegalStateException("already recording");
        }
        // The platform's minimum buffer size sizes both the AudioRecord and the read buffer.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        setStatus(RecorderStatus.STATUS_START);
        new Thread(() -> {
            byte[] buffer = new byte[size];
            // Each take overwrites the earlier file with the same name.
            try (OutputStream out = new FileOutputStream(basePath + "_out.pcm")) {
                while (status == RecorderStatus.STATUS_START) {
                    int read = record.read(buffer, 0, buffer.length);
                    // Reads that return 0 or a negative error code write nothing.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            record.stop();
            record.release();
            // If the take was released, or a write failure ended the loop, the status is not
            // STATUS_STOP, so the callback is skipped.
            if (status == RecorderStatus.STATUS_STOP && callback != null) {
                callback.onFinished();
            }
        }, "AudioRecorder").start();
    }

    public void stop() {
        if (status != RecorderStatus.STATUS_START) {
            throw new IllegalStateException("not recording");
        }
        setStatus(RecorderStatus.STATUS_STOP);
    }

    public void release() {
        // The status listener is not called here.
        status = RecorderStatus.STATUS_NO_READY;
    }

    private void setStatus(RecorderStatus value) {
        status = value;
        // The listener runs on whichever thread called start or stop.
        if (statusListener != null) {
            statusListener.onStatusChanged(value);
        }
    }
}
