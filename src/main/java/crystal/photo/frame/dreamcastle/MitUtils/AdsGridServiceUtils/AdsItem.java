/*
 * Plain value object for one ad entry (name, package, icon URL). It also has a static list that
 * the ad parsers point at their own list after each parsed entry.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdsItem {
    String appName = "";
    String packageName = "";
    String iconUrl = "";
    /**
     * Process-wide: it holds whatever list the most recent parse passed to setAds, and setAds
     * stores the reference it is given.
     */
    public static ArrayList<AdsItem> ads = new ArrayList<>();

    public static ArrayList<AdsItem> getAds() {
        return ads;
    }

    public static void setAds(ArrayList<AdsItem> ads) {
        AdsItem.ads = ads;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
