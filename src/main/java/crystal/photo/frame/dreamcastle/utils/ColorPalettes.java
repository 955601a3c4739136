/*
 * Builds colour lists from fixed hex strings on each call, through the colors helper. getGradient
 * picks one of fourteen gradients by position for StickerTextView's gradient shader.
 */
package crystal.photo.frame.dreamcastle.utils;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/** The solid text colours and the gradients of the add-text screen. */
public class ColorPalettes {

    public static List<Integer> getColors() {
        // Arrays.asList gives a fixed-size list of 14 colours: set works, but add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
                Color.CYAN, Color.MAGENTA, Color.GRAY, Color.parseColor("#ff9800"), Color.parseColor("#9c27b0"),
                Color.parseColor("#795548"), Color.parseColor("#009688"), Color.parseColor("#e91e63"));
    }

    public static int[] getRainbowColors() {
        // The only gradient with more than two stops: its seven colours spread evenly when the
        // gradient is given null positions.
        return colors("#f44336", "#ff9800", "#ffeb3b", "#4caf50", "#2196f3", "#3f51b5", "#9c27b0");
    }

    public static int[] getYellowOrangeColors() {
        return colors("#ffeb3b", "#ff9800");
    }

    public static int[] getRedBlueColors() {
        return colors("#f44336", "#2196f3");
    }

    public static int[] getOrangePinkColors() {
        return colors("#ff9800", "#e91e63");
    }

    public static int[] getTealGreyColors() {
        return colors("#009688", "#9e9e9e");
    }

    public static int[] getCyanBlueColors() {
        return colors("#00bcd4", "#2196f3");
    }

    public static int[] getYellowGreenColors() {
        return colors("#ffeb3b", "#4caf50");
    }

    public static int[] getLtBlueGreenColors() {
        return colors("#03a9f4", "#4caf50");
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return colors("#ff5722", "#607d8b");
    }

    public static int[] getDpOrangePurpleColors() {
        return colors("#ff5722", "#9c27b0");
    }

    public static int[] getTealPinkColors() {
        return colors("#009688", "#e91e63");
    }

    public static int[] getPurpleOrangeColors() {
        return colors("#9c27b0", "#ff9800");
    }

    public static int[] getTealLightBlueColors() {
        return colors("#009688", "#03a9f4");
    }

    public static int[] getCyanLightGreenColors() {
        return colors("#00bcd4", "#8bc34a");
    }

    /** The gradient at a position of the add-text screen's gradient panel (0..13). */
    public static int[] getGradient(int position) {
        // Builds all fourteen arrays on each call and then indexes one. Position 0 is the rainbow
        // and 13 is cyan to light green, and anything outside 0..13 throws
        // ArrayIndexOutOfBoundsException.
        return new int[][]{getRainbowColors(), getYellowOrangeColors(), getRedBlueColors(), getOrangePinkColors(),
                getTealGreyColors(), getCyanBlueColors(), getYellowGreenColors(), getLtBlueGreenColors(),
                getDpOrangeBlueGreyColors(), getDpOrangePurpleColors(), getTealPinkColors(), getPurpleOrangeColors(),
                getTealLightBlueColors(), getCyanLightGreenColors()}[position];
    }

    /**
     * Parses each hex string in order, so colors("#ffeb3b", "#ff9800") returns two ints in that
     * order. Color.parseColor throws IllegalArgumentException on a string it cannot read.
     */
    private static int[] colors(String... hex) {
        int[] colors = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            colors[i] = Color.parseColor(hex[i]);
        }
        return colors;
    }
}
