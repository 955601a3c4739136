package crystal.photo.frame.dreamcastle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the tests: the ad-server stand-in, waiting on the main looper, and screen texts. */
public final class TestSupport {

    private static AdServer server;

    /** The ad-server stand-in on the port of the MAKSEKURE_ADS_URL setting, serving dataFile. */
    public static AdServer adServer(Path dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = AdServer.fromSetting(dataFile);
        return server;
    }

    public static AdServer adServer() throws Exception {
        return adServer(Paths.get("stubs/server/ads.json"));
    }

    /** Runs the main looper until done is true, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the visible TextViews under view, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
