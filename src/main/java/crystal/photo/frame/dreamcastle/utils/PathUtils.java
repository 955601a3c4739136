package crystal.photo.frame.dreamcastle.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PathUtils {

    /**
     * The path itself when it names a file; else it is taken as the path of a MediaStore Uri and
     * looked up to the file it stands for.
     */
    public static String getRealPath(Context context, String path) {
        if (path == null || new File(path).exists()) {
            return path;
        }
        Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + path);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
