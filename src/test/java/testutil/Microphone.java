package testutil;

import org.robolectric.shadows.ShadowAudioRecord;

/** The host's microphone for the launcher and the tests that record: a user saying a steady voiced tone, heard at the pace of real time. */
public final class Microphone {
    private Microphone() {
    }

    public static void speak() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    int value = (int) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    // 16 kHz, 16 bit mono: 32 bytes a millisecond
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }
}
