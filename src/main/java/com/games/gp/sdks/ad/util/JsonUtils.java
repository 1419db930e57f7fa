/*
 * Reads a value from a JSONObject by key and returns it as a string, int or float. The caller's
 * default comes back whenever the object is null, the key is absent, or reading or parsing throws.
 */
package com.games.gp.sdks.ad.util;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class JsonUtils {
	public static String GetString(JSONObject json,String key,String def)
	{
		if( json == null || !json.has(key) )
		{
			return def;
		}
		try
		{
			Object o = json.get(key);
			if( o == null )
				return def;
			return o.toString();
		}catch(Exception e)
		{
			Logger.e("JsonUtils GetString Exception >> "+key);
			e.printStackTrace();
			return def;
		}
	}
	public static int GetInt(JSONObject json,String key,int def)
	{
		if( json == null || !json.has(key) )
		{
			return def;
		}
		try
		{
			Object o = json.get(key);
			if( o == null )
				return def;
			// The value is converted through its string form, so a JSON number 7 and a string "7"
			// both give 7, while 7.5 makes parseInt throw and def is returned.
			return Integer.parseInt(o.toString());
		}catch(Exception e)
		{
			Logger.e("JsonUtils GetInt Exception >> "+key);
			e.printStackTrace();
			return def;
		}
	}
	public static float GetFloat(JSONObject json,String key,float def)
	{
		if( json == null || !json.has(key) )
		{
			return def;
		}
		try
		{
			Object o = json.get(key);
			if( o == null )
				return def;
			return Float.parseFloat(o.toString());
		}catch(Exception e)
		{
			Logger.e("JsonUtils GetFloat Exception >> "+key);
			e.printStackTrace();
			return def;
		}
	}
}
