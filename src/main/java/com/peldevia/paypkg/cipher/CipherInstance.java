/*
 * Turns stored media files back into usable copies in the app's external Downloads files directory
 * and tracks them per page label. obtainDecryptedPath maps a plain name to its stored name, checks
 * the stored file and its ".acf" sidecar, copies the stored file once per page and path to a
 * UUID-named file, and records that copy in shared preferences under "encry". FragmentEncry then
 * writes the decrypted head over the copy, and the copy is added to the static pageuse map so that
 * clearDecryptedPath can delete it later. Map entries and preference entries stay after deletion,
 * so the next request finds the copy missing and copies again.
 */
package com.peldevia.paypkg.cipher;

import android.content.Context;
import android.os.Environment;

import com.peldevia.paypkg.FileOperate;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

class CipherInstance {

    Context appContext;
    /**
     * 默认目录
     */
    File rootPath;
    /**
     * 加密算法
     */
    FragmentEncry encry;
    /**
     * 记录对应Activity的使用情况
     * key: activity 名称 或者Fragment名称
     * value: 中有使用的key和value,其中key是指相对目录/文件路径，value是指替换后的无关名称的真实路径
     * 目前实现支持 文件级加密
     */
    static HashMap<String, HashMap<String, String>> pageuse = new HashMap<String, HashMap<String, String>>();

    public CipherInstance(Context context) {
        appContext = context.getApplicationContext();
        // getExternalFilesDir can return null when external storage is unavailable, and all copies
        // go under this directory.
        rootPath = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        encry = new FragmentEncry();
    }

    /**
     * 通知清除当前文件的使用痕迹和解密后的文件
     *
     * @param pagelabel 页面标识
     */
    public void clearDecryptedPath(String pagelabel) {
        // Only the files are deleted; the map entries stay, so a later clear tries the same paths
        // again and skips those that no longer exist.
        HashMap<String, String> usePath = pageuse.get(pagelabel);
        if (usePath != null) {
            Collection<String> paths = usePath.values();
            for (Iterator<String> iterator = paths.iterator(); iterator.hasNext(); ) {
                String targetPath = iterator.next();
                File targetPathFile = new File(targetPath);
                if (targetPathFile.exists() && targetPathFile.isFile()) {
                    try {
                        targetPathFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 依据源文件路径，生成解密文件
     *
     * @param pagelabel   页面标识
     * @param srcFullpath 源文件路径
     * @return 解密文件路径
     * @throws Exception
     */
    public String obtainDecryptedPath(String pagelabel, String srcFullpath) throws Exception {
        // A fresh map is stored only for a label not seen before; otherwise the existing map for
        // that label is reused.
        HashMap<String, String> usePath = new HashMap<String, String>();
        if (pageuse.get(pagelabel) == null) {
            pageuse.put(pagelabel, usePath);
        } else {
            usePath = pageuse.get(pagelabel);
        }
        File srcFullFile = new File(srcFullpath);
        // Directories are returned unchanged, and no record is kept for them.
        if (srcFullFile.exists() && srcFullFile.isDirectory()) {
            return srcFullpath;
        }
        //srcFullpath所在目录
        File srcFullParentFile = srcFullFile.getParentFile();
        // For example, "lesson.mp3" has a dot after its first character, so it is renamed to the
        // MD5 of "lesson.mp3"; a name like "data" or ".cfg" keeps its name.
        String fullName = srcFullFile.getName();
        //进行同样的加密逻辑
        String realName = encry.proguradName(fullName, "加密");
        //拼接加密后的目录
        File srcFullFile1 = new File(srcFullParentFile, realName);
        String absolutePath = srcFullFile1.getAbsolutePath();

        //如果对文件进行加密了，判别文件存在性
        if (srcFullFile1.exists() && srcFullFile1.isFile()) {

        } else {
            // The renamed stored file must exist; a plain path with no stored counterpart ends
            // here.
            throw new IllegalArgumentException("非法文件路径，请保证路径为正确的加密文件路径");
        }
        //判别之前是否拷贝过
        String copyencryFile = FileOperate.sharePreGet("encry", appContext, pagelabel + "-" + srcFullFile1.getAbsolutePath());
        // A copy is made again when none is recorded or the recorded file was deleted, for example
        // by clearDecryptedPath.
        if (copyencryFile == null || !new File(copyencryFile).exists() || !new File(copyencryFile).isFile()) {
            //第一次
            copyencryFile = doCopyOperation(srcFullFile1);
            //保存信息
            FileOperate.sharePreSave("encry", appContext, pagelabel + "-" + srcFullFile1.getAbsolutePath(), copyencryFile);
        }
        //操作文件
        File targetPathFile = new File(copyencryFile);
        //进行存在性检查
        File targetFile = srcFullFile1;
        String targetName = targetFile.getName();
        File targetParentFile = targetFile.getParentFile();
        // The sidecar holding the encrypted head must sit beside the stored file; FragmentEncry
        // looks up the same file again.
        File keyValueFile = new File(targetParentFile, targetName + ".acf");
        if (keyValueFile.exists() && keyValueFile.isFile()) {

        } else {
            throw new IllegalArgumentException(absolutePath + "的解密文件不存在;");
        }
        //执行解密操作
        encry.decryFile(targetPathFile, srcFullFile1.getAbsolutePath());
        // Keyed by the stored file's path, so a repeat request on the same page overwrites the
        // entry with the same copy path.
        usePath.put(absolutePath, targetPathFile.getAbsolutePath());
        return targetPathFile.getAbsolutePath();
    }

    /**
     * A random UUID name keeps copies of different files or pages from colliding; a failed copy
     * throws instead of returning a path.
     */
    private String doCopyOperation(File srcFullFile) throws Exception {
        String uuid = UUID.randomUUID().toString();
        File destFile = new File(rootPath, uuid);
        //执行拷贝操作
        boolean isReady = FileOperate.copyfile(srcFullFile, destFile);
        if (!isReady) {
            throw new Exception("文件拷贝异常！");
        }
        return destFile.getAbsolutePath();
    }


}
