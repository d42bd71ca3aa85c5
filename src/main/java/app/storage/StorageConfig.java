/*
 * Builds app storage paths as strings: an external storage root, a private files directory, and a
 * base directory with its books subfolder. BASE_DIR is declared before BOOKS_DIR, which matters
 * because File.separator makes it a non-constant field that must already be set when
 * resolveBasePath runs during static initialization. getFilesDirPath prefers the live
 * Application's files directory and falls back to DATA_DIR while MyApp.instance is null.
 */
package app.storage;

import android.os.Environment;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.common.util.AppUtils;

import java.io.File;

/**
 * 应用内文件存储路径。
 * 数据目录由 {@link #getFilesDirPath()} 获取。
 */
public class StorageConfig {
    /** 外部存储根目录 */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getPath();
    
    /** 应用根目录名：/brirevik/ */
    public static final String ROOT_DIR = "/brirevik/";

    /** 应用私有文件目录的默认路径：/data/data/包名/files/ */
    public final static String DATA_DIR = Environment.getDataDirectory() + "/data/" + AppUtils.getAppPackage() + "/files/";

    /** 默认存储根目录：/zhuishu/ */
    public static final String BASE_DIR = File.separator + "zhuishu" + File.separator;
    
    /**
     * 返回 {@link #BASE_DIR} 下指定名称的路径。
     */
    public static String resolveBasePath(String leafPath) {
        // Plain concatenation with no separator added, so resolveBasePath("books/") gives
        // "/zhuishu/books/", and a leafPath with a leading slash would produce a double slash.
        return BASE_DIR + leafPath ;
    }
    
    /** 书籍目录：/zhuishu/books/ */
    public static final String BOOKS_DIR = resolveBasePath("books/");
    /**
     * 获取应用私有文件目录，优先从 Application 取，
     * 否则使用 {@link #DATA_DIR}
     */
    public static String getFilesDirPath() {
        // Both branches end in a separator, so callers can append a file name directly.
        return MyApp.instance != null
                ? MyApp.instance.getFilesDir().getPath() + File.separator
                : DATA_DIR;
    }
}
