/*
 * Stand-in for the photo-effects library (not served): the names of the effects that
 * EffectFragment applies, one per position.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {

    public static final String[] a = {"Mono", "Sepia", "Invert", "Bright", "Dark", "Punch", "Soft", "Red",
            "Green", "Blue", "Warm", "Cool", "Vivid", "Pale", "Swap RB", "Swap RG", "Swap GB", "Red Only",
            "Green Only", "Blue Only", "Cyan", "Magenta", "Yellow", "Noir", "Antique", "Negative Mono", "Fade",
            "Pop", "Exposure", "Shade", "Warm Mono", "Cool Mono", "Crisp", "Rose Negative"};
}
