/*
 * A StickerView whose content is a TextView of a fixed 400x250 px, centred at 32 sp. The add-text
 * screen's choices reach it through setters that act on that TextView and on its Paint. Patterns
 * and gradients are set as the Paint's shader, which takes the place of the text colour while it
 * is set.
 */
package crystal.photo.frame.dreamcastle.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import crystal.photo.frame.dreamcastle.utils.AppState;
import crystal.photo.frame.dreamcastle.utils.ColorPalettes;

/** A text from the add-text screen, with its colour, font, pattern or gradient. */
public class StickerTextView extends StickerView {

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navigationMenu,
                           LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        // getTextView relies on the content being child 0, which holds because StickerView adds it
        // before the opacity button.
        super(context, new TextView(context), 400, 250, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        getTextView().setGravity(Gravity.CENTER);
        getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
    }

    public TextView getTextView() {
        return (TextView) getChildAt(0);
    }

    public void settext(String text) {
        getTextView().setText(text);
    }

    public void settextcolor(int color) {
        getTextView().setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        getTextView().setTypeface(typeface);
    }

    /** Tiles AppState.patterns[patternPos] over the text when enabled. */
    public void setshader(int patternPos, boolean enabled) {
        if (enabled) {
            // Decodes the pattern's full resource on each call and repeats it in both directions.
            // A patternPos outside AppState.patterns throws IndexOutOfBoundsException, and enabled
            // false leaves the current shader as it is.
            getTextView().getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    AppState.patterns.get(patternPos).getResId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** Draws the text with the add-text screen's gradient at shaderPos when enabled. */
    public void setColorCombinationShaderAddText(int shaderPos, boolean enabled) {
        if (enabled) {
            // The gradient runs vertically over the first 150 px and MIRROR tiling reflects it
            // beyond that, so on taller text the colours run back and forth.
            LinearGradient shader = new LinearGradient(0, 0, 0, 150, ColorPalettes.getGradient(shaderPos), null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180.0f);
            shader.setLocalMatrix(matrix);
            getTextView().setLayerType(View.LAYER_TYPE_SOFTWARE, getTextView().getPaint());
            getTextView().getPaint().setShader(shader);
        }
    }
}
