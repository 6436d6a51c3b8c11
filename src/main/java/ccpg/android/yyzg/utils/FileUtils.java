/*
 * Builds the app's file paths once, when the class loads. The root is the external app files
 * directory, or the internal files directory when that is null; the static block creates the
 * download and img folders under it. Static fields initialise in textual order, so ROOT is ready
 * before DOWNLOAD and IMG use it.
 */
package ccpg.android.yyzg.utils;

import java.io.File;

import ccpg.android.yyzg.App;

/**
 * 文件路径与操作
 */
public class FileUtils {

    /** 应用文件根目录(外部存储的应用目录, 不可用时为内部目录) */
    private static final String ROOT = getRoot();

    /** 下载目录, apk 下载到这里(以分隔符结尾) */
    public static final String DOWNLOAD = ROOT + "download" + File.separator;

    /** 拍照、头像图片目录(以分隔符结尾) */
    public static final String IMG = ROOT + "img" + File.separator;

    static {
        new File(DOWNLOAD).mkdirs();
        new File(IMG).mkdirs();
    }

    private static String getRoot() {
        // App.getInstance() must already return the application when this class first loads.
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    //删除文件
    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories and missing paths give false; the result is true only when a regular file
        // was deleted.
        return file.isFile() && file.delete();
    }
}
