/*
 * Reports whether any network is currently connected, and if none is, shows a short toast on the
 * activity's main thread.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

public class NetworkChecker {
    private Activity activity;

    public NetworkChecker(final Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) this.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo[] networks = manager.getAllNetworkInfo();

            if (networks != null) {
                // The first CONNECTED entry ends the scan; connecting or disconnected states do
                // not count.
                for (int i = 0; i < networks.length; i++) {
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

            // Posting through a main-looper Handler lets this be called from a background thread,
            // since the toast must be shown on the UI thread.
            Handler handler = new Handler(this.activity.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NetworkChecker.this.activity,
                            "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Also reached, with no toast, when the connectivity service is null.
        return false;
    }
}
