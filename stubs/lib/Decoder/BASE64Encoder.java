package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the sun-style Decoder.BASE64Encoder jar, which no registry serves. It encodes as that
 * class does: base64 with a line break after every 76 characters (57 input bytes), handing the work
 * on to java.util.Base64's MIME encoder.
 */
public class BASE64Encoder {
	private static final Base64.Encoder MIME = Base64.getMimeEncoder(76, new byte[] { '\n' });

	public String encode(byte[] data) {
		String s = new String(MIME.encode(data), StandardCharsets.US_ASCII);
		// the sun encoder also ends a line that is exactly full
		if (data.length > 0 && data.length % 57 == 0) {
			s += "\n";
		}
		return s;
	}
}
