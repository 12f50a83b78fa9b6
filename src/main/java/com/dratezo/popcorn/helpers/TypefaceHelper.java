package com.dratezo.popcorn.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {
	/**
	 * Each font file is read from the assets once and then shared, for example by every cinema
	 * name view of a showtimes list.
	 */
	private static final Map<String, Typeface> cache = new HashMap<>();

	/**
	 * assetPath is relative to the assets folder, for example "fonts/Roboto-Light.ttf".
	 */
	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			Typeface typeface = cache.get(assetPath);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
				cache.put(assetPath, typeface);
			}
			return typeface;
		}
	}
}
