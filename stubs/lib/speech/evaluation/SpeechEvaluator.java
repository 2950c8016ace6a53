/*
 * Stand-in for the speech-evaluation engine whose results the app shows: a line score 0-100 (bands,
 * fish, averages) and a 0-10 score per word (WordResult). No registry serves such an engine. This one
 * scores the sound alone: a 20 ms window is voiced when its RMS level passes 500; the line score is
 * the share of voiced windows in the expected duration (the recording's own length when none is
 * given), and each word of the text gets 0-10 from its own equal slice of that duration. The sound
 * is read through the decode stand-in (DecodeEngine.decode: WAV, MP3 or raw PCM); what it can't
 * decode, AMR included, reads as silence.
 */
package speech.evaluation;

import zty.composeaudio.Tool.Decode.DecodeEngine;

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
		short[] samples;
		try {
			samples = DecodeEngine.decode(path);
		} catch (Exception e) {
			samples = null;
		}
		if (samples == null) {
			return new boolean[0];
		}
		int window = DecodeEngine.RATE / 50;
		boolean[] voiced = new boolean[samples.length / window];
		for (int w = 0; w < voiced.length; w++) {
			long sum = 0;
			for (int i = w * window; i < (w + 1) * window; i++) {
				sum += (long) samples[i] * samples[i];
			}
			voiced[w] = Math.sqrt(sum / (double) window) > 500;
		}
		return voiced;
	}
}
