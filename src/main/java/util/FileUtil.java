/*
 * Guards file deletion with a suffix check and asks the media scanner to rescan the path after a
 * successful delete.
 */
package util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Deletes the file at path when its name ends with suffix (e.g. ".png"), then has the media
     * store scan the path so the gallery forgets it.
     *
     * @return whether the file was deleted
     */
    public static boolean deleteFile(Context context, String path, String suffix) {
        // The suffix check is case-sensitive, so ".PNG" does not match ".png"; a null path returns
        // false without touching the disk.
        if (path == null || !path.endsWith(suffix)) {
            return false;
        }
        boolean deleted = new File(path).delete();
        if (deleted) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        return deleted;
    }
}
