package com.FentaRel.ParmesharTV;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by their url, held softly so the system can reclaim them when memory runs low.
 */
public class MemoryCache {

    private final Map<String, SoftReference<Bitmap>> cache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * Null when the url was never put or its bitmap has been reclaimed.
     */
    public Bitmap get(String url) {
        SoftReference<Bitmap> ref = cache.get(url);
        return ref == null ? null : ref.get();
    }

    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }
}
