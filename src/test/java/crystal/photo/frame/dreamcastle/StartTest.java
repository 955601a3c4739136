/*
 * Finds the launcher activity through the package manager instead of naming it, and opens it after
 * starting the default ad data. It then waits until the text Green Notes is visible, checks the
 * three menu texts and writes out the drawn screen.
 */
package crystal.photo.frame.dreamcastle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The start, as the README runs it: the launcher activity that the manifest names opens with the
 * ad-server stand-in running; its texts go to the console and a PNG of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAndOffersItsChoices() throws Exception {
        TestSupport.adServer();
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest names no launcher activity, and
        // the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final View screen = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> TestSupport.visibleTexts(screen).contains("Green Notes"));

        List<String> texts = TestSupport.visibleTexts(screen);
        System.out.println("First screen: " + texts);
        assertTrue(texts.containsAll(Arrays.asList("Pick a photo", "My creations", "Trending apps")));

        // Bitmap.createBitmap throws for a zero width or height, so setup must already have laid
        // out the decor view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream fails if target/ does not exist under the working folder; PNG ignores
        // the quality of 100.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
