/*
 * Wraps a picked sticker drawable in an ImageView and hands it to StickerView as a square item,
 * centred, whose side is 2/5 of the screen width: 432 px on a 1080 px screen.
 */
package crystal.photo.frame.dreamcastle.StickUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** A sticker picked from the sticker screen. */
public class ClipArt extends StickerView {

    /**
     * Takes navigationMenu before opacityLayout, the reverse of ShapeView's order, and passes both
     * on to StickerView in StickerView's own order.
     */
    public ClipArt(Activity activity, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        super(activity, imageOf(activity, drawable), sizeOf(activity), sizeOf(activity),
                opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
    }

    private static ImageView imageOf(Activity activity, Drawable drawable) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private static int sizeOf(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
    }
}
