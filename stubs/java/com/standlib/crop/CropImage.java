/*
 * Stand-in for the image-cropper library (not served). a(Uri) gives a builder that starts the
 * crop screen, CropImageActivity, for request 203; a(Intent) reads that screen's result.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder a(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result of the crop screen, or null when it returned no data. */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** Guidelines of the crop overlay; this stand-in has no overlay to draw them on. */
        public ActivityBuilder a(CropImageView.c guidelines) {
            return this;
        }

        /** Multi-touch on the overlay; this stand-in takes no touches. */
        public ActivityBuilder c(boolean enabled) {
            return this;
        }

        /** The crop overlay shown; this stand-in shows none. */
        public ActivityBuilder d(boolean enabled) {
            return this;
        }

        public ActivityBuilder a(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public void a(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's file Uri. */
        public Uri c() {
            return uri;
        }
    }
}
