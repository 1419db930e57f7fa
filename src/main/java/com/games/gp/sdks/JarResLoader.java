/*
 * Loads images packaged as classpath resources, preferring a locale-specific variant of the name.
 * getBitmap tries name_<language> (zh or zhTw for Chinese), then name_en for non-Chinese locales,
 * then the plain name. Each attempt goes through _getBitmap and getInputStream. getBitmapDrawable
 * wraps the result and sets its density from Sysgetter's display metrics.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.Locale;

public class JarResLoader {

	final static public Bitmap getBitmap(Context context, String fn) {
		
		try {
			
			
			String language = java.util.Locale.getDefault().getLanguage().toLowerCase();
			String country = java.util.Locale.getDefault().getCountry().toLowerCase();
			
			String suffix = language;
			// For Chinese, only the Taiwan country code selects zhTw; any other country, including
			// none, gets zh.
			if("zh".equalsIgnoreCase(language)) {
				if("tw".equalsIgnoreCase(country)){
					suffix = "zhTw";
				}else{
					suffix = "zh";
				}
			}
			
			try {
				// Example: img/icon.png with language fr becomes img/icon_fr.png. The split uses
				// the first dot in the whole path, and a name with no slash or no dot throws,
				// which the empty catch ignores.
				int slash = fn.lastIndexOf("/");
				int point = fn.indexOf(".");
				Bitmap res = _getBitmap(
						context
						, fn.substring(0, slash) + fn.substring(slash, point) + "_" + suffix + fn.substring(point)
						);
				if(res != null) {
					return res;
				}
			}catch(Exception ex) {
			}
			

			try {
				// Chinese locales skip the English fallback and go straight to the plain name.
				if(!language.toLowerCase().equals("zh")) {
					int slash = fn.lastIndexOf("/");
					int point = fn.indexOf(".");
					Bitmap res = _getBitmap(
							context
							, fn.substring(0, slash) + fn.substring(slash, point) + "_en" + fn.substring(point)
							);
					if(res != null) {
						return res;
					}
				}
			}catch(Exception ex) {
			}
			
			return _getBitmap(context, fn);
			
		}catch(Exception ex) {
			Logger.printStackTrace(ex);
		}
		
		return null;
	}
	
	
	final private static Bitmap _getBitmap(Context c, String fn) {
		
		try {
			
			InputStream inputStream = JarResLoader.getInputStream(c, fn);
			if(inputStream == null) {
				return null;
			}
			
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				// The stream is closed even if decoding throws; that exception then reaches the
				// outer catch and null is returned.
				if(inputStream != null) {
					inputStream.close();
				}
			}
			
			return bitmap;
			
		}catch(Exception ex) {
			Logger.printStackTrace(ex);
		}
		return null;
	}

	
	final static public BitmapDrawable getBitmapDrawable(Context context, String fn) {
		
		try {
			
			Bitmap bitmap = JarResLoader.getBitmap(context, fn);
			
			// A null bitmap from getBitmap still produces a drawable here.
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			
			DisplayMetrics dm = Sysgetter.getDisplayMetrics();
			
			bd.setTargetDensity(dm);
		
			return bd;
			
		}catch(Exception ex) {
			Logger.printStackTrace(ex);
		}
		
		return null;
	}
	
	final static public InputStream getInputStream(Context context, String fn) {
		
		try {
			// The resource is resolved by this class's own loader, so fn is a classpath path
			// without a leading slash.
			return JarResLoader.class.getClassLoader().getResourceAsStream(fn);
		}catch(Exception ex) {
			Logger.printStackTrace(ex);
		}
		return null;
	}

}
