/*
 * Stand-in for com.Tool.Global.Variable of the audio utility library (zty.composeaudio) that no
 * registry serves. Only the member AudioFunction reads.
 */
package com.Tool.Global;

public class Variable {
	/** PCM byte order: the decoded and recorded PCM here is little-endian. */
	public static boolean isBigEnding = false;
}
