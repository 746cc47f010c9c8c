package com.dalreza.csslive;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, least recently used dropped first once they pass a quarter of the app's memory.
 * A null bitmap (failed download) may be stored.
 */
public class MemoryCache {

	private Map<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
	private long size = 0;
	private long limit = Runtime.getRuntime().maxMemory() / 4;

	public synchronized Bitmap get(String id) {
		return map.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		size -= taille(map.put(id, bitmap));
		size += taille(bitmap);
		Iterator<Map.Entry<String, Bitmap>> iter = map.entrySet().iterator();
		while (size > limit && iter.hasNext()) {
			size -= taille(iter.next().getValue());
			iter.remove();
		}
	}

	public synchronized void clear() {
		map.clear();
		size = 0;
	}

	private static long taille(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}
}
