/*
 * Opens pages outside the app with ACTION_VIEW intents: an app's store listing, and the privacy
 * policy page whose address is read from a string resource.
 */
package crystal.photo.frame.dreamcastle.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import crystal.photo.frame.dreamcastle.R;

public class AppLinkLauncher {

    /**
     * Opens the app's store page, or the store's web page when no store app handles the link.
     */
    public static void launch(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity returns null when no installed app handles the market scheme, so the
        // same package id is sent to the web listing instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }

    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
