/*
 * A TextView that switches to a bold font bundled in assets whenever it is inflated from XML. Each
 * XML constructor passes its attributes to applyCustomFont. The code-only constructor passes null,
 * so those views keep the default typeface.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import crystal.photo.frame.dreamcastle.AppStyles;

public class AdsTextFont extends AppCompatTextView {
    public AdsTextFont(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    public AdsTextFont(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public AdsTextFont(final Context context) {
        super(context);
        applyCustomFont(null);
    }

    private void applyCustomFont(final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    AppStyles.Styleable.MyMainTextView);
            // The font is loaded from assets on every inflation, and the name must match the asset
            // file exactly, spaces included, or createFromAsset throws.
            Typeface customFont = Typeface.createFromAsset(getContext()
                    .getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(customFont);
            array.recycle();
        }
    }

}
