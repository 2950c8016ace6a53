/*
 * Stand-in for com.Tool.Function.CommonFunction of the audio utility library (zty.composeaudio)
 * that no registry serves. Only the members AudioFunction calls.
 */
package com.Tool.Function;

public class CommonFunction {

	/** Two PCM bytes to one 16-bit sample. */
	public static short GetShort(byte firstByte, byte secondByte, boolean isBigEndian) {
		if (isBigEndian) {
			return (short) (((firstByte & 0xff) << 8) | (secondByte & 0xff));
		}
		return (short) (((secondByte & 0xff) << 8) | (firstByte & 0xff));
	}

	/** Mixes one sample of each input with its weight, clipped to the 16-bit range. */
	public static short WeightShort(byte firstByte, byte secondByte, byte thirdByte, byte fourthByte,
			float firstWeight, float secondWeight, boolean isBigEndian) {
		short first = GetShort(firstByte, secondByte, isBigEndian);
		short second = GetShort(thirdByte, fourthByte, isBigEndian);
		int mixed = (int) (first * firstWeight + second * secondWeight);
		if (mixed > Short.MAX_VALUE) {
			mixed = Short.MAX_VALUE;
		} else if (mixed < Short.MIN_VALUE) {
			mixed = Short.MIN_VALUE;
		}
		return (short) mixed;
	}
}
