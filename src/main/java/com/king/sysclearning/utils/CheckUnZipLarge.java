/*
 * Checks a downloaded zip described by a LargeModularInfo against its expected MD5, then unpacks
 * it under the resource folder on a background thread and reports the outcome to a Handler. run
 * compares hashes first and then requires free space of at least three times the zip size. It then
 * writes each entry after checking with isInsideDir that the target stays under the base folder,
 * and stores the unpacked folder path back on the same info object. Every result message carries
 * that info as obj. The zip is deleted after a hash mismatch, a failure or a finished unpack, and
 * kept only when space is short.
 */
package com.king.sysclearning.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.king.sysclearning.bean.LargeModularInfo;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Because this extends Thread, the work runs off the caller's thread only when start() is used;
 * calling run() directly would unpack on the calling thread.
 */
public class CheckUnZipLarge extends Thread {
    private LargeModularInfo info;
    private Handler handler;
    private String unzipTo;
    /**
     * unzipTo may be null, which sends files to folder_Res/bookID/moduleID/. Otherwise it is a
     * path relative to folder_Res that replaces the archive's top folder. Nothing here throws,
     * despite the throws clause.
     */
    public CheckUnZipLarge(LargeModularInfo info, Handler handler,String unzipTo) throws IOException{
        this.info=info;
        this.handler=handler;
        this.unzipTo=unzipTo;
    }

    //空间足够时解压下载的zip包
    @Override
    public void run() {
        // A single Message carries the result: what 1048598 with arg1 1 (unpacked), 0 (hash
        // mismatch) or -1 (exception), or what 1048600 when space is short.
        Message msg=new Message();
        File file = new File(info.getZipPath());
        ZipFile zf = null;
        try {
            // 转换成字符串的包MD5值
            Log.e("信息中的md5: ", info.getMD5());
            Log.e("从文件得到的md5: ", Utils.getFileMD5String(file));
            boolean resultMd5 = Utils.checkMd5(info.getMD5(),
                    Utils.getFileMD5String(file));
            if (resultMd5) {
                // Needs free bytes of at least three times the zip size: a 200 MB zip needs 600 MB
                // free under ROOT_DIRECTORY. On shortage the method returns before the zip is
                // opened and leaves the file in place.
                if (!(file.length() * 3 <= getAvaliableBytes())) {
                    msg.what = 1048600;
                    msg.obj=info;
                    handler.sendMessage(msg);
                    return;
                }
                // 解压
                zf = new ZipFile(file, "GBK");
                String unZipFileName = null;

                // 逐一处理zip中的条目
                Enumeration entries = zf.getEntries();
                int i = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    // 获取解压后路径
                    i++;
                    // Only the first entry sets the top folder: "unit1/audio/a.mp3" gives "unit1"
                    // plus a separator. Later entries are matched against this prefix.
                    if (i == 1) {
                        unZipFileName = entryName.split("/")[0] + File.separator;
                    }
                    String filePath;
                    String baseDir;
                    if (unzipTo == null) {
                        baseDir = Configure.folder_Res + info.getBookID() + File.separator + info.getModuleID() + File.separator;
                        filePath = baseDir + entryName;
                    } else {
                        baseDir = Configure.folder_Res;
                        // unzipTo is joined directly to the rest of the name, so it should end in
                        // a separator. With unzipTo "12/3/", "unit1/a.mp3" becomes folder_Res +
                        // "12/3/a.mp3". Names outside the top folder keep their full path.
                        filePath = Configure.folder_Res + (entryName.startsWith(unZipFileName) ? unzipTo + entryName.substring(unZipFileName.length()) : entryName);
                    }
                    // A name such as "../x" resolves outside baseDir and aborts the whole unpack
                    // through the catch block; files already written stay on disk.
                    if (!isInsideDir(baseDir, filePath)) {
                        throw new IOException("Zip entry outside target directory: " + entryName);
                    }
                    // 判断是否文件夹
                    if(entry.isDirectory()){
                        File decompressDirFile=new File(filePath);
                        if(!decompressDirFile.exists()){
                            //可以创建多级未创建路径
                            decompressDirFile.mkdirs();
                        }
                        continue;
                    }
                    // Parent folders are created here because an archive may list a file without a
                    // directory entry before it.
                    String fileDir=filePath.substring(0,filePath.lastIndexOf("/"));
                    File fileDirFile=new File(fileDir);
                    if(!fileDirFile.exists()){
                        fileDirFile.mkdirs();
                    }
                    if (!com.peldevia.paypkg.FileOperate.copyStream(zf.getInputStream(entry), new File(filePath))) {
                        throw new IOException("Can't write " + filePath);
                    }

                }
                zf.close();
                if (unZipFileName == null) {
                    throw new IOException("Empty zip: " + file);
                }
                // The stored path is folder_Res + unzipTo, or, for book 12, module 3 and top
                // folder "unit1/", folder_Res + "12/3/unit1/".
                unZipFileName = unzipTo != null ? Configure.folder_Res + unzipTo
                        : Configure.folder_Res + info.getBookID() + File.separator + info.getModuleID() + File.separator + unZipFileName;
                info.setUnzipFileName(unZipFileName);
                Log.e("解压", "unZipFileName: " + unZipFileName);
                msg.what = 1048598;
                msg.arg1 =1;
                msg.obj=info;
                // The success message is sent before the zip is deleted, so the handler may run
                // while deletion is still in progress.
                handler.sendMessage(msg);
                //解压完成后删除压缩文件
                deletZipFile(file);
            } else {
                msg.what = 1048598;
                msg.arg1 =0;
                msg.obj=info;
                handler.sendMessage(msg);
                deletZipFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // zf is still null if the failure happened while hashing or opening, and closeQuietly
            // is given that value as is.
            ZipFile.closeQuietly(zf);
            msg.what = 1048598;
            msg.arg1 =-1;
            msg.obj=info;
            handler.sendMessage(msg);
            deletZipFile(file);
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling such as ".../Res2" from matching base ".../Res".
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * 删除Zip压缩包
     */
    private boolean deletZipFile(File file){
        // The file is renamed to its path plus the current milliseconds, and the renamed file is
        // deleted until it is gone. If the rename fails, to does not exist, the loop ends and the
        // original stays. The result is true in every case.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());  
        file.renameTo(to);
        while(to.exists() && !to.delete()){
            to.delete();
        } 
        return true;
    }
    
    
    /**
     * 获得SD卡可用内存空间
     * @return availableBytes
     */
    @SuppressLint("NewApi")
    private long getAvaliableBytes(){
        // API 18 and later use the long getters; older versions widen the int results. Because
        // both operands are already long, the product does not overflow at int range: 1,000,000
        // blocks × 4096 gives 4,096,000,000 bytes.
        StatFs sFs = new StatFs(Configure.ROOT_DIRECTORY);
        long availableBolocks;
        long blockSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBolocks = sFs.getAvailableBlocksLong();
            blockSize = sFs.getBlockSizeLong();
        }else {
            availableBolocks = sFs.getAvailableBlocks();
            blockSize = sFs.getBlockSize();
        }
        return availableBolocks * blockSize;
    }
    
    
}
