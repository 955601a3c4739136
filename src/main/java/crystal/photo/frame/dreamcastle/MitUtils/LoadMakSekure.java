/*
 * Loads the native MakSekure library; the string from MitAdsService serves as the ad requests'
 * base URL.
 */
package crystal.photo.frame.dreamcastle.MitUtils;

import android.content.Context;

public class LoadMakSekure  {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context con) {
        context = con;
    }

    public native String MitAdsService();
}
