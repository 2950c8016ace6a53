/*
 * Handles files where only the head is encrypted. The encrypted head is kept in a sidecar
 * "<name>.acf" next to the stored file. decryFile DES-decrypts the whole sidecar with DESEncry's
 * key, algorithm and IV, then writes the plain bytes over the start of the given file in place.
 * The rest of the file stays as it is, and a file whose own name ends in ".acf" is left untouched.
 */
package com.peldevia.paypkg.cipher;

import java.io.File;
import java.io.RandomAccessFile;

import javax.crypto.spec.IvParameterSpec;

/**
 * 描述：文件碎片化处理
 * 文件名称不变
 * 且以.acf结尾的文件都不进行处理
 * 只对不是.acf结尾的文件进行处理,解密操作
 *
 *  @see DESEncry
 */
public class FragmentEncry extends Encry {

    /**
     * Used only as a source of key, algorithm and IV; its own streaming decryFile is not called
     * here.
     */
    final DESEncry dESEncry ;
    public FragmentEncry() {
        dESEncry = new DESEncry();
    }

    @Override
    public String getEncryLabel() {
        return "碎片化加解密";
    }

    @Override
    public void decryFile(File file, String resultPath) throws Exception {
        //进行存在性检查
        File targetFile = new File(resultPath);
        String targetName = targetFile.getName();
        File targetParentFile = targetFile.getParentFile();
        File keyValueFile = new File(targetParentFile, targetName + ".acf");
        // The skip test looks at the file being written, while the sidecar is found from
        // resultPath, so the two paths can differ.
        if (file.getName().endsWith(".acf")) {
            //跳过该文件的解密操作
        } else {
            if (keyValueFile.exists() && keyValueFile.isFile()) {

            } else {
                throw new Exception(targetName + "的解密文件不存在");
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(dESEncry.getAlgorithm());
            IvParameterSpec ivSpec = new IvParameterSpec(dESEncry.getIvParameterSpec().getBytes());
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, dESEncry.getKey(), ivSpec);
            //解密key值
            RandomAccessFile keyValueAccess = new RandomAccessFile(keyValueFile, "r");
            // The whole sidecar is read into one buffer sized from its length.
            byte[] keyValueBuffer = new byte[(int) keyValueFile.length()];
            keyValueAccess.read(keyValueBuffer);
            keyValueAccess.close();
            // doFinal strips the padding, so the bytes written can be fewer than the sidecar's
            // size.
            byte[] decryBuffer = cipher.doFinal(keyValueBuffer);

            //将解密后的头部数据写回文件开头
            RandomAccessFile resultFile = new RandomAccessFile(file, "rw");
            resultFile.write(decryBuffer, 0, decryBuffer.length);
            resultFile.close();
        }
    }
}
