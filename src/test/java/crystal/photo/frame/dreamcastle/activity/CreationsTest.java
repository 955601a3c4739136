/*
 * Covers the screens that handle finished pictures. FinalActivity saves, shares and sets as
 * wallpaper the bitmap left in AppState.finalBitmap; CreationActivity lists the saved files;
 * CreationViewActivity pages through them, shares them and deletes them. Saved files live in
 * AppConstants.FOLDER_NAME on external storage, which folder() marks as mounted, creations() fills
 * and saved() counts. Shared images must come back as content URIs of the app's FileProvider,
 * whose cached roots are cleared before each test, and deletes go through the media store
 * provider, which the tests replace with MediaStoreFiles.
 */
package crystal.photo.frame.dreamcastle.activity;

import static crystal.photo.frame.dreamcastle.TestSupport.idleUntil;
import static crystal.photo.frame.dreamcastle.TestSupport.photo;
import static crystal.photo.frame.dreamcastle.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppConstants;
import crystal.photo.frame.dreamcastle.utils.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    static File folder() {
        // Marking storage as mounted on every call keeps the folder usable, whichever helper asks
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    }

    /** The media store of a device, as far as the viewer's delete uses it: rows are files. */
    public static class MediaStoreFiles extends ContentProvider {
        /**
         * Treats selectionArgs[0] as the file's path, so a caller passing no selection arguments
         * makes it throw.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return new File(selectionArgs[0]).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets a null cursor, so no lookup through this provider ever finds a row.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has other folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, read by reflection; getDeclaredField
        // throws NoSuchFieldException if the field is absent.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    FinalActivity finalScreen() {
        // The bitmap must be in AppState before setup because the screen shows it as soon as it is
        // created; the 120 by 90 size is checked again on the saved file.
        AppState.finalBitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        AppState.finalBitmap.eraseColor(Color.BLUE);
        return Robolectric.setupActivity(FinalActivity.class);
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * File.list gives null when the folder does not exist yet, and that counts as zero.
     */
    static int saved() {
        String[] names = folder().list();
        return names == null ? 0 : names.length;
    }

    /** The stream of the ACTION_SEND inside the chooser that activity started last. */
    static Uri sharedUri(android.app.Activity activity) {
        // Takes the next started intent off the queue, so that intent must be the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image must be offered through the app's FileProvider authority, not as a file path.
        assertEquals("crystal.photo.frame.dreamcastle.provider", uri.getAuthority());
        return uri;
    }

    @Test
    public void theFinalScreenShowsTheFinalBitmap() {
        FinalActivity screen = finalScreen();
        ImageView preview = screen.findViewById(R.id.img_next);
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(AppState.finalBitmap));
    }

    @Test
    public void saveWritesTheImageOnlyWithTheStoragePermission() throws Exception {
        FinalActivity screen = finalScreen();
        int before = saved();
        screen.findViewById(R.id.btn_save).performClick();
        // No on the first dialog saves nothing; yes on the second starts the permission request
        // with request code 200.
        answer(AlertDialog.BUTTON_NEGATIVE);
        screen.findViewById(R.id.btn_save).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(200, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // The permission answer is delivered directly: a denial writes no file, and a grant writes
        // one.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(before, saved());

        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(before + 1, saved());
        File file = folder().listFiles()[0];
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(120, written.getWidth());
        assertEquals(90, written.getHeight());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAContentUriOfTheImage() throws Exception {
        FinalActivity screen = finalScreen();
        screen.findViewById(R.id.btn_share).performClick();
        Uri uri = sharedUri(screen);
        Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(uri));
        assertTrue(shared.sameAs(AppState.finalBitmap));

        // With no final bitmap, share shows Image Not Found and starts nothing.
        AppState.finalBitmap = null;
        FinalActivity empty = Robolectric.setupActivity(FinalActivity.class);
        empty.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void setMakesTheImageTheWallpaper() {
        FinalActivity screen = finalScreen();
        screen.findViewById(R.id.btn_setWall).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Robolectric's WallpaperManager shadow keeps the bitmap that was set, and the test reads
        // it back here for the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(AppState.finalBitmap));
    }

    static File[] creations(int count) throws Exception {
        folder().mkdirs();
        for (int i = 0; i < count; i++) {
            // Each name uses the current file count, so adding to a folder that holds n files
            // writes IMG_n.png, then IMG_n+1.png; widths of 40+i make the pictures differ, for
            // example 40 and 41 pixels for two files.
            Files.copy(photo(40 + i, 40, Color.GREEN).toPath(), new File(folder(), "IMG_" + saved() + ".png").toPath());
        }
        // Returns every file in the folder, earlier ones included, in the order listFiles gives.
        return folder().listFiles();
    }

    static String[] paths(File[] files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    @Test
    public void myCreationsListsTheSavedFilesAndOpensTheTappedOne() throws Exception {
        File[] files = creations(2);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_mycreation).performClick();
        // The activity is built from the intent the button started, and its controller is kept so
        // the test can pause and resume it later.
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CreationActivity creations = controller.get();
        assertEquals(2, creations.creationGrid.getAdapter().getCount());
        assertEquals(files[1].getAbsolutePath(), creations.creationGrid.getAdapter().getItem(1));

        // The view is null; only position 1 matters here.
        creations.creationGrid.performItemClick(null, 1, 1);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(2, open.getIntExtra("size", -1));
        // The viewer receives the tapped position, the count and all the paths in grid order.
        assertArrayEquals(paths(files), open.getStringArrayExtra("filepath"));

        creations(1);
        // After a file is added, pausing and resuming shows three items, so the grid reloads the
        // folder on resume.
        controller.pause().resume();
        assertEquals(3, creations.creationGrid.getAdapter().getCount());
    }

    static CreationViewActivity viewer(int count, int position) throws Exception {
        File[] files = creations(count);
        // Builds the same extras a grid tap sends: position, filepath and size.
        Intent intent = new Intent().putExtra("position", position).putExtra("filepath", paths(files)).putExtra("size", count);
        return Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
    }

    @Test
    public void theViewerStartsAtTheTappedFileAndCounts() throws Exception {
        CreationViewActivity viewer = viewer(3, 1);
        assertEquals(1, viewer.pager.getCurrentItem());
        // The label is position plus one over the count: position 1 of 3 reads 2/3.
        assertEquals("2/3", viewer.countLabel.getText().toString());
        viewer.pager.setCurrentItem(2);
        assertEquals("3/3", viewer.countLabel.getText().toString());
    }

    @Test
    public void theViewerSharesTheCurrentFileOrClosesWhenItIsGone() throws Exception {
        CreationViewActivity viewer = viewer(2, 1);
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        Uri uri = sharedUri(viewer);
        assertNotNull(BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(uri)));

        // Removes the file of the current page while the viewer is open; files is static on
        // CreationViewActivity, and index 1 is the page being shown.
        CreationViewActivity.files[1].delete();
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());
        // Sharing a missing file shows Image not found and closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deleteRemovesThePageAndTheLastOneClosesTheViewer() throws Exception {
        // A file that the media store never listed is deleted all the same.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreFiles() {
            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        CreationViewActivity unlisted = viewer(1, 0);
        unlisted.findViewById(R.id.btn_deletefullgallery).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The folder is empty afterwards, so the file leaves the disk even though zero rows were
        // reported, and deleting the only picture closes the viewer.
        assertEquals(0, saved());
        assertTrue(unlisted.isFinishing());

        // From here on, the media store deletes the named file, as MediaStoreFiles does.
        Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
        CreationViewActivity viewer = viewer(2, 0);
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // Cancelling keeps both pages, so the label stays 1/2.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1/2", viewer.countLabel.getText().toString());

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // A confirmed delete removes the page from the label, the adapter and the folder, leaving
        // one of each.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete photo successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", viewer.countLabel.getText().toString());
        assertEquals(1, viewer.adapter.getCount());
        assertEquals(1, saved());

        // Deleting the last remaining page closes the viewer.
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());

        CreationViewActivity other = viewer(1, 0);
        // Back also closes the viewer.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
