/*
 * Stand-in for the speech-evaluation engine whose results the app shows: a line score 0-100 (bands,
 * fish, averages) and a 0-10 score per word (WordResult). No registry serves such an engine. This one
 * scores the sound alone: a 20 ms window is voiced when its RMS level passes 500; the line score is
 * the share of voiced windows in the expected duration (the recording's own length when none is
 * given), and each word of the text gets 0-10 from its own equal slice of that duration. It reads
 * 16-bit PCM: a WAV file (rate and channels from its header) or raw PCM (mono, 44100 Hz). Anything
 * else, AMR included, reads as silence.
 */
package speech.evaluation;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class SpeechEvaluator {

	public static class Result {
		public int score;
		public String[] words;
		public float[] wordScores;
	}

	public static Result evaluate(String audioPath, int durationMs, String text) {
		boolean[] voiced = voicedWindows(audioPath);
		int windows = Math.max(1, durationMs > 0 ? durationMs / 20 : voiced.length);
		Result result = new Result();
		result.score = voicedCount(voiced, 0, windows) * 100 / windows;
		result.words = text == null || text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
		result.wordScores = new float[result.words.length];
		for (int i = 0; i < result.words.length; i++) {
			int from = windows * i / result.words.length;
			int to = Math.max(from + 1, windows * (i + 1) / result.words.length);
			result.wordScores[i] = voicedCount(voiced, from, to) * 10f / (to - from);
		}
		return result;
	}

	private static int voicedCount(boolean[] voiced, int from, int to) {
		int n = 0;
		for (int i = from; i < to && i < voiced.length; i++) {
			if (voiced[i]) {
				n++;
			}
		}
		return n;
	}

	private static boolean[] voicedWindows(String path) {
		ByteBuffer data;
		int channels = 1, rate = 44100;
		try {
			data = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
		} catch (IOException e) {
			return new boolean[0];
		}
		if (startsWith(data, "#!AMR")) {
			return new boolean[0];
		}
		if (startsWith(data, "RIFF")) {
			int start = -1, length = 0;
			for (int pos = 12; pos + 8 <= data.limit(); pos += 8 + ((data.getInt(pos + 4) + 1) & ~1)) {
				String id = new String(data.array(), pos, 4);
				if (id.equals("fmt ")) {
					channels = Math.max(1, data.getShort(pos + 10));
					rate = data.getInt(pos + 12);
				} else if (id.equals("data")) {
					start = pos + 8;
					length = Math.min(data.getInt(pos + 4), data.limit() - start);
					break;
				}
			}
			if (start < 0) {
				return new boolean[0];
			}
			data.position(start);
			data.limit(start + length);
		}
		ByteBuffer samples = data.slice().order(ByteOrder.LITTLE_ENDIAN);
		int window = Math.max(1, rate / 50) * channels * 2;
		boolean[] voiced = new boolean[samples.limit() / window];
		for (int w = 0; w < voiced.length; w++) {
			long sum = 0;
			for (int i = w * window; i < (w + 1) * window; i += 2) {
				int s = samples.getShort(i);
				sum += (long) s * s;
			}
			voiced[w] = Math.sqrt(sum / (window / 2.0)) > 500;
		}
		return voiced;
	}

	private static boolean startsWith(ByteBuffer data, String magic) {
		return data.limit() >= magic.length() && new String(data.array(), 0, magic.length()).equals(magic);
	}
}
