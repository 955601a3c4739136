/*
 * Stand-in for the image-cropper library (not served): only the guideline modes are used.
 */
package com.standlib.crop;

public class CropImageView {

    public enum c {
        OFF, ON_TOUCH, ON
    }
}
