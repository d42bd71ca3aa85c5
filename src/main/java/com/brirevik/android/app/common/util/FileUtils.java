/*
 * Static file helpers built on java.io, java.util.zip and Gson: storage path alias swapping,
 * copying an app asset into a directory, recursive deletion and size totals, readable size text,
 * APK and existence checks, zip extraction, and JSON caching of objects. saveJsonCache and
 * loadJsonCache share one layout. Files live in a dataCache subdirectory of the given path and are
 * named with the current UserSession cache prefix, an underscore and the caller's name, so a load
 * finds data only after a save under the same prefix. Most methods log and swallow exceptions,
 * reporting failure as false, null or a partial result.
 */
package com.brirevik.android.app.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.brirevik.android.app.application.MyApp;

import app.user.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * Chunk size for the copy loops here other than readStreamBytes, and the buffer size of the
     * zip writers. It is public and non-final, so changing it affects every later copy.
     */
    public static int BUFFER_SIZE = 8192;

    /**
     * Neither prefix has a leading slash, so replace() matches them inside absolute paths such as
     * "/storage/sdcard0/x".
     */
    public static final String STORAGE_SDCARD_PREFIX = "storage/sdcard";

    public static final String STORAGE_EMULATED_PREFIX = "storage/emulated/";

    /**
     * 转换路径的 storage/sdcard & storage/emulated 前缀
     */
    public static String swapStorageAlias(String strSrc) {
        // The regex needs "storage/emulated/" followed by one or two digits, so
        // "/storage/emulated/0/a" becomes "/storage/sdcard0/a". Any other path gets the opposite
        // replacement, so "/storage/sdcard0/a" becomes "/storage/emulated/0/a". A path with
        // neither prefix comes back unchanged.
        if (Pattern.compile("/?" + STORAGE_EMULATED_PREFIX + "\\d{1,2}").matcher(strSrc).find()) {
            return strSrc.replace(STORAGE_EMULATED_PREFIX, STORAGE_SDCARD_PREFIX);

        } else {
            return strSrc.replace(STORAGE_SDCARD_PREFIX, STORAGE_EMULATED_PREFIX);
        }

    }

    /**
     * 复制文件
     */
    public static void copyAssetToDir(String assetFilePath, String destDir) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = MyApp.instance.getAssets().open(assetFilePath);
            File directory = new File(destDir);
            directory.mkdirs();
            // The output is named after the asset's last path segment, so "fonts/a.ttf" lands at
            // destDir/a.ttf and overwrites any file already there. mkdirs first creates destDir
            // and any missing parents.
            File fileReference = new File(directory.getAbsolutePath() + "/" + assetFilePath.substring(assetFilePath.lastIndexOf("/") + 1));
            out = new FileOutputStream(fileReference);
            byte[] buffer = new byte[BUFFER_SIZE];
            int numBytes;
            while ((numBytes = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, numBytes);
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller can't tell whether the copy completed.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据路径删除文件，目录则递归删除其中的文件
     */
    public static void deleteRecursively(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }

        try {
            File file = new File(filePath);

            // Recurses into children first, then deletes the path only if it is a regular file, so
            // directories remain, emptied of their files. A missing or empty path does nothing.
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] childFileList = file.listFiles();
                    for (int i = 0; i < childFileList.length; i++) {
                        deleteRecursively(childFileList[i].getPath());
                    }
                }

                if (file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024 with two decimals: 512 gives "512.00B", 1536 gives
        // "1.50KB", 1048576 gives "1.00M", and 3221225472 gives "3.00G". Zero or negative gives
        // "0KB" with no decimals. DecimalFormat uses the default locale's decimal separator.
        if (fileS <= 0L) {
            fileSizeString = "0KB";

        } else if (fileS < 1024L) {
            fileSizeString = df.format((double) fileS) + "B";

        } else if (fileS < 1048576L) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";

        } else if (fileS < 1073741824L) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";

        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }

        return fileSizeString;
    }

    /**
     * 取得目录文件大小
     */
    public static long getDirectorySize(File dir) {
        // Sums file lengths, recursing into subdirectories; a null or missing dir gives 0. If a
        // listing fails, the exception is logged and the total counted so far is returned.
        long dirSize = 0;

        if (dir == null || !dir.exists()) {
            return dirSize;
        }

        try {
            File[] fileList = dir.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    dirSize += getDirectorySize(fileList[i]);

                } else {
                    dirSize += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dirSize;
    }

    /**
     * 检查是否是有效的apk文件
     */
    public static boolean isValidApkFile(Context context, String filePath) {
        boolean isValid = false;

        try {
            PackageManager pm = context.getPackageManager();
            // Valid means PackageManager could parse the archive and returned package info; a null
            // result or any exception counts as invalid.
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                isValid = true;
            }

        } catch (Exception e) {
        }

        return isValid;
    }

    /**
     * 检查是否存在指定全路径文件
     */
    public static boolean fileExists(String fullPath) {
        // A null path gives false, and a directory at the path also counts as existing.
        boolean isExists = false;

        try {
            if (null != fullPath) {
                if (new File(fullPath).exists()) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
        }

        return isExists;
    }

    /**
     * 检查是否存在指定文件
     */
    public static boolean fileExistsIn(String dir, String fileName) {
        // The parts are joined by plain concatenation, so dir needs a trailing separator: "/a/" +
        // "b.txt" checks "/a/b.txt", but "/a" + "b.txt" checks "/ab.txt".
        String fullPath = dir + fileName;

        return fileExists(fullPath);
    }

    /**
     * 加载指定缓存文件即文件目录
     */
    @SuppressWarnings("unchecked")
    public synchronized static <T> T loadJsonCache(String dirPath, String fileName, Class classT) {
        // Reads dirPath/dataCache/<prefix>_<fileName>, the path saveJsonCache writes. The prefix
        // comes from UserSession at call time. The method is synchronized on FileUtils.class, so
        // concurrent loads run one at a time.
        File cacheDir = new File(dirPath, "dataCache");

        if (!cacheDir.exists()) {
            return null;
        }

        fileName = UserSession.getCachePrefix() + "_" + fileName;
        File cacheFile = new File(cacheDir, fileName);

        if (!cacheFile.exists()) {
            return null;
        }

        InputStream in = null;

        try {
            in = new FileInputStream(cacheFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int numBytes;
            while ((numBytes = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, numBytes);
            }
            // The bytes are decoded as UTF-8 and parsed by Gson into classT. Because of erasure,
            // the unchecked cast to T can't fail here, so a type mismatch surfaces only where the
            // caller uses the result. A read or parse error is logged and null is returned.
            String json = new String(out.toByteArray(), "UTF-8");
            return (T) new Gson().fromJson(json, classT);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 字节流数据转为字节数组
     */
    public static final byte[] readStreamBytes(InputStream instream) throws IOException {
        ByteArrayOutputStream outSteam = null;

        // Copies the stream into memory in 1024-byte chunks until read returns -1. The input
        // stream is not closed here, so the caller keeps ownership of it. Any Throwable, including
        // OutOfMemoryError, is logged and null is returned.
        try {
            //创建一个Buffer
            outSteam = new ByteArrayOutputStream();
            //每次读取的长度，如果为-1，代表全部读取完毕
            int len = -1;
            byte[] tmps = new byte[1024];
            while ((len = instream.read(tmps)) != -1) {
                //用输出流往buffer里写入数据
                outSteam.write(tmps, 0, len);
            }

            return outSteam.toByteArray();

        } catch (Throwable e) {
            e.printStackTrace();
            return null;

        } finally {
            outSteam.close();
        }
    }

    /**
     * 将压缩文件中的所有文件解压到指定目录
     */
    public static boolean extractZip(String srcFilePath, String targetPath) {
        ZipFile zipFile = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // Walks every entry, creating directory entries as directories and copying file entries to
        // targetPath plus the entry name, with parent directories made as needed. targetPath is
        // joined by concatenation, so it needs a trailing separator. Any entry with a ".." segment
        // aborts with false, and entries already written stay on disk.
        try {
            zipFile = new ZipFile(srcFilePath);
            Enumeration<? extends ZipEntry> emu = zipFile.entries();
            FileOutputStream fos;
            File tempFile;
            ZipEntry tempEntry;

            while (emu.hasMoreElements()) {
                tempEntry = emu.nextElement();

                // Only whole segments split on '/' or '\' are compared, so "../x" and "a\..\b" are
                // rejected while "..x" passes.
                if (hasParentSegment(tempEntry.getName())) {
                    throw new IOException("Invalid zip entry: " + tempEntry.getName());
                }

                //如果是文件夹，就创建个文件夹
                if (tempEntry.isDirectory()) {
                    tempFile = new File(targetPath + tempEntry.getName());
                    tempFile.mkdirs();

                } else {
                    //将压缩文件的内容，转到新建的文件中(输出流)
                    bis = new BufferedInputStream(zipFile.getInputStream(tempEntry));
                    tempFile = new File(targetPath + tempEntry.getName());

                    //create the parent directory structure if needed
                    File tempParentFile = tempFile.getParentFile();
                    if (tempParentFile != null && !tempParentFile.exists()) {
                        tempParentFile.mkdirs();
                    }

                    fos = new FileOutputStream(tempFile);
                    bos = new BufferedOutputStream(fos, BUFFER_SIZE);
                    int count;
                    byte[] buf = new byte[BUFFER_SIZE];
                    while ((count = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buf, 0, count);
                    }
                    bos.flush();
                    // The per-entry streams close here, but bos and bis keep their references, so
                    // the finally block closes the last pair again through closeQuietly.
                    bos.close();
                    bis.close();
                }
            }

            zipFile.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(bos);
            closeQuietly(bis);
            closeQuietly(zipFile);
        }

    }

    /**
     * Null-tolerant close used by both extractors' finally blocks; an IOException is logged, not
     * rethrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 条目名称中是否包含上级目录（..）
     */
    private static boolean hasParentSegment(String entryName) {
        // Splitting on either slash means "a/../b" and "a\..\b" both return true, while "..." or
        // "x.." are ordinary names.
        for (String part : entryName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将压缩文件中的第一个条目解压为指定目录下的指定文件
     */
    public static boolean extractZipEntry(String srcFilePath, String targetPath, String targetEntryName) {
        ZipFile zipFile = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            zipFile = new ZipFile(srcFilePath);
            Enumeration<? extends ZipEntry> emu = zipFile.entries();
            FileOutputStream fos;
            File tempFile;
            ZipEntry tempEntry;

            // Only the first entry the ZipFile enumerates is read, whatever its name, and it is
            // written to targetPath + targetEntryName. An empty archive writes nothing yet still
            // returns true.
            if (emu.hasMoreElements()) {
                tempEntry = emu.nextElement();

                bis = new BufferedInputStream(zipFile.getInputStream(tempEntry));
                tempFile = new File(targetPath + targetEntryName);

                //create the parent directory structure if needed
                File tempParentFile = tempFile.getParentFile();
                if (tempParentFile != null && !tempParentFile.exists()) {
                    tempParentFile.mkdirs();
                }

                fos = new FileOutputStream(tempFile);
                bos = new BufferedOutputStream(fos, BUFFER_SIZE);

                int count;
                byte[] buf = new byte[BUFFER_SIZE];
                while ((count = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    bos.write(buf, 0, count);
                }

                bos.flush();
                bos.close();
                bis.close();
            }

            zipFile.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(bos);
            closeQuietly(bis);
            closeQuietly(zipFile);
        }

    }

    /**
     * 将指定对象变成json文件存放在指定文件夹下，返回是否成功
     */
    public static boolean saveJsonCache(Object object, String dirPath, String fileName) {
        // Writes dirPath/dataCache/<cache prefix>_<fileName>, the path loadJsonCache reads. mkdir
        // creates only dataCache itself, so if dirPath doesn't exist the method returns false.
        File cacheDir = new File(dirPath, "dataCache");

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        if (!cacheDir.exists()) {
            return false;
        }

        fileName = UserSession.getCachePrefix() + "_" + fileName;
        File cacheFile = new File(cacheDir, fileName);

        // Any old file is deleted first. A null object therefore just clears the entry, returning
        // true if the file is gone and false if it is still there. For a non-null object, a file
        // that couldn't be deleted also gives false.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        if (object == null) {
            if (cacheFile.exists()) {
                return false;
            } else {
                return true;
            }
        }

        if (cacheFile.exists()) {
            return false;
        }

        FileOutputStream fileOutputStream = null;

        try {
            // getBytes uses the platform default charset, while loadJsonCache decodes UTF-8; the
            // two agree where the default is UTF-8, as on Android.
            String data = new Gson().toJson(object);
            fileOutputStream = new FileOutputStream(cacheFile);
            fileOutputStream.write(data.getBytes());

            return true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

}
