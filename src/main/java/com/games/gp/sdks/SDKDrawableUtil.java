/*
 * Loads images through JarResLoader by name and wraps them as drawables sized for the current
 * screen density. Decoded bitmaps and nine-patch drawables sit in two name-keyed caches of weak
 * references. An entry is reused while something else still holds it, and is reloaded once it has
 * been collected. One shared instance holds the context used both for loading and for reading the
 * display density.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 资源图片处理
 */
public class SDKDrawableUtil {
	private Context mContext = null;
	
	private static SDKDrawableUtil instance;

	private SDKDrawableUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazily creates the single instance; the context given on the first call is kept for all
	 * later calls, and later arguments are ignored.
	 */
	public static SDKDrawableUtil getInstance(Context mContext) {
		if (instance == null) {
			instance = new SDKDrawableUtil(mContext);
		}
		return instance;
	}

	private final HashMap<String, WeakReference<Bitmap>> bitmaps = new HashMap<String, WeakReference<Bitmap>>();

	private final HashMap<String, WeakReference<Drawable>> nineDrawables = new HashMap<String, WeakReference<Drawable>>();

	public Drawable getDrawable(String name) {
		WeakReference<Bitmap> ref;
		// A hit needs both a map entry and a referent not yet collected; otherwise the image is
		// loaded again and the entry replaced. A null load is stored too, so the next call
		// retries.
		if (bitmaps.get(name) != null && bitmaps.get(name).get() != null) {
			ref = bitmaps.get(name);
		} else {
			Bitmap bmp = JarResLoader.getBitmap(this.mContext, name);
			ref = new WeakReference<Bitmap>(bmp);
			bitmaps.put(name, ref);
		}
		Bitmap bitmap = ref.get();

		if (bitmap == null) {
			return null;
		}

		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTargetDensity(getTargetDensity(mContext));
		return drawable;
	}

	public Drawable getDrawable(String name, float scale) {
		WeakReference<Bitmap> ref;
		if (bitmaps.get(name) != null && bitmaps.get(name).get() != null) {
			ref = bitmaps.get(name);
		} else {
			Bitmap bmp = JarResLoader.getBitmap(this.mContext, name);
			ref = new WeakReference<Bitmap>(bmp);
			bitmaps.put(name, ref);
		}
		Bitmap bitmap = ref.get();
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Scales the cached original into a new bitmap, e.g. scale 0.5 on a 200x100 bitmap gives
		// 100x50; the scaled copy is not cached, so each call creates one.
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable b = new BitmapDrawable(newbmp);
		b.setTargetDensity(getTargetDensity(mContext));
		return b;
	}

	public Bitmap getBitmap(Bitmap bpm, float scale) {
		if(bpm == null){
			return bpm;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bpm, 0, 0, bpm.getWidth(), bpm.getHeight(), matrix, true);
	}

	public Drawable getNineDrawable(String name) {
		WeakReference<Drawable> ref;
		// The cache holds the NinePatchDrawable itself, so callers asking for the same name share
		// one drawable instance and its state.
		if (nineDrawables.get(name) != null && nineDrawables.get(name).get() != null) {
			ref = nineDrawables.get(name);
		} else {
			Bitmap bmp = JarResLoader.getBitmap(this.mContext, name);
			if (bmp == null) {
				return null;
			}
			byte[] chunk = bmp.getNinePatchChunk();
			// Stretch regions come from the chunk embedded in the bitmap, and the padding is an
			// empty Rect.
			Drawable drawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);

			ref = new WeakReference<Drawable>(drawable);
			nineDrawables.put(name, ref);
		}
		return ref.get();
	}
	
	/**
	 * BitmapDrawable屏幕密度适应
	 */
	public void fit(BitmapDrawable drawable){
		drawable.setTargetDensity(getTargetDensity(mContext));
	}

	private static int getTargetDensity(Context cxt) {
		int density = getCurrentDensity(cxt);
		// Only the medium density is remapped: a 160 dpi screen gets target 120, while any other
		// value, e.g. 480, passes through unchanged.
		if (density == DisplayMetrics.DENSITY_MEDIUM) {
			density = DisplayMetrics.DENSITY_LOW;
		}
		return density;
	}

	private static int getCurrentDensity(Context cxt) {
		return cxt.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
	}
}
