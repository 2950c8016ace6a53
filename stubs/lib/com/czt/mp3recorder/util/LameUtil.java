/*
 * Stand-in for com.czt.mp3recorder.util.LameUtil (the JNI bridge to the native libmp3lame of the
 * mp3recorder library, which no registry serves). It hands the work on to de.sciss:jump3r, LAME in
 * pure Java, so the MP3 written is real. Only the members AudioFunction calls.
 */
package com.czt.mp3recorder.util;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class LameUtil {

	private static LameEncoder encoder;
	private static int channels = 1;

	/** inSamplerate/inChannel describe the 16-bit PCM given to encode; outBitrate is in kbps. */
	public static synchronized void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
		close();
		channels = inChannel;
		AudioFormat source = new AudioFormat(inSamplerate, 16, inChannel, true, false);
		encoder = new LameEncoder(source, outBitrate, inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
	}

	/**
	 * Encodes samples from bufferLeft (and bufferRight when stereo) into mp3buf; returns the number
	 * of MP3 bytes written there.
	 */
	public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		if (encoder == null) {
			return -1;
		}
		byte[] pcm = new byte[samples * 2 * channels];
		int j = 0;
		for (int i = 0; i < samples; i++) {
			j = put(pcm, j, bufferLeft[i]);
			if (channels == 2) {
				j = put(pcm, j, bufferRight[i]);
			}
		}
		// jump3r takes at most getPCMBufferSize bytes a call
		int step = encoder.getPCMBufferSize();
		byte[] out = new byte[encoder.getMP3BufferSize()];
		int written = 0;
		for (int off = 0; off < pcm.length; off += step) {
			int len = Math.min(step, pcm.length - off);
			int n = encoder.encodeBuffer(pcm, off, len, out);
			if (n > 0) {
				System.arraycopy(out, 0, mp3buf, written, n);
				written += n;
			}
		}
		return written;
	}

	/** Writes the frames the encoder still holds; returns their byte count. */
	public static synchronized int flush(byte[] mp3buf) {
		if (encoder == null) {
			return -1;
		}
		return encoder.encodeFinish(mp3buf);
	}

	public static synchronized void close() {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
	}

	private static int put(byte[] b, int j, short s) {
		b[j++] = (byte) (s & 0xff);
		b[j++] = (byte) ((s >> 8) & 0xff);
		return j;
	}
}
