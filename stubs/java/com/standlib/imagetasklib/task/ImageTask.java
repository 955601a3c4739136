/*
 * Stand-in for the image-task library (not served). process(bitmap, "1") saves the bitmap as a
 * PNG file under external storage / folderName and tells MediaStore of it; process(bitmap, "3")
 * sets it as the wallpaper. Each ends in a toast.
 */
package com.standlib.imagetasklib.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageTask {

    private final Context context;
    private final String folderName;

    public ImageTask(Context context, String folderName, String shareText) {
        this.context = context;
        this.folderName = folderName;
    }

    public void process(Bitmap bitmap, String action) {
        try {
            if ("1".equals(action)) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
                f.a(context, "Image saved");
            } else if ("3".equals(action)) {
                WallpaperManager.getInstance(context).setBitmap(bitmap);
                f.a(context, "Wallpaper set");
            }
        } catch (IOException | RuntimeException e) {
            f.a(context, "Something went wrong");
        }
    }
}
