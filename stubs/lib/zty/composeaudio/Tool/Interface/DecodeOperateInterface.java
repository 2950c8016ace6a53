/*
 * Stand-in for zty.composeaudio.Tool.Interface.DecodeOperateInterface of the audio utility library
 * that no registry serves: the callbacks the DecodeEngine stand-in makes. They run on the decoding
 * thread.
 */
package zty.composeaudio.Tool.Interface;

public interface DecodeOperateInterface {
	void updateDecodeProgress(int decodeProgress);

	void decodeSuccess();

	void decodeFail();
}
