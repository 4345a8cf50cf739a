package com.velrelor.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ImageCache's strong cache: holds at most 10 bitmaps in access order; the eldest past that bound
 * moves into ImageCache.softCache as a SoftReference.
 */
final class ImageCacheLruMap extends LinkedHashMap<String, Bitmap> {

    private static final int CAPACITY = 10;

    ImageCacheLruMap() {
        // Access order (true) moves an entry to the end on get, so the eldest is the least
        // recently used.
        super(CAPACITY / 2, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        if (size() > CAPACITY) {
            // Demoted, not lost: the soft cache keeps it until memory runs low.
            ImageCache.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
            return true;
        }
        return false;
    }

}
