/*
 * Static entry point to file decryption. One CipherInstance is created lazily from the application
 * context on the first call and kept. decryptedPath returns the decrypted copy's path, or
 * defaultPath when decryption throws. clearDecryptedPath deletes the copies recorded for a page
 * label.
 */
package com.peldevia.paypkg.cipher;

import android.content.Context;

/**
 * 描述：解密工具类
 */
public class Cipher {

    private static CipherInstance instance;
    private static Context appContext;

    /**
     * The null check means only the first context ever passed is kept; the check is not
     * synchronized.
     */
    private static void init(Context context) {
        if (null == instance) {
            appContext = context;
            instance = new CipherInstance(appContext);
        }
    }

    public static String decryptedPath(Context context, String pagelabel, String fullPath,String defaultPath) {
        init(context.getApplicationContext());
        try {
            // Any exception is only printed, so callers cannot tell failure from success except by
            // getting defaultPath back.
            defaultPath = instance.obtainDecryptedPath(pagelabel, fullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultPath;
    }

    public static void clearDecryptedPath(Context context, String pagelabel) {
        init(context.getApplicationContext());
        instance.clearDecryptedPath(pagelabel);
    }

}
