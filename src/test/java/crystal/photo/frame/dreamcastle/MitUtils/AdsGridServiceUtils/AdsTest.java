/*
 * Drives the ad screens against a local AdServer that serves a JSON list written per test, and
 * checks what reaches the screen and what the app posts. Each test calls serve first, which
 * replaces any running server. The activities then request getad.php, and the tests poll the main
 * looper with idleUntil until the grid, the server's post log or its download and click counts
 * show the expected state. Helpers check posted query parameters in any order, force the device
 * offline, and read the store intent a tap starts. The last two tests cover the request queue and
 * the network check on their own.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import static crystal.photo.frame.dreamcastle.TestSupport.idleUntil;
import static crystal.photo.frame.dreamcastle.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import adserver.AdServer;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.TestSupport;
import crystal.photo.frame.dreamcastle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The app's own package name: it is sent as packagename with each ad request and as
     * frompackagename with each click, and it keys the server's download count.
     */
    static final String PACKAGE = "crystal.photo.frame.dreamcastle";

    /**
     * Writes ads to ads.json in a new temporary folder, copies app1.png beside it and starts a
     * server on that data; TestSupport.adServer stops any server an earlier call started, so only
     * the latest one runs.
     */
    static AdServer serve(String ads) throws Exception {
        Path data = Files.createTempDirectory("ads").resolve("ads.json");
        Files.write(data, ads.getBytes());
        Files.copy(java.nio.file.Paths.get("stubs/server/app1.png"), data.resolveSibling("app1.png"));
        return TestSupport.adServer(data);
    }

    /**
     * Two apps sharing one icon, in order: position 0 is Red Camera (com.example.red) and position
     * 1 is Blue Notes (com.example.blue), which is how the grid tests index them.
     */
    static final String TWO_APPS = "[{\"app_name\":\"Red Camera\",\"package_name\":\"com.example.red\",\"app_icon\":\"{base}icons/app1.png\"},"
            + "{\"app_name\":\"Blue Notes\",\"package_name\":\"com.example.blue\",\"app_icon\":\"{base}icons/app1.png\"}]";

    /** Waits until the server has had a post to name, then lets the answer reach the app. */
    static void answered(AdServer server, String name) throws Exception {
        // The prefix match lets name ignore the query string, so getad.php matches a post of
        // getad.php?packagename=... .
        idleUntil(() -> server.posts().stream().anyMatch(p -> p.startsWith(name)));
        // The post is logged before the app handles its answer; a further 500 ms of wall time, in
        // idleUntil's rounds of a 20 ms idle plus a 20 ms sleep (about a dozen rounds), gives the
        // response callback time to run on the main looper.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * True when some post is name followed by ? and its query, split on &, holds every given param
     * in any order; for example getad.php?adtype=3&packagename=p matches the params packagename=p
     * and adtype=3, while a post with no query never matches.
     */
    static boolean posted(AdServer server, String name, String... params) {
        return server.posts().stream().anyMatch(post -> post.startsWith(name + "?")
                && java.util.Arrays.asList(post.substring(name.length() + 1).split("&")).containsAll(java.util.Arrays.asList(params)));
    }

    /**
     * Clears both the active network info and the list of networks, so the device reads as offline
     * whichever of the two the code under test asks for.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).clearAllNetworks();
    }

    static void assertOpensStorePage(Activity activity, String packageName) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the intent
        // started after this one.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the ending is checked, so any store URI that ends in details?id=<package> passes.
        assertTrue(store.getData().toString().endsWith("details?id=" + packageName));
    }

    @Test
    public void trendingAppsShowsTheListedAppsFromMainActivity() throws Exception {
        AdServer server = serve(TWO_APPS);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_trending).performClick();
        // started checks that the button launched TrendingAppActivity and builds the activity from
        // that very intent.
        TrendingAppActivity trending = started(main, TrendingAppActivity.class);
        GridView grid = trending.findViewById(R.id.ads_gridview);
        // Waits for the answer to be drawn: the grid shown, both items laid out, and the second
        // item's icon loaded from the server.
        idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2
                && ((NetworkImageView) grid.getChildAt(1).findViewById(R.id.appicon)).getDrawable() != null);
        // The trending screen asks for adtype 3; the grid on MainActivity asks for adtype 5.
        assertTrue(posted(server, "getad.php", "packagename=" + PACKAGE, "adtype=3"));
        TextView name = grid.getChildAt(1).findViewById(R.id.txt_grid_appname);
        assertTrue(name instanceof AdsTextFont);
        assertEquals("Blue Notes", name.getText().toString());
        // The name view must use its own font rather than the default one.
        assertNotSame(Typeface.DEFAULT, name.getTypeface());
    }

    @Test
    public void anAnswerWithoutAppsKeepsTheGridHidden() throws Exception {
        // An empty list, a body that is not JSON and an entry without package_name must each leave
        // the grid GONE; every case gets a new server and a new activity.
        for (String ads : new String[]{"[]", "not json", "[{\"app_name\":\"No package\"}]"}) {
            AdServer server = serve(ads);
            TrendingAppActivity trending = Robolectric.setupActivity(TrendingAppActivity.class);
            // Without waiting for the answer, the GONE check could pass only because nothing had
            // arrived yet.
            answered(server, "getad.php");
            assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
        }
    }

    @Test
    public void theFirstOpenCountsADownloadAndATapCountsAClick() throws Exception {
        AdServer server = serve(TWO_APPS);
        // The first open is made and its answer awaited, so the check below shows that the
        // download count stays at 1 over two opens.
        Robolectric.setupActivity(TrendingAppActivity.class);
        answered(server, "getad.php");
        TrendingAppActivity trending = Robolectric.setupActivity(TrendingAppActivity.class);
        GridView grid = trending.findViewById(R.id.ads_gridview);
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(Integer.valueOf(1), server.downloads().get(PACKAGE));

        // Taps position 0, Red Camera, so the click count and the store page are then checked for
        // com.example.red.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The click reaches the server in the background, so the test polls the server's click
        // counts before it checks the post.
        idleUntil(() -> server.clicks().containsKey("com.example.red"));
        assertTrue(posted(server, "updatecount.php", "frompackagename=" + PACKAGE, "clickedpackagename=com.example.red"));
        assertOpensStorePage(trending, "com.example.red");
    }

    @Test
    public void thePrivacyLinkIsUnderlinedAndOpensThePolicy() throws Exception {
        // The server is started only so the screen's ad request has somewhere to go; its answer is
        // not checked.
        serve(TWO_APPS);
        TrendingAppActivity trending = Robolectric.setupActivity(TrendingAppActivity.class);
        TextView privacy = trending.findViewById(R.id.privacy);
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        privacy.performClick();
        Intent open = shadowOf(trending).getNextStartedActivity();
        assertEquals(trending.getString(R.string.privacy_policy_url), open.getData().toString());
        // The screen's own back button finishes the activity.
        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void withoutANetworkTheOfflineLayoutShowsAndNothingIsPosted() throws Exception {
        AdServer server = serve(TWO_APPS);
        // Goes offline before the activity is created, because the test expects the offline layout
        // straight after setup.
        offline();
        TrendingAppActivity trending = Robolectric.setupActivity(TrendingAppActivity.class);
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        // Half a second of looper time gives any request that would be sent a chance to reach the
        // server before the log is checked to be empty.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(server.posts().isEmpty());
    }

    @Test
    public void mainActivityShowsTheLoadedAdsAndCountsATap() throws Exception {
        AdServer server = serve(TWO_APPS);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.main_ads_grid);
        idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);
        assertTrue(posted(server, "getad.php", "packagename=" + PACKAGE, "adtype=5"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idleUntil(() -> server.clicks().containsKey("com.example.blue"));
        assertOpensStorePage(main, "com.example.blue");
    }

    @Test
    public void queuedRequestsReachTheServerUnlessCancelled() throws Exception {
        AdServer server = serve(TWO_APPS);
        List<String> answers = new ArrayList<>();
        AppController controller = AppController.getInstance();
        StringRequest untagged = request(server, answers, "untagged");
        controller.addToRequestQueue(untagged);
        // A request added with a tag keeps that tag; the untagged request gets AppController.TAG,
        // which is checked at the end.
        controller.addToRequestQueue(request(server, answers, "tagged"), "mine");
        controller.addToRequestQueue(request(server, answers, "cancelled"), "gone");
        // Cancelling gone right after it is queued stops that request before it is answered, and
        // the other two tags are left alone.
        controller.cancelPendingRequests("gone");
        // Errors count as answers too, because each listener adds an entry, so the size alone does
        // not prove success; the contains check below does.
        idleUntil(() -> answers.size() == 2);
        // After both answers arrive, another 500 ms shows that the cancelled request never calls
        // back.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, answers.size());
        assertTrue(answers.contains("untagged") && answers.contains("tagged"));
        assertEquals(AppController.TAG, untagged.getTag());
    }

    /**
     * A POST to the server's getad.php whose listeners record the given name on success, or error
     * followed by the name on failure.
     */
    static StringRequest request(AdServer server, List<String> answers, String name) {
        return new StringRequest(Request.Method.POST, server.base() + "getad.php",
                response -> answers.add(name), error -> answers.add("error " + name));
    }

    @Test
    public void networkCheckerTellsWhetherANetworkIsConnected() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Robolectric starts with a connected network, so the first check is true.
        assertTrue(new NetworkChecker(activity).isNetworkAvailable());
        offline();
        assertFalse(new NetworkChecker(activity).isNetworkAvailable());
        // A false check also shows a No Internet Connection toast, which can be posted to the
        // looper, hence the wait.
        idleUntil(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
    }
}
