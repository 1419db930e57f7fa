/*
 * Builds Firebase Analytics events from strings and JSON and logs them. Send, SendJson and
 * SendCampaignLog pack a Bundle whose "category" entry holds the event name and post it as
 * MSG_SEND_LOG through the HandlerAble message path. OnHandlerMessage later hands it to DoSend for
 * logging. The three charge methods instead build item bundles and call logEvent directly on the
 * calling thread. The FirebaseAnalytics instance sits in a static field that Init creates once and
 * DoSend tries to create again if it is still missing.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAnalystics extends HandlerAble{
	/**
	 * Stays null until Init succeeds; while it is null, DoSend drops events.
	 */
	private static FirebaseAnalytics Analytics = null;
	/**
	 * The single handler instance that receives the queued MSG_SEND_LOG messages; every static
	 * send method posts through it.
	 */
	private static FirebaseAnalystics Instance = new FirebaseAnalystics();
	private static final int MSG_SEND_LOG = 1;
	private FirebaseAnalystics()
	{}
	
	public static void Init(Activity activity) {
		// Once an instance exists, later calls keep it. If getInstance fails the field stays null,
		// so a later call can try again. The activity argument is not used; the context comes from
		// AdSDKApi.GetContext().
		if( Analytics != null ) return;
		
		try {
			Analytics = FirebaseAnalytics.getInstance(AdSDKApi.GetContext());
		}catch(Throwable e) {
			e.printStackTrace();
		}
		
	}
	public static void StartActivity(Activity activity) {
	}

	public static void StopActivity(Activity activity) {
	}
	public static void Send(String group, String action) {
		Logger.d("FireabaseAnalys:"+group+" , "+action);
		Bundle bd = new Bundle();
		bd.putString("category", group);
		bd.putString("action", action);
		
		// The bundle travels as msg.obj and is logged later by DoSend on the handler's thread.
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = bd;
		Instance.SendMessage(msg);
	}
	public static void SendJson(String group, String action) {
		Logger.d("FireabaseAnalys:"+group+" , "+action);
		Bundle bd = new Bundle();
		bd.putString("category", group);
		try {
        	// Each top-level key of action becomes a string parameter, so
        	// {"level":3,"mode":"hard"} gives level="3" and mode="hard". A key named "category"
        	// would replace group. If action is not valid JSON, the exception is caught and the
        	// event still goes out with only its category.
        	JSONObject  jsonObject = new JSONObject(action);
        	Iterator<String>  it = jsonObject.keys();
        	while(it.hasNext()) {
        		String key = it.next();
        		String value = jsonObject.optString(key, "");        		
        		bd.putString(key, value);
        	}
        	   	
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = bd;
		Instance.SendMessage(msg);
	}
	
	/**
	 * Takes "category" as the event name and removes it from the bundle so it is not also sent as
	 * a parameter; every other entry becomes an event parameter.
	 */
	private void DoSend(Bundle bd) {
		if( Analytics == null ) {
			Init(AdSDKApi.GetContext());
		}
		// Still null after the retry means initialization failed, and the event is dropped.
		if( Analytics == null ) return;
		String group = bd.getString("category");
		bd.remove("category");
		try {
			Analytics.logEvent(group, bd);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_LOG:
			Bundle d = (Bundle)msg.obj;
			DoSend(d);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Logs VIEW_SEARCH_RESULTS with one item bundle per array element, with cate as the item list.
	 * Each element needs id, name, price and index, and index is sent as the quantity. An empty
	 * array logs nothing. A missing field or an unparsable number aborts the whole event in the
	 * catch.
	 */
	public static void sendViewCharges(String cate, String cjson) {
		try {	
	        ArrayList<Bundle> products = new ArrayList<Bundle>();	        
	        JSONArray  jsonArray = new JSONArray(cjson);
	        if (jsonArray.length() == 0) {
	        	return;
	        }
        	
        	for(int i = 0;i<jsonArray.length();i++) {
        		JSONObject item = jsonArray.getJSONObject(i);
        		Bundle product = new Bundle();
        		product.putString(FirebaseAnalytics.Param.ITEM_ID, item.getString("id"));  
	            product.putString(FirebaseAnalytics.Param.ITEM_NAME,item.getString("name"));
	            // For example, price "0.99" becomes 0.99 and index "2" becomes quantity 2; the
	            // currency is fixed to USD.
	            product.putDouble(FirebaseAnalytics.Param.PRICE,Double.parseDouble(item.getString("price")));
	            product.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
	            product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(item.getString("index")));
	            products.add(product);
        	}	        
	        Bundle bd = new Bundle();
	        bd.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
	        bd.putString(FirebaseAnalytics.Param.ITEM_LIST, cate);
	        Analytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs ADD_TO_CART for a single item built the same way from one JSON object; cate is not
	 * used.
	 */
	public static void sendCallCharge(String cate, String cjson) {
		try {
			JSONObject  item = new JSONObject(cjson);
	        
	        Bundle product = new Bundle();
	        product.putString(FirebaseAnalytics.Param.ITEM_ID, item.getString("id"));  
	        product.putString(FirebaseAnalytics.Param.ITEM_NAME,item.getString("name"));
	        product.putDouble(FirebaseAnalytics.Param.PRICE,Double.parseDouble(item.getString("price")));
	        product.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
	        product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(item.getString("index")));
	        ArrayList<Bundle> products = new ArrayList<Bundle>();
	        products.add(product);
	        Bundle bd = new Bundle();
	        bd.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
	        Analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bd);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs ECOMMERCE_PURCHASE for one item. The item's price is reused as the event VALUE, and
	 * affiliation is fixed to "Game"; cate is not used.
	 */
	public static void sendChargeSuccess(String cate, String cjson) {
		try {
			ArrayList<Bundle> products = new ArrayList<Bundle>();
			JSONObject  item = new JSONObject(cjson);
	        Bundle product = new Bundle();
	        product.putString(FirebaseAnalytics.Param.ITEM_ID, item.getString("id"));  
	        product.putString(FirebaseAnalytics.Param.ITEM_NAME,item.getString("name"));
	        product.putDouble(FirebaseAnalytics.Param.PRICE,Double.parseDouble(item.getString("price")));
	        product.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
	        product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(item.getString("index")));
	        products.add(product);
	        Bundle bd = new Bundle();
	        bd.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
	        bd.putString(FirebaseAnalytics.Param.AFFILIATION, "Game");
	        bd.putDouble(FirebaseAnalytics.Param.VALUE,Double.parseDouble(item.getString("price")));
	        bd.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
	        Analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Queues an event named "Campaign" whose only parameter is the item id.
	 */
	public static void SendCampaignLog(String itemId) {
		Bundle bd = new Bundle();
		bd.putString("category", "Campaign");
		bd.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = bd;
		Instance.SendMessage(msg);
	}
	
	
}
