/*
 * Base for file decryptors. Subclasses supply a label and decryFile, and proguradName maps a plain
 * file name to the name the file is stored under.
 */
package com.peldevia.paypkg.cipher;

import com.peldevia.paypkg.FileOperate;

import java.io.File;
import java.io.IOException;

/**
 * 加解密抽象类
 */
public abstract class Encry {

    /**
     * 文件加解密
     *
     * @param action "解密"或者其它文字
     * @param name   文件名
     * @return 新名称
     */
    public String proguradName(String name, String action) {
        // With the decrypt action the name only passes through ruleName; any other action renames
        // it. For example "Unit1.MP3" becomes the MD5 of "unit1.mp3", while "readme" or ".cfg",
        // whose dot is missing or at index 0, keeps its name. If hashing throws, the extension is
        // dropped, giving "Unit1".
        String result=null;
        if ("解密".equals(action)) {
            result = ruleName(name);
        } else {
            //获取扩展名起始位置
            int position = name.lastIndexOf(".");
            if (position <= 0) {
                result = ruleName(name);
            } else {
                //以小写文件名的MD5值作为名称
                try {
                    String md5Name = FileOperate.getStringMD5(name.toLowerCase());
                    result = ruleName(md5Name);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = ruleName(name.substring(0, position));
                }
            }
        }
        return result;
    }

    /**
     * Identity hook for subclasses; string concatenation turns a null name into "null".
     */
    protected String ruleName(String name) {
        return "" + name;
    }

    public abstract String getEncryLabel();

    public abstract void decryFile(File file, String resultPath) throws Exception;


}
