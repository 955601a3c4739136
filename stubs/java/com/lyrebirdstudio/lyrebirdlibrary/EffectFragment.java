/*
 * Stand-in for the photo-effects library (not served). Each effect is a colour matrix applied to
 * every pixel of the bitmap in place; position n of b.a names matrix n.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

public class EffectFragment {

    /** The prepared effects, null until a() runs. */
    public static float[][] d;

    public static void a() {
        ColorMatrix[] m = new ColorMatrix[b.a.length];
        m[0] = saturation(0);
        m[1] = new ColorMatrix(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
        m[2] = new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        m[3] = offset(40);
        m[4] = offset(-40);
        m[5] = contrast(1.5f);
        m[6] = contrast(0.6f);
        m[7] = scale(1.3f, 1, 1);
        m[8] = scale(1, 1.3f, 1);
        m[9] = scale(1, 1, 1.3f);
        m[10] = scale(1.15f, 1.05f, 0.85f);
        m[11] = scale(0.85f, 1.05f, 1.15f);
        m[12] = saturation(1.8f);
        m[13] = saturation(0.5f);
        m[14] = new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        m[15] = new ColorMatrix(new float[]{0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
        m[16] = new ColorMatrix(new float[]{1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
        m[17] = scale(1, 0, 0);
        m[18] = scale(0, 1, 0);
        m[19] = scale(0, 0, 1);
        m[20] = scale(0.6f, 1, 1);
        m[21] = scale(1, 0.6f, 1);
        m[22] = scale(1, 1, 0.6f);
        m[23] = then(saturation(0), contrast(1.6f));
        m[24] = then(new ColorMatrix(m[1]), offset(-20));
        m[25] = then(new ColorMatrix(m[2]), saturation(0));
        m[26] = then(contrast(0.8f), offset(30));
        m[27] = saturation(2.5f);
        m[28] = scale(1.2f, 1.2f, 1.2f);
        m[29] = scale(0.8f, 0.8f, 0.8f);
        m[30] = then(saturation(0), scale(1.1f, 1, 0.8f));
        m[31] = then(saturation(0), scale(0.8f, 1, 1.1f));
        m[32] = then(saturation(1.3f), contrast(1.2f));
        m[33] = then(new ColorMatrix(m[2]), scale(1, 0.8f, 0.8f));
        float[][] prepared = new float[m.length][];
        for (int i = 0; i < m.length; i++) {
            prepared[i] = m[i].getArray();
        }
        d = prepared;
    }

    /** Applies effect position to the mutable bitmap in place. */
    public static void a(int position, Bitmap bitmap) {
        if (d == null) {
            a();
        }
        float[] m = d[position];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c), g = Color.green(c), bl = Color.blue(c), al = Color.alpha(c);
            pixels[i] = Color.argb(al, clamp(m[0] * r + m[1] * g + m[2] * bl + m[3] * al + m[4]),
                    clamp(m[5] * r + m[6] * g + m[7] * bl + m[8] * al + m[9]),
                    clamp(m[10] * r + m[11] * g + m[12] * bl + m[13] * al + m[14]));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float r, float g, float bl) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, bl, 1);
        return m;
    }

    private static ColorMatrix offset(float o) {
        return new ColorMatrix(new float[]{1, 0, 0, 0, o, 0, 1, 0, 0, o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrast(float c) {
        float t = 128 * (1 - c);
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        first.postConcat(second);
        return first;
    }
}
