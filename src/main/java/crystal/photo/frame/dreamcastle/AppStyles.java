package crystal.photo.frame.dreamcastle;

/**
 * Styleable attribute arrays of the app's own views, as declared in res/values/attrs.xml.
 */
public final class AppStyles {

    public static final class Styleable {
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
