package com.games.gp.sdks.account;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Text table read from localize.xml: {@code <string name="key">text</string>} entries.
 */
public class LocalizeUtil {
	private static LocalizeUtil instance = null;
	private final HashMap<String, String> values = new HashMap<String, String>();

	private LocalizeUtil() {
	}

	/**
	 * Returns null until getInstance(Context, InputStream) has loaded the table.
	 */
	public static LocalizeUtil getInstance(Context context) {
		return instance;
	}

	/**
	 * Each call parses a fresh table and then replaces the shared instance. A parse error throws
	 * and leaves the previous table in place.
	 */
	public static LocalizeUtil getInstance(Context context, InputStream inputStream) throws Exception {
		LocalizeUtil util = new LocalizeUtil();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
				String name = parser.getAttributeValue(null, "name");
				// nextText moves to the end tag, so the next() below steps past it.
				String text = parser.nextText();
				if (name != null) {
					// A repeated name keeps its last text, and an entry without a name is dropped.
					util.values.put(name, text);
				}
			}
			event = parser.next();
		}
		instance = util;
		return instance;
	}

	/**
	 * Returns "" for a key the table does not hold.
	 */
	public String getValueByKey(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
