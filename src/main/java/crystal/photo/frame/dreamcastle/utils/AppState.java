package crystal.photo.frame.dreamcastle.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import crystal.photo.frame.dreamcastle.ShapeUtils.PatternItem;
import crystal.photo.frame.dreamcastle.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/**
 * State shared between the editor screens, and the bitmap helpers they use.
 */
public class AppState {

    /** Font files under assets/style/, in the order the add-text screen offers them. */
    public static String[] styles = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf", "DejaVuSans-Bold.ttf"};
    /** The same list, read back by the editor at the font position the add-text screen returns. */
    public static String[] typefaceNames = styles;

    public static ArrayList<PatternItem> patterns = new ArrayList<>();
    public static ArrayList<ShapeItem> shapes = new ArrayList<>();

    public static Bitmap finalBitmap;

    /** Decodes a resource sampled down by powers of two while it stays at least width x height. */
    public static Bitmap decodeBitmap(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** One bitmap of editLayout with stickerLayout drawn over it at its place. */
    public static Bitmap captureLayout(View editLayout, View stickerLayout) {
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayout.draw(canvas);
        canvas.translate(stickerLayout.getLeft() - editLayout.getLeft(), stickerLayout.getTop() - editLayout.getTop());
        stickerLayout.draw(canvas);
        return bitmap;
    }
}
