/*
 * Returns the absolute path of the app's cache directory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirUtil {
	public static String getDiskCacheDir(Context context) {
        File cacheDir;
        // External cache is chosen when storage is mounted or built in (not removable); otherwise
        // internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }
}
