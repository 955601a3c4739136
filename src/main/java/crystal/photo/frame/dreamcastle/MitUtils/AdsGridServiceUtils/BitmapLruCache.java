/*
 * Memory cache for Volley's ImageLoader, sized in kilobytes. sizeOf reports each bitmap's byte
 * count divided by 1024, and the default capacity is one eighth of the VM heap limit.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(final int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * return default cache size
     */
    public static int defaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        // For example, a 256 MB heap limit gives 262144 KB, so the cache holds up to 32768 KB.
        return maxMemory / 8;
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(final String key, final Bitmap value) {
        // Integer division rounds down: a 100x100 ARGB_8888 bitmap (400 row bytes) counts as 39
        // KB, and one under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getBitmap(final String key) {
        return get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putBitmap(final String key, final Bitmap value) {
        put(key, value);
    }

}
