/*
 * Holds the app's fixed names and the drawable resource ids the editor screens offer, grouped into
 * frames, masks and eight sticker categories.
 */
package crystal.photo.frame.dreamcastle.utils;

import crystal.photo.frame.dreamcastle.R;

public class AppConstants {

    /** Folder under external storage where saved creations go and where My creations looks. */
    public static final String FOLDER_NAME = "Dream Castle Photo Frame";

    public static final String SHARE_TEXT = "Made with Dream Castle Photo Frame";

    public static final Integer[] frameResources = {R.drawable.frame1, R.drawable.frame2};
    /**
     * The thumbnails are the same array object as the full frames, so the picker shows the frame
     * drawables themselves, and a change to an element of one shows in the other.
     */
    public static final Integer[] frameThumbs = frameResources;

    public static final Integer[] maskResources = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3};
    /**
     * Shapes pair with maskResources the same way.
     */
    public static final Integer[] shapeThumbs = maskResources;

    /**
     * SmileyActivity reads the eight sticker arrays in this order, with category n being
     * smileyResources n.
     */
    public static final Integer[] smileyResources1 = {R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static final Integer[] smileyResources2 = {R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static final Integer[] smileyResources3 = {R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static final Integer[] smileyResources4 = {R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static final Integer[] smileyResources5 = {R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static final Integer[] smileyResources6 = {R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static final Integer[] smileyResources7 = {R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static final Integer[] smileyResources8 = {R.drawable.sticker8_1, R.drawable.sticker8_2};
}
