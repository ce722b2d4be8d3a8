package com.facebook.picphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One in-memory bitmap cache for the whole app, limited to an eighth of the heap. The least
 * recently used bitmaps are dropped first when it is full.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxBytes = (int) Math.min(Integer.MAX_VALUE,
				Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * The context is not kept; every caller shares the same cache.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * A null bitmap (for example a failed decode) is not stored.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		return key == null ? null : cache.get(key);
	}

	public void clearAll() {
		cache.evictAll();
	}
}
