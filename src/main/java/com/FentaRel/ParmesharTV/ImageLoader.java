/*
 * Shows remote images in ImageViews. displayImage records the url each view last asked for, then
 * either sets a cached bitmap at once or clears the view and downloads on one of three pool
 * threads. A downloaded bitmap is put in the MemoryCache and posted to the main looper. It is set
 * only if the view still maps to that url.
 */
package com.FentaRel.ParmesharTV;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images in the background through a MemoryCache and sets them on the UI thread. A view
 * that was given another url meanwhile (a reused list row) keeps that one.
 */
public class ImageLoader {

    private final MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let views that are no longer referenced drop out. Only the latest url per view is
     * kept, which is how an older download is recognised as stale.
     */
    private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so a cache hit also overrides any download still
        // running for this view.
        requested.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clearing the view keeps a reused row from showing the previous item's image while the
        // new one loads.
        imageView.setImageDrawable(null);
        executor.submit(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(url);
                handler.post(new Runnable() {
                    public void run() {
                        // A failed load gives null and leaves the view cleared.
                        if (bitmap != null && url.equals(requested.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // Checked again on the worker thread, since another task may have cached the same url
        // after displayImage looked.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // put skips null, so a failed decode is not cached and is tried again on the next
                // request.
                memoryCache.put(url, bitmap);
            } catch (Exception e) {
                Log.e("ImageLoader", "Image not loaded: " + url + " " + e.getMessage());
            }
        }
        return bitmap;
    }
}
