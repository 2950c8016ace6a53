/*
 * Decrypts files with DES in CBC mode and PKCS5 padding. The key is built once in the constructor
 * from a fixed string, and the IV comes from another fixed string. decryFile streams the input
 * through a CipherOutputStream into resultPath. The getters expose key, mode, algorithm, IV string
 * and key string so that FragmentEncry can build a matching cipher of its own.
 */
package com.peldevia.paypkg.cipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 以DES方式对指定的文件进行解密
 */
public class DESEncry extends Encry {
    /**
     * 加解密方式
     */
    private final String ENCRYMODE = "DES";
    /**
     * 算法
     */
    private final String ALGORITHM = "DES/CBC/PKCS5Padding";
    /**
     * <code>IvParameterSpec</code>
     */
    private final String IVPARAMETERSPEC = "12345678";
    /**
     * 密钥
     */
    private final String PASSWORDKEY = "CHANGEME";
    /**
     * 密匙管理类
     */
    private Key key;

    /**
     * Constructor
     */
    public DESEncry() {
        // A failure here surfaces as a RuntimeException from the constructor, so FragmentEncry and
        // CipherInstance construction fail with it.
        initKey(PASSWORDKEY);
    }


    @Override
    public String getEncryLabel() {
        return "DES加解密";
    }

    /**
     * 初始化Key
     *
     * @param strKey Key值
     */
    public void initKey(String strKey) {
        try {
            // DESKeySpec uses the first 8 bytes, taken with the platform default charset; fewer
            // than 8 bytes throws, and that is wrapped below.
            DESKeySpec dks = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ENCRYMODE);
            this.key = keyFactory.generateSecret(dks);
        } catch (Exception e) {
            throw new RuntimeException(
                    "Error initializing DESEncry class. Cause: " + e);
        }
    }

    /**
     * File解密
     *
     * @param file         需要解密的文件
     * @param resultPath 解密文件名称
     * @throws Exception 读入数据，解密数据，存入新的文件
     */
    @Override
    public void decryFile(File file, String resultPath) throws Exception {
        // A new cipher is built on each call, so concurrent calls do not share cipher state.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
        IvParameterSpec paramSpec = new IvParameterSpec(IVPARAMETERSPEC
                .getBytes());
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, paramSpec);
        // 将原始的数据读取并且进行解密操作之后，写入
        try (InputStream is = new FileInputStream(file);
             OutputStream out = new FileOutputStream(resultPath);
             CipherOutputStream cos = new CipherOutputStream(out, cipher)) {
            // Resources close in reverse order, so the cipher stream closes first, decrypts the
            // final padded block and flushes it to the output file.
            byte[] buffer = new byte[1024];
            int r;
            // read returns -1 at end of file; a zero-length read writes nothing and the loop
            // continues.
            while ((r = is.read(buffer)) >= 0) {
                System.out.println();
                cos.write(buffer, 0, r);
            }
        }
    }

    /**
     * FragmentEncry reads the key through this getter instead of building it again.
     */
    public Key getKey() {
        return key;
    }

    public String getEncryMode() {
        return ENCRYMODE;
    }

    public String getAlgorithm() {
        return ALGORITHM;
    }

    public String getIvParameterSpec() {
        return IVPARAMETERSPEC;
    }

    public String getPasswordKey() {
        return PASSWORDKEY;
    }
}
