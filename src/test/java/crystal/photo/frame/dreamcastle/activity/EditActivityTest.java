/*
 * Robolectric tests that reach EditActivity through MainActivity's start button, a gallery pick
 * answered with a generated one-colour photo, and the crop screen, so each test sees the editor
 * after its real loading path. Each test then drives buttons, list rows, touches or child screens,
 * and checks the editor's layouts, toasts, started intents and pixel colours. The static
 * AppState.shapes list is shared by the editor and the tests and outlives a single test, so every
 * test that builds an editor clears it first. AppState.finalBitmap carries the confirm capture
 * back to the test.
 */
package crystal.photo.frame.dreamcastle.activity;

import static crystal.photo.frame.dreamcastle.TestSupport.deliver;
import static crystal.photo.frame.dreamcastle.TestSupport.idleUntil;
import static crystal.photo.frame.dreamcastle.TestSupport.row;
import static crystal.photo.frame.dreamcastle.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.standlib.crop.CropImageActivity;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.ShapeUtils.ShapeItem;
import crystal.photo.frame.dreamcastle.ShapeUtils.ShapeView;
import crystal.photo.frame.dreamcastle.StickUtils.ClipArt;
import crystal.photo.frame.dreamcastle.StickUtils.StickerTextView;
import crystal.photo.frame.dreamcastle.TestSupport;
import crystal.photo.frame.dreamcastle.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Fill colour of every photo the tests generate, which pixel checks compare against. The (55,
     * 155, 205) expected after effect row 2 is 255 minus each channel: 255 - 200, 255 - 100, 255 -
     * 50.
     */
    static final int PHOTO = Color.rgb(200, 100, 50);

    /** MainActivity: pick a photo, crop it, open the editor with it. */
    static EditActivity openEditor() throws Exception {
        // Clearing first keeps index 0 of the static list matching this test's first photo rather
        // than a shape left by an earlier test.
        AppState.shapes.clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_start).performClick();
        pickAndCrop(main);
        // The cast shows started(...) hands back the EditActivity that MainActivity launched after
        // the crop.
        final EditActivity editor = started(main, EditActivity.class);
        // Waits until the latest dialog has closed, so callers inspect the editor only after that
        // point.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return editor;
    }

    /** Answers the gallery pick with a new photo and runs the crop screen it leads to. */
    static void pickAndCrop(Activity host) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent pick = started.intent;
        // The editor's add button goes through the same path, so request code 1 and ACTION_PICK
        // must hold for both hosts.
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is 300 x 200; the first test then expects the shape bitmap to be 200
        // wide.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TestSupport.photo(300, 200, PHOTO))));
        deliver(host, started(host, CropImageActivity.class));
    }

    static void addPhoto(EditActivity editor) throws Exception {
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        pickAndCrop(editor);
    }

    /**
     * x and y are fractions of the bitmap's size, truncated to a pixel: 0.5 on a 200-wide bitmap
     * reads column 100. Values of 1 or more fall outside the bitmap, so getPixel throws. The cast
     * fails if the background is not a BitmapDrawable.
     */
    static int pixel(ShapeItem item, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) item.getImageView().getBackground()).getBitmap();
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    /**
     * Without these grants the add button does not reach the gallery pick, as the permission test
     * shows.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void opensTheCroppedPhotoMaskedUnderTheFirstFrame() throws Exception {
        EditActivity editor = openEditor();
        // Child 0 must be the frame view and child 1 the photo's ShapeView; other tests rely on
        // these indexes.
        assertEquals(2, editor.editLayout.getChildCount());
        assertEquals(editor.frameImageView, editor.editLayout.getChildAt(0));
        assertTrue(editor.editLayout.getChildAt(1) instanceof ShapeView);
        ShapeItem item = AppState.shapes.get(0);
        assertEquals(200, ((BitmapDrawable) item.getImageView().getBackground()).getBitmap().getWidth());
        // A PHOTO centre with a transparent point near the corner shows the photo is masked rather
        // than shown as a full rectangle.
        assertEquals(PHOTO, pixel(item, .5f, .5f));
        assertEquals(0, Color.alpha(pixel(item, .02f, .02f)));
        assertNotNull(editor.frameImageView.getDrawable());
        assertEquals(2, editor.frameRecyclerView.getAdapter().getItemCount());
        assertEquals(3, editor.shapeRecyclerView.getAdapter().getItemCount());
        // 34 equals the number of effect names in b.a.
        assertEquals(34, editor.effectRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anUndecodablePhotoEndsInTheErrorToastAndLeavesNothingToShape() throws Exception {
        AppState.shapes.clear();
        // Skipping MainActivity and passing a FINAL_URI for a missing file makes the photo fail to
        // decode.
        Intent intent = new Intent().putExtra("FINAL_URI", "file:///no/such/photo.png");
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // Only the frame view is left, because no ShapeView was added.
        assertEquals(1, editor.editLayout.getChildCount());
        for (int id : new int[]{R.id.btn_shapeNAVMENU, R.id.btn_effectNAVMENU}) {
            // The toast is reset on each pass, so each assertion sees only the toast from its own
            // button.
            ShadowToast.reset();
            editor.findViewById(id).performClick();
            assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, editor.navigationMenu.getVisibility());
        }
    }

    @Test
    public void aFrameRowChangesTheFrame() throws Exception {
        EditActivity editor = openEditor();
        // Comparing only pixel (0, 0) assumes the two frames differ at their top-left corner.
        int before = ((BitmapDrawable) editor.frameImageView.getDrawable()).getBitmap().getPixel(0, 0);
        row(editor.frameRecyclerView, 1).performClick();
        int after = ((BitmapDrawable) editor.frameImageView.getDrawable()).getBitmap().getPixel(0, 0);
        assertTrue(before != after);
    }

    @Test
    public void morePhotosAskForStorageAndStopAtThree() throws Exception {
        EditActivity editor = openEditor();
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        // A denied result for request 200 must leave Android's permission-request intent as the
        // next started activity, not a gallery pick.
        editor.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).peekNextStartedActivity().getAction());

        grantStorage();
        addPhoto(editor);
        addPhoto(editor);
        // Four children are the frame plus three ShapeViews; the limit is 3 photos, and the
        // refused fourth click adds no child.
        assertEquals(4, editor.editLayout.getChildCount());
        assertEquals(3, AppState.shapes.size());
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(4, editor.editLayout.getChildCount());
    }

    @Test
    public void theOnlyPhotoTakesAnEffectAndAShapeThatKeepsIt() throws Exception {
        EditActivity editor = openEditor();
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        // With nothing selected, the shape button only shows this hint.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());

        // Clicking the ShapeView selects its photo, and the effect row then acts on it.
        editor.editLayout.getChildAt(1).performClick();
        row(editor.effectRecyclerView, 2).performClick();
        assertEquals(Color.rgb(55, 155, 205), pixel(AppState.shapes.get(0), .5f, .5f));
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, editor.shapeLayout.getVisibility());
        ShapeItem item = AppState.shapes.get(0);
        // The point (0.2, 0.2) is opaque under the first mask and transparent under mask 2. That
        // difference shows the new shape applied, and the centre keeping (55, 155, 205) shows the
        // effect survived.
        assertEquals(255, Color.alpha(pixel(item, .2f, .2f)));
        row(editor.shapeRecyclerView, 2).performClick();
        assertEquals(2, item.getMaskIndex());
        assertEquals(0, Color.alpha(pixel(item, .2f, .2f)));
        assertEquals(Color.rgb(55, 155, 205), pixel(item, .5f, .5f));
    }

    @Test
    public void effectsChangeTheSelectedPhotoWithoutStacking() throws Exception {
        EditActivity editor = openEditor();
        grantStorage();
        addPhoto(editor);
        // Child 2 is the second photo, stored at AppState.shapes index 1.
        editor.editLayout.getChildAt(2).performClick();
        editor.findViewById(R.id.btn_effectNAVMENU).performClick();
        assertEquals(View.VISIBLE, editor.effectLayout.getVisibility());
        row(editor.effectRecyclerView, 2).performClick();
        assertEquals(Color.rgb(55, 155, 205), pixel(AppState.shapes.get(1), .5f, .5f));
        // Inverting the already-inverted pixel would give 255 - 55 = 200, back to PHOTO. Still
        // reading (55, 155, 205) means each tap starts from the unedited photo.
        row(editor.effectRecyclerView, 2).performClick();
        assertEquals(Color.rgb(55, 155, 205), pixel(AppState.shapes.get(1), .5f, .5f));
        // The first photo keeps PHOTO, so the effect touched only the selected item.
        assertEquals(PHOTO, pixel(AppState.shapes.get(0), .5f, .5f));

        // Scrolling to row 30 moves the list away from its start. After the back button, row 0
        // must be found again, and the navigation menu shown.
        editor.effectRecyclerView.scrollToPosition(30);
        row(editor.effectRecyclerView, 30);
        editor.findViewById(R.id.btn_back_effect).performClick();
        assertNotNull(row(editor.effectRecyclerView, 0));
        assertEquals(View.VISIBLE, editor.navigationMenu.getVisibility());
    }

    /**
     * category is 1-based, because getChildAt(category - 1) is used, while position is the 0-based
     * grid index; category 2, position 1 is expected to give drawable sticker2_2. The newest
     * sticker is the last child of stickerLayout.
     */
    static ClipArt addSticker(EditActivity editor, int category, int position) {
        editor.findViewById(R.id.btn_stickerNAVMENU).performClick();
        SmileyActivity smiley = started(editor, SmileyActivity.class);
        ((LinearLayout) smiley.findViewById(R.id.layout_categories)).getChildAt(category - 1).performClick();
        AdapterView<?> grid = smiley.findViewById(R.id.grid_smiley);
        grid.performItemClick(null, position, 0);
        deliver(editor, smiley);
        return (ClipArt) editor.stickerLayout.getChildAt(editor.stickerLayout.getChildCount() - 1);
    }

    @Test
    public void aPickedStickerIsAddedOverThePhoto() throws Exception {
        EditActivity editor = openEditor();
        ClipArt clipArt = addSticker(editor, 2, 1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) clipArt.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker2_2)));
    }

    @Test
    public void theOpacityControlSetsThatItemsAlpha() throws Exception {
        EditActivity editor = openEditor();
        ShapeView shape = (ShapeView) editor.editLayout.getChildAt(1);
        SeekBar seekBar = editor.findViewById(R.id.seekbar_opacity_shape);
        // Child 1 of the ShapeView is the control that opens the opacity panel and hides the
        // navigation menu.
        shape.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, editor.opacityShapeLayout.getVisibility());
        assertEquals(View.GONE, editor.navigationMenu.getVisibility());
        assertEquals(255, seekBar.getMax());
        // The bar runs 0 to 255, and a shape takes the progress directly as its background alpha.
        seekBar.setProgress(100);
        assertEquals(100, shape.getImageView().getBackground().getAlpha());

        ClipArt clipArt = addSticker(editor, 1, 0);
        clipArt.getChildAt(1).performClick();
        // Stickers take progress / 255 as view alpha: 51 / 255 = 0.2. The shape keeping 100 shows
        // the bar acts only on the item whose control was tapped last.
        seekBar.setProgress(51);
        assertEquals(0.2f, clipArt.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
    }

    @Test
    public void textFromTheAddTextScreenBecomesASticker() throws Exception {
        EditActivity editor = openEditor();
        editor.findViewById(R.id.btn_textNAVMENU).performClick();
        AddtextActivity addText = started(editor, AddtextActivity.class);
        ((LinearLayout) addText.colorScroll.getChildAt(0)).getChildAt(2).performClick();
        ((LinearLayout) addText.styleScroll.getChildAt(0)).getChildAt(1).performClick();
        ((LinearLayout) addText.patternScroll.getChildAt(0)).getChildAt(3).performClick();
        shadowOf(addText).clickMenuItem(R.id.addtext_done);
        deliver(editor, addText);

        StickerTextView text = (StickerTextView) editor.stickerLayout.getChildAt(0);
        assertEquals("hello", text.getTextView().getText().toString());
        assertEquals(Color.RED, text.getTextView().getCurrentTextColor());
        assertTrue(text.getTextView().getPaint().getShader() instanceof BitmapShader);
        assertNotNull(text.getTextView().getTypeface());
    }

    @Test
    public void touchesPassTheFrameToDragAPhotoAndClearTheSelection() throws Exception {
        EditActivity editor = openEditor();
        RelativeLayout layout = editor.editLayout;
        ShapeView shape = (ShapeView) layout.getChildAt(1);
        // The centre of the ShapeView in editLayout coordinates. Touches go to the layout, not to
        // the shape, so the layout must pass them through the frame view above it.
        float x = shape.getLeft() + shape.getWidth() / 2f, y = shape.getTop() + shape.getHeight() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_UP, x, y);
        // A down and up with no movement selects the shape and shows its child 1.
        assertEquals(shape.getId(), editor.getSelectedViewId());
        assertEquals(View.VISIBLE, shape.getChildAt(1).getVisibility());
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, x + 50, y + 30);
        touch(layout, MotionEvent.ACTION_UP, x + 50, y + 30);
        // The translation must equal the move delta of (50, 30).
        assertEquals(50f, shape.getTranslationX(), 0.1f);
        assertEquals(30f, shape.getTranslationY(), 0.1f);

        // A tap at (2, 2) lies outside the photo. After idling the main looper, the selection must
        // be -1 and the control hidden again.
        touch(layout, MotionEvent.ACTION_DOWN, 2, 2);
        touch(layout, MotionEvent.ACTION_UP, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, editor.getSelectedViewId());
        assertEquals(View.GONE, shape.getChildAt(1).getVisibility());
        assertFalse(editor.itemSelected);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and the meta state is 0; x and y are in the
        // coordinates of the view that receives the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void confirmCapturesTheLayoutsIntoTheFinalScreen() throws Exception {
        EditActivity editor = openEditor();
        ClipArt sticker = addSticker(editor, 1, 0);
        View shape = editor.editLayout.getChildAt(1);
        // Idling first gives the views their laid-out sizes before the offsets below are computed.
        shadowOf(Looper.getMainLooper()).idle();
        // Photo and sticker centred on the frame's left border.
        shape.setTranslationX(2 - shape.getLeft() - shape.getWidth() / 2f);
        // Translation = 2 - left - width / 2 puts the centre at x = 2. A sticker at left 40 and 80
        // wide gets -78, and its centre is 40 - 78 + 40 = 2.
        sticker.setTranslationX(2 - sticker.getLeft() - sticker.getWidth() / 2f);
        // Clearing the started activities means a FinalActivity intent can only come from the
        // dialogs below.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must start nothing.
        assertEquals(null, shadowOf(editor).peekNextStartedActivity());

        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        // Nulling first ensures the bitmap read below comes from this confirm.
        AppState.finalBitmap = null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap captured = AppState.finalBitmap;
        assertEquals(editor.editLayout.getWidth(), captured.getWidth());
        // between is a quarter of the two widths' sum, e.g. (200 + 100) / 4 = 75. It offsets the
        // probes from the centre so they land in the photo and off the sticker.
        int centreY = shape.getTop() + shape.getHeight() / 2, between = (shape.getWidth() + sticker.getWidth()) / 4;
        int stickerColor = captured.getPixel(2, centreY);
        // Along the column x = 2, the expected colours are the sticker's red at the centre, (212,
        // 175, 55) lower down, and PHOTO a little to the right.
        assertTrue(Integer.toHexString(stickerColor), Color.red(stickerColor) > 200 && Color.green(stickerColor) < 100);
        assertEquals(Color.rgb(212, 175, 55), captured.getPixel(2, centreY + between));
        assertEquals(PHOTO, captured.getPixel(2 + between, centreY));
        assertEquals(Color.WHITE, captured.getPixel(2 + shape.getWidth() / 2 - 2, shape.getTop() + 2));
        assertEquals(FinalActivity.class.getName(), shadowOf(editor).peekNextStartedActivity().getComponent().getClassName());

        // Back must finish the editor. Calling onDestroy directly must then empty AppState.shapes.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        editor.onDestroy();
        assertEquals(0, AppState.shapes.size());
    }

    @Test
    public void savedIntArraysLoadBack() throws Exception {
        // The activity is only built, without going through setup.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).get();
        editor.saveIntArray("frames", new Integer[]{4, 0, 7});
        assertArrayEquals(new Integer[]{4, 0, 7}, editor.loadIntArray("frames"));
        // A key never saved loads as an empty array, not null.
        assertArrayEquals(new Integer[0], editor.loadIntArray("missing"));
    }
}
