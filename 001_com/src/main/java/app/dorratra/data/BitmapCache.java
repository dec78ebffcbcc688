package app.dorratra.data;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A simple utility class for caching Bitmap objects in memory using the LruCache class provided by the Android framework.
 */

public class BitmapCache {
    /**
     * The singleton instance of BitmapCache.
     */
    private static final BitmapCache instance = new BitmapCache();

    /**
     * The LruCache that stores the cached Bitmaps.
     */
    private LruCache cache;

    /**
     * Creates a new instance of BitmapCache with a default maximum cache size of 1/10th of the app's maximum memory size.
     */
    private BitmapCache() {
        // maxMemory() is in bytes. Dividing by 1024 gives kilobytes, so the cache size and sizeOf
        // use the same unit. For example, a 256 MB heap gives 262144 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One tenth of the heap limit. For example, 262144 / 10 = 26214 KB of bitmaps before
        // least-recently-used entries are evicted.
        int cacheSize = maxMemory / 10;
        cache = new LruCache(cacheSize) {
            /**
             * Determines the size of a Bitmap object stored in the cache.
             *
             * @param key The key for the Bitmap object.
             * @param value The Bitmap object to determine the size of.
             * @return The size of the Bitmap object in kilobytes.
             */
            @Override
            protected int sizeOf(Object key, Object value) {
                return bitmapSize((String) key, (Bitmap) value);
            }

            /**
             * Determines the size of a Bitmap object stored in the cache.
             *
             * @param key The key for the Bitmap object.
             * @param bitmap The Bitmap object to determine the size of.
             * @return The size of the Bitmap object in kilobytes.
             */
            protected int bitmapSize(String key, Bitmap bitmap) {
                // Integer division to match cacheSize in KB. A bitmap under 1024 bytes counts as 0
                // and takes no room in the budget.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the singleton instance of BitmapCache.
     *
     * @return The singleton instance of BitmapCache.
     */
    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * Adds a Bitmap object to the cache with the specified key.
     *
     * @param key The key for the Bitmap object.
     * @param bitmap The Bitmap object to add to the cache.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        // Holding the cache lock makes the check and the insert one step, so two threads cannot
        // both insert under the same key.
        synchronized (cache) {
            // An entry already present is kept. A second put for the same key is ignored, not
            // replaced.
            if (cache.get(key) == null) {
                cache.put(key, bitmap);
            }
        }
    }

    /**
     * Clears all Bitmap objects from the cache.
     */
    public void clear() {
        cache.evictAll();
    }

    /**
     * Retrieves a Bitmap object from the cache with the specified key.
     *
     * @param key The key for the Bitmap object.
     * @return The Bitmap object with the specified key, or null if no such object exists in the cache.
     */
    public Bitmap getBitmap(String key) {
        // Returns null when the key was never stored or has been evicted. A hit marks the entry as
        // most recently used.
        return (Bitmap) cache.get(key);
    }
}
