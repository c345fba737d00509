/*
 * In-memory image cache for Volley's ImageLoader that keys bitmaps by URL and holds them only
 * through weak references, so a bitmap can be collected once nothing else uses it, after which
 * getBitmap reports a miss for that URL.
 */
package com.nhn.android.calendar.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapMemoryCache
    implements ImageLoader.ImageCache {
	private static final int MAX_SIZE = 4096;

	private ConcurrentHashMap<String, WeakReference<Bitmap>> bitmaps;

	public BitmapMemoryCache() {
		this.bitmaps = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
	}

	/*
	 * (non-Javadoc)
	 * @see com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang.String)
	 */
	@Override
	public Bitmap getBitmap(String url) {
		WeakReference<Bitmap> ref = this.bitmaps.get(url);
		return ref == null ? null : ref.get();
	}

	/*
	 * (non-Javadoc)
	 * @see com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// The whole map is dropped rather than trimmed once it holds more than MAX_SIZE entries;
		// e.g. at 4097 entries the next put leaves just 1.
		if (this.bitmaps.size() > MAX_SIZE) {
			this.bitmaps.clear();
		}

		this.bitmaps.put(url, new WeakReference<Bitmap>(bitmap));
	}
}
