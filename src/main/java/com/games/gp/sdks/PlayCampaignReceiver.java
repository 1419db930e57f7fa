/*
 * Receives a broadcast carrying a "referrer" extra of key=value pairs joined by "&" and stores
 * each pair through GlobalHelper.setChannelValue.
 */
package com.games.gp.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class PlayCampaignReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			
			if (extras != null) {
				// referrer 形如 key1=value1&key2=value2
				String referrer = extras.getString("referrer");
				Log.e("Unity", "referrer=="+referrer);
				if(TextUtils.isEmpty(referrer)){
					return;
                }

				// The broadcast may come before any activity: bind the preferences to this context.
				DataCenter.InitSp(context);
				// Empty segments, as in "a=1&&b=2", are skipped by the check below.
				String[] referrerList = referrer.split("&");
				if (referrerList == null || referrerList.length == 0) {
					return;
				}
				for (int i = 0; i < referrerList.length; i++) {
					String str = referrerList[i];
                    if(!TextUtils.isEmpty(str) && str.contains("=")){
                        // String.split drops trailing empty strings, so "utm=" yields one element
                        // and is skipped, and "a=b=c" stores only "b" for key "a".
                        String[] item = str.split("=");
                        if (item != null && item.length >= 2) {
                            GlobalHelper.setChannelValue(item[0].trim(), item[1].trim());
                            Log.d("Unity", "referrer="+item[0].trim()+" = "+item[1].trim());
                        }
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
