/*
 * Builds the 44-byte WAV header from the public fields, which the caller must fill first; toBytes
 * writes them in fixed RIFF order. Derived fields are written exactly as set, not computed: for 16
 * kHz mono 16-bit audio the caller sets blockAlign 2, byteRate 32000 and chunkSize to dataSize
 * plus 36.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavWriter {

	public final char[] riffId = { 'R', 'I', 'F', 'F' };

	public int chunkSize;

	public char[] waveId = { 'W', 'A', 'V', 'E' };

	public char[] fmtId = { 'f', 'm', 't', ' ' };

	public int fmtChunkSize;

	public short audioFormat;

	public short numChannels;

	public int sampleRate;

	public int byteRate;

	public short blockAlign;

	public short bitsPerSample;

	public char[] dataId = { 'd', 'a', 't', 'a' };

	public int dataSize;

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		writeChars(byteArrayOutputStream, riffId);
		writeInt(byteArrayOutputStream, chunkSize);
		writeChars(byteArrayOutputStream, waveId);
		writeChars(byteArrayOutputStream, fmtId);
		writeInt(byteArrayOutputStream, fmtChunkSize);
		writeShort(byteArrayOutputStream, audioFormat);
		writeShort(byteArrayOutputStream, numChannels);
		writeInt(byteArrayOutputStream, sampleRate);
		writeInt(byteArrayOutputStream, byteRate);
		writeShort(byteArrayOutputStream, blockAlign);
		writeShort(byteArrayOutputStream, bitsPerSample);
		writeChars(byteArrayOutputStream, dataId);
		writeInt(byteArrayOutputStream, dataSize);
		byteArrayOutputStream.flush();
		byte[] response = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.close();
		return response;
	}

	// Writes the low 16 bits in little-endian order.
	public final void writeShort(ByteArrayOutputStream byteArrayOutputStream,
			int data) throws IOException {
		byte bytes[] = new byte[2];
		// Shifting left then right isolates one byte; example: 0x1234 is written as 0x34 then
		// 0x12.
		bytes[1] = (byte) ((data << 16) >> 24);
		bytes[0] = (byte) ((data << 24) >> 24);
		byteArrayOutputStream.write(bytes);
	}

	// Writes all 32 bits in little-endian order.
	public final void writeInt(ByteArrayOutputStream byteArrayOutputStream, int data)
			throws IOException {
		byte bytes[] = new byte[4];
		// Example: 128000 (0x0001F400) is written as bytes 00 F4 01 00.
		bytes[3] = (byte) (data >> 24);
		bytes[2] = (byte) ((data << 8) >> 24);
		bytes[1] = (byte) ((data << 16) >> 24);
		bytes[0] = (byte) ((data << 24) >> 24);
		byteArrayOutputStream.write(bytes);
	}

	public final void writeChars(ByteArrayOutputStream byteArrayOutputStream,
			char[] data) {
		for (int i = 0; i < data.length; i++) {
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each char must fit in
			// one byte, as the four-letter ids do.
			byteArrayOutputStream.write(data[i]);
		}
	}

}
