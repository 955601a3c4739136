/*
 * Fetches a list of ads from a remote service and hands it to a listener, without any UI. The
 * constructor reads the base URL from the native LoadMakSekure and takes the activity as listener
 * if it implements AdsListener. It then runs load() when ConnectivityReceiver reports a
 * connection. load() sends a one-time download count on first run and then posts the ad request.
 * The Volley response is parsed into adsList and passed to onAdsLoaded, and countClick reports a
 * clicked package on its own.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import crystal.photo.frame.dreamcastle.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {

    Activity activity;
    /**
     * Set in the constructor only when the activity implements AdsListener. Otherwise call
     * setListener before the ad response is delivered, because notifyListener invokes it directly.
     */
    public AdsListener listener;

    /**
     * Parsed ads are appended here for each response, the list is never cleared in this class, and
     * AdsItem.ads ends up referring to this same list.
     */
    private ArrayList<AdsItem> adsList;
    /**
     * A preference key, not a file name. The flag lives in the preferences file named after the
     * package, under the same key and file that TrendingAppActivity uses.
     */
    private static String PREF_NAME = "install_pref";

    /**
     * Last "success" value from the ad response; it stays 0 until a response parses.
     */
    private int successCode = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private LoadMakSekure loader;

    public interface AdsListener {
        public void onAdsLoaded(ArrayList<AdsItem> adsList);
    }

    public AdsLoader(Activity activity) {
        this.activity = activity;

        loader = new LoadMakSekure(this.activity);
        // Must be read before load() runs, because every request URL is this base with an endpoint
        // name appended.
        baseUrl = loader.MitAdsService();

        adsList = new ArrayList<>();
        if (activity instanceof AdsListener) {
            listener = (AdsListener) activity;
        }

        // With no connection nothing is requested here; a caller can invoke load() later.
        boolean isNetworkAvailable = ConnectivityReceiver.isConnected();
        if (isNetworkAvailable) {
            load();
        }
    }

    /**
     * Replaces any listener that was picked up from the activity in the constructor.
     */
    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    /**
     * Loading Ads
     */
    public void load() {
        // checkFirstRun sets the flag as it reads it, so countDownload runs only on the first load
        // until app data is cleared. It is also skipped when TrendingAppActivity set the flag
        // first.
        boolean isAlreadyDownloaded = checkFirstRun();
        if (!isAlreadyDownloaded) {
            countDownload();
        }
        // The ad request is sent whether or not the count was sent; the two requests are
        // independent and may complete in either order.
        fetchAds();
    }

    /**
     * Returns the flag's previous value: false on the very first call, which also stores true, and
     * true on every later call. apply() writes to disk later but updates the in-memory value at
     * once, so an immediate second call already sees true.
     */
    private boolean checkFirstRun() {
        SharedPreferences preferences = activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isAlreadyDownloaded = preferences.getBoolean(PREF_NAME, false);
        if (!isAlreadyDownloaded) {
            preferences.edit().putBoolean(PREF_NAME, true).apply();
        }
        return isAlreadyDownloaded;
    }

    private void notifyListener() {
        // Ads are ready only when the service returned success 1 and at least one entry parsed.
        // With success 1 but an empty data array, or any other code, the listener is not called.
        boolean isAdsReady = successCode == 1 && adsList.size() > 0;
        if (isAdsReady && adsList != null) {
            listener.onAdsLoaded(adsList);
        }
    }

    /**
     * call webservice and read ads response
     */
    private void fetchAds() {

        try {
            // No separator is inserted, so the base URL must already end where the endpoint name
            // can be appended.
            String url = baseUrl + AdsConstants.GET_ADS_PHP;

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers responses on the main thread, so parsing and the
                            // listener callback run there.
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only a log line is written: successCode keeps its old
                            // value and the listener is not called.
                            Log.e("Error Grid Ads", "==>"
                                    + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes these fields into the POST body when the request is
                    // sent.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME,
                            activity.getPackageName());
                    params.put(AdsConstants.PARAM_AD_TYPE,
                            AdsConstants.AD_TYPE_5);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 form data, matching how Volley encodes the
                    // getParams map.
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            // Queued on the process-wide queue under AppController's default tag, so
            // cancelPendingRequests(AppController.TAG) would cancel it. AppController.onCreate
            // must already have run.
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            // A failure while building or queuing is only logged, and no listener call follows.
            e.printStackTrace();
        }
    }

    /**
     * parsing ads webservice response
     */
    private void parseAds(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws if "success" is missing or not numeric. The catch then runs and
            // notifyListener still decides using the previous state.
            successCode = jsonObject.getInt("success");

            if (successCode == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Example: if the third entry lacks app_icon, getString throws and the loop stops
                // with the first two entries in adsList. Since successCode is already 1, the
                // listener still receives those two.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String appName = jsonObj.getString("app_name");
                    String packageName = jsonObj.getString("package_name");
                    String imageUrl = jsonObj.getString("app_icon");

                    AdsItem item = new AdsItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(imageUrl);

                    adsList.add(item);
                    // Called with the same list on every iteration, so AdsItem.ads points at
                    // adsList once any entry parses; with no entries it is left unchanged.
                    AdsItem.setAds(adsList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and JSON failure, so the listener decision depends only on
        // successCode and adsList.
        notifyListener();
    }

    /**
     * Download user open new app count - once only
     */
    private void countDownload() {
        try {
            // Posts only this app's package to the download counter; the reply is stored in
            // lastResponse and errors are dropped.
            String url = baseUrl + "updatedownloadcount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String resp) {
                            lastResponse = resp;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AdsConstants.PARAM_PACKAGE_NAME,
                            activity.getPackageName());
                    return map;
                }

                @Override
                public String getBodyContentType() {

                    return AdsConstants.CONTENT_TYPE_FORM;
                }

            };

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count Click Offer's
     */
    public void countClick(final String clickedPackage) {
        // getParams runs later on the request thread and reads this call's own package, so a
        // second call before sending does not change it.
        this.clickedPackage = clickedPackage;

        try {

            // Sends both this app's package and the clicked one to updatecount.php. The reply only
            // lands in lastResponse and errors are dropped, so the caller gets no result.
            String url = baseUrl + "updatecount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String resp) {

                            lastResponse = resp;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AdsConstants.PARAM_FROM_PACKAGE_NAME,
                            activity.getPackageName());
                    map.put(AdsConstants.PARAM_CLICKED_PACKAGE_NAME,
                            clickedPackage);
                    return map;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
