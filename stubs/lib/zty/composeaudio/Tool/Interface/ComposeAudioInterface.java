/*
 * Stand-in for zty.composeaudio.Tool.Interface.ComposeAudioInterface of the audio utility library
 * that no registry serves: the callbacks AudioFunction makes while composing.
 */
package zty.composeaudio.Tool.Interface;

public interface ComposeAudioInterface {
	void updateComposeProgress(int composeProgress);

	void composeSuccess();

	void composeFail();
}
