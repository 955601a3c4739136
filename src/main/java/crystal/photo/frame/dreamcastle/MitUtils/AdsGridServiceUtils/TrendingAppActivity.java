/*
 * Full-screen grid of promoted apps fetched from the ad service, with a back button and a privacy
 * policy link. onCreate reads the base URL from the native LoadMakSekure. When
 * ConnectivityReceiver reports a connection, it hides the offline layout and starts loadAds;
 * otherwise it only shows the offline layout. loadAds sends a one-time download count and then
 * requests ads; the Volley response is parsed into adsList and showAds fills the grid. Tapping a
 * cell reports the click to the service and hands the package to AppLinkLauncher.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import crystal.photo.frame.dreamcastle.MitUtils.AppLinkLauncher;
import crystal.photo.frame.dreamcastle.MitUtils.LoadMakSekure;
import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.UnderlineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity {

    RelativeLayout layoutAdsText;
    UnderlineTextView privacyText;
    private Activity activity;
    private GridView adsGridView;
    /**
     * Filled by parseAds and backs the adapter. The click handler indexes into it, so grid
     * positions match list order.
     */
    private ArrayList<AdsItem> adsList;
    /**
     * Preference key shared with AdsLoader in the same package-named preferences file, so a
     * download is counted once per install whichever class runs first.
     */
    private static String PREF_NAME = "install_pref";

    /**
     * Last "success" code from the ad service. It is 0 until a response parses, which keeps
     * showAds from displaying anything.
     */
    private int success = 0;
    private String response = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private LoadMakSekure loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        // Kept so anonymous listeners and the adapter can use this activity as their context.
        activity = this;

        loader = new LoadMakSekure(activity);
        // Must be set before loadAds, since every request URL is this base with an endpoint name
        // appended.
        baseUrl = loader.MitAdsService();

        ImageView btn_Adsback = findViewById(R.id.btn_Adsback);
        RelativeLayout layout_network = findViewById(R.id.no_internet_layout);
        layoutAdsText = findViewById(R.id.layout_adstext);

        adsGridView = findViewById(R.id.ads_gridview);
        adsList = new ArrayList<>();

        // Connectivity is checked once here. If a connection comes back while the screen is open,
        // the offline layout stays and nothing is requested.
        boolean isNetworkAvailable = ConnectivityReceiver.isConnected();
        if (isNetworkAvailable) {
            layout_network.setVisibility(View.GONE);
            loadAds();
        } else {
            layout_network.setVisibility(View.VISIBLE);
        }

        btn_Adsback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        privacyText = findViewById(R.id.privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkLauncher.openPrivacyPolicy(activity);
            }
        });
    }


    /**
     * Loading Ads
     */
    private void loadAds() {
        // The first-run flag is set as it is read, so the download count goes out only once, while
        // the ad request is sent each time the screen opens with a connection.
        boolean isAlreadyDownloaded = checkFirstRun();
        if (!isAlreadyDownloaded) {
            countDownload();
        }
        fetchAds();
    }

    /**
     * Returns the flag's previous value: false on the first call ever, which also stores true, and
     * true afterwards. apply() updates the in-memory value at once, so a quick second call already
     * sees true.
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

                            // Volley delivers responses on the main thread, so parseAds can reach
                            // views through showAds.
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error only a log line is written; showAds is not called and the
                            // grid stays as it was.
                            Log.e("Error Grid Ads", "==>"
                                    + error.getMessage());

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME,
                            activity.getPackageName());
                    // This screen asks for ad type 3, while AdsLoader asks for 5.
                    params.put(AdsConstants.PARAM_AD_TYPE,
                            AdsConstants.AD_TYPE_3);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }

            };

            // Queued on AppController's process-wide queue under its default tag, which requires
            // AppController.onCreate to have run.
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parsing ads webservice response
     */
    private void parseAds(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric "success" throws JSONException and skips the loop; showAds
            // still runs with the earlier state.
            success = jsonObject.getInt("success");

            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Example: if the second entry lacks package_name, getString throws and the loop
                // stops with one entry in adsList. Since success is already 1, showAds still
                // displays that single app.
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
                    // The same list is passed each time, so AdsItem.ads refers to this activity's
                    // adsList once any entry parses.
                    AdsItem.setAds(adsList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after a parse failure too, so what is displayed depends only on success and
        // adsList.
        showAds();
    }

    /**
     * Show the ads grid if the webservice returned ads
     */
    private void showAds() {
        // Example: success 1 with an empty data array gives size 0, so the grid and the header
        // keep the visibility the layout gave them.
        boolean isAdsReady = success == 1 && adsList.size() > 0;

        // Each time ads are ready, a new adapter is built over adsList and the click listener is
        // set again.
        if (isAdsReady && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdsText.setVisibility(View.VISIBLE);
            AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity,
                    R.layout.ads_griditem, adsList);
            adsGridView.setAdapter(adsGridAdapter);

            // The handler reads adsList by position at click time, which matches the adapter
            // because both use the same list.
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String clickedPackage = adsList.get(position).getPackageName();
                    // The count request is queued first, so it is already on the process-wide
                    // queue when launching leaves this screen.
                    countClick(clickedPackage);
                    AppLinkLauncher.launch(activity, clickedPackage);
                }
            });
        }
    }

    /**
     * Download user open new app count - once only
     */
    private void countDownload() {
        try {

            // Posts only this app's package to the download counter; the reply is stored in
            // response and failures are ignored.
            String url = baseUrl + "updatedownloadcount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String resp) {

                            response = resp;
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
        // quick second click does not change it before the first request is sent.
        this.clickedPackage = clickedPackage;

        try {

            // Sends this app's package and the clicked package to updatecount.php. No result
            // reaches the caller, and errors are dropped.
            String url = baseUrl + "updatecount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String resp) {
                            response = resp;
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
