/*
 * A StickerView whose content is a plain ImageView that shows the masked photo as its background
 * drawable. Its size is fixed at construction from the screen width and the bitmap's shape, and
 * opacity is kept on that drawable rather than on the view.
 */
package crystal.photo.frame.dreamcastle.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import crystal.photo.frame.dreamcastle.StickUtils.StickerView;

/** A masked photo in the editor; its ImageView's background holds the masked bitmap. */
public class ShapeView extends StickerView {

    public ShapeView(Context context, Bitmap maskedBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        // Width is 3/5 of the screen width, and height keeps the bitmap's aspect ratio, multiplied
        // before dividing so integer maths loses little: on a 1080 px screen with a 500x750 bitmap
        // the item is 648 x 972.
        super(context, new ImageView(context), sizeOf(context), sizeOf(context) * maskedBitmap.getHeight() / maskedBitmap.getWidth(),
                opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        getImageView().setBackground(new BitmapDrawable(context.getResources(), maskedBitmap));
    }

    private static int sizeOf(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
    }

    public ImageView getImageView() {
        return (ImageView) getChildAt(0);
    }

    @Override
    protected int getOpacity() {
        return getImageView().getBackground().getAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        getImageView().getBackground().setAlpha(alpha);
    }
}
