/*
 * Builds a TLS SSLContext whose trust managers come from the platform's default trust store; any
 * failure is printed and returned as null.
 */
package com.peldevia.paypkg.network;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * https请求的SSLContext，使用系统默认的信任证书；创建失败返回null
 */
public class HttpsSSLContext {

	public static SSLContext getSSLContext(Context context) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the system's default trusted certificates.
			tmf.init((KeyStore) null);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; a null SecureRandom selects
			// the default source.
			sslContext.init(null, tmf.getTrustManagers(), null);
			return sslContext;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
