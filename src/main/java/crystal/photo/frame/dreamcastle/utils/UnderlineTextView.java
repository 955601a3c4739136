/*
 * Adds the underline bit to whatever paint flags the view already has, so flags set by the
 * superclass constructor from XML attributes or styles are kept.
 */
package crystal.photo.frame.dreamcastle.utils;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A TextView drawn underlined, used for links. */
public class UnderlineTextView extends AppCompatTextView {

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
