/*
 * Holds one drawable resource id, which StickerTextView.setshader tiles over text.
 */
package crystal.photo.frame.dreamcastle.ShapeUtils;

public class PatternItem {

    private int resId;

    public PatternItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
