/*
 * Signs content with SHA1WithRSA. The base64 key is decoded into a PKCS8 spec and turned into an
 * RSA private key, and the UTF-8 bytes of the content are signed. The signature comes back as
 * base64, and any failure along the way yields null.
 */
package com.peldevia.paypkg.ali;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单RSA签名（SHA1WithRSA，私钥为PKCS8格式的base64）
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @return base64签名，私钥无效时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();
			// NO_WRAP keeps the signature on one line; Android's DEFAULT flag would insert line
			// breaks.
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			// Bad base64, a key that is not PKCS8 RSA, or a null argument all end here and fall
			// through to null.
			e.printStackTrace();
		}
		return null;
	}
}
