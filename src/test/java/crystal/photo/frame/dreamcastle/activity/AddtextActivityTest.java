/*
 * Exercises the add-text screen: the text dialog, the style, colour, gradient and pattern strips,
 * the panel buttons that show and hide them, and the result that the done item returns. Each test
 * works on a freshly set-up activity and reads its package-visible fields directly (previewText,
 * the strip views, typefacePos, shaderPos, patternPos and the enabled flags), so renaming those
 * fields breaks the tests. Colour gradients and patterns both set a shader on the preview text's
 * paint, and the tests check which kind of shader is present and which flag is set.
 */
package crystal.photo.frame.dreamcastle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppState;
import crystal.photo.frame.dreamcastle.utils.ColorPalettes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own activity and no
     * choices carry over.
     */
    final AddtextActivity screen = Robolectric.setupActivity(AddtextActivity.class);

    /**
     * Each strip is a scroll view whose single child holds the items, so position counts items
     * inside that child.
     */
    View item(ViewGroup strip, int position) {
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void opensFullScreenWithItsToolbarAndStrips() {
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("ADD TEXT", screen.getSupportActionBar().getTitle());
        assertTrue(screen.previewText.getTypeface() != Typeface.DEFAULT);
        ViewGroup styles = (ViewGroup) screen.styleScroll.getChildAt(0);
        assertEquals(AppState.styles.length, styles.getChildCount());
        assertEquals("Style", ((TextView) styles.getChildAt(0)).getText().toString());
        assertEquals(ColorPalettes.getColors().size(), ((ViewGroup) screen.colorScroll.getChildAt(0)).getChildCount());
        assertEquals(52, ((ViewGroup) screen.patternScroll.getChildAt(0)).getChildCount());
    }

    /**
     * Opens the dialog, types into the activity's inputText, presses button and idles the main
     * looper so the work of the press has run; the returned EditText lets a test tell whether a
     * later dialog reused it.
     */
    EditText answer(String text, int button) {
        click(R.id.btn_addnewtext);
        EditText input = screen.inputText;
        input.setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void theAddTextDialogSetsTheTextOrAsksAgain() {
        answer("Castle", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Castle", screen.previewText.getText().toString());
        assertEquals("Castle", screen.currentText);

        answer("Moat", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Castle", screen.previewText.getText().toString());

        // An empty answer keeps the old text and shows a new dialog with a fresh edit box that
        // carries the * Text Required error.
        EditText empty = answer("", AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText shown = (EditText) again.findViewById(R.id.edt_addtext);
        assertTrue(again.isShowing());
        assertNotSame(empty, shown);
        assertEquals("* Text Required", shown.getError().toString());
        assertEquals("Castle", screen.previewText.getText().toString());
        assertEquals("Castle", screen.currentText);
        // The second dialog is answered through its own edit box, not through screen.inputText.
        shown.setText("Tower");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tower", screen.previewText.getText().toString());
    }

    @Test
    public void aStyleSetsItsFont() {
        Typeface first = screen.previewText.getTypeface();
        item(screen.styleScroll, 2).performClick();
        // The chosen index is kept in typefacePos, which the done item returns as
        // TEXT_TYPEFACE_POS.
        assertEquals(2, screen.typefacePos);
        assertNotSame(first, screen.previewText.getTypeface());
    }

    @Test
    public void aSwatchSetsTheColourAndClearsAGradient() {
        // A gradient is applied first so the test can see the swatch remove it; swatch 2 in the
        // palette is red.
        screen.shaderEnabled = true;
        screen.applyShader(3);
        item(screen.colorScroll, 2).performClick();
        assertEquals(Color.RED, screen.previewText.getCurrentTextColor());
        assertEquals(Color.RED, screen.textColor);
        assertNull(screen.previewText.getPaint().getShader());
        assertFalse(screen.shaderEnabled);
    }

    @Test
    public void eachGradientSwatchSetsItsGradient() {
        // Fourteen gradient buttons, listed in shader index order: the button at i must set
        // shaderPos to i.
        int[] ids = {R.id.btn_rainbowcolorADDTEXT, R.id.btn_yelloworangecolorADDTEXT, R.id.btn_redbluecolorADDTEXT,
                R.id.btn_orangepinkcolorADDTEXT, R.id.btn_tealgreycolorADDTEXT, R.id.btn_cyanbluecolorADDTEXT,
                R.id.btn_yellowgreencolorADDTEXT, R.id.btn_ltbluegreencolorADDTEXT, R.id.btn_dporangebluegreycolorADDTEXT,
                R.id.btn_dporangepurplecolorADDTEXT, R.id.btn_tealpinkcolorADDTEXT, R.id.btn_purpleorangecolorADDTEXT,
                R.id.btn_teallightbluecolorADDTEXT, R.id.btn_cyanlightgreencolorADDTEXT};
        // The multicolour button works only while the colour panel is open: pressed first, it
        // leaves the gradient panel GONE; after btn_setcolortext, it shows the gradient panel and
        // hides the single-colour one.
        click(R.id.btn_multicolorcolorselectADDTEXT);
        assertEquals(View.GONE, screen.multiColorPaletteLayout.getVisibility());
        click(R.id.btn_setcolortext);
        click(R.id.btn_multicolorcolorselectADDTEXT);
        assertEquals(View.VISIBLE, screen.multiColorPaletteLayout.getVisibility());
        assertEquals(View.GONE, screen.colorPaletteLayout.getVisibility());
        for (int i = 0; i < ids.length; i++) {
            // Clearing the shader first means the instanceof check proves that this click set a
            // gradient.
            screen.previewText.getPaint().setShader(null);
            click(ids[i]);
            assertEquals(i, screen.shaderPos);
            assertTrue(screen.previewText.getPaint().getShader() instanceof LinearGradient);
        }
    }

    @Test
    public void aPatternTilesOverTheText() {
        // Pattern 5 tiles a bitmap over the text, and the default text hello stays.
        item(screen.patternScroll, 5).performClick();
        assertTrue(screen.previewText.getPaint().getShader() instanceof BitmapShader);
        assertEquals(5, screen.patternPos);
        assertTrue(screen.patternEnabled);
        assertEquals("hello", screen.previewText.getText().toString());

        // A gradient replaces the pattern: the shader becomes a LinearGradient and the two enabled
        // flags swap.
        click(R.id.btn_redbluecolorADDTEXT);
        assertTrue(screen.previewText.getPaint().getShader() instanceof LinearGradient);
        assertTrue(screen.shaderEnabled);
        assertFalse(screen.patternEnabled);
    }

    @Test
    public void thePanelButtonsOpenAndCloseTheStrips() {
        // Opening the pattern strip closes the style strip, and opening the colour panel closes
        // the pattern strip.
        click(R.id.btn_setstyletext);
        assertEquals(View.VISIBLE, screen.styleScroll.getVisibility());
        click(R.id.btn_setpatterntext);
        assertEquals(View.VISIBLE, screen.patternScroll.getVisibility());
        assertEquals(View.GONE, screen.styleScroll.getVisibility());
        click(R.id.btn_setcolortext);
        assertEquals(View.VISIBLE, screen.colorPaletteLayout.getVisibility());
        assertEquals(View.GONE, screen.patternScroll.getVisibility());
        // The gradient panel's back button returns to the single-colour panel, and that panel's
        // own back button closes it.
        click(R.id.btn_multicolorcolorselectADDTEXT);
        click(R.id.btn_backmulticolorplatterADDTEXT);
        assertEquals(View.VISIBLE, screen.colorPaletteLayout.getVisibility());
        assertEquals(View.GONE, screen.multiColorPaletteLayout.getVisibility());
        click(R.id.btn_backcolorplatterADDTEXT);
        assertEquals(View.GONE, screen.colorPaletteLayout.getVisibility());
        // Pressing the style button twice opens its strip and then closes it.
        click(R.id.btn_setstyletext);
        click(R.id.btn_setstyletext);
        assertEquals(View.GONE, screen.styleScroll.getVisibility());
    }

    @Test
    public void doneReturnsTheChoicesAndBackReturnsNone() {
        // Only style 1 and pattern 7 are chosen, so colour and gradient keep their starting
        // values: black, index 0 and off.
        item(screen.styleScroll, 1).performClick();
        item(screen.patternScroll, 7).performClick();
        // The done item sets RESULT_OK and puts each choice in the result under the TEXT_ keys
        // read below.
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("hello", result.getStringExtra("TEXT"));
        assertEquals(Color.BLACK, result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", 0));
        assertEquals(7, result.getIntExtra("TEXT_PATTERN_POS", 0));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(0, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));

        AddtextActivity other = Robolectric.setupActivity(AddtextActivity.class);
        // The toolbar's second child serves as the back control; leaving that way finishes with
        // RESULT_CANCELED.
        other.toolbar.getChildAt(1).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
