/*
 * Handles a notification tap by passing the intent's extras to the game. If AdSDKApi already has a
 * context the extras go straight through Utils.sendParamToGame; otherwise ShellMainActivity is
 * started with the extras copied in. The activity finishes itself in both cases.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.shell.ShellMainActivity;

public class NotifactionReceiver extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("NotifactionReceiver onCreate");
		Bundle intentBundle = getIntent().getExtras();
		if(AdSDKApi.GetContext()!=null){
			Utils.sendParamToGame(AdSDKApi.GetContext(), intentBundle);
		}else{
			Intent gameIntent = new Intent(this, ShellMainActivity.class);
			
			if(intentBundle != null) {
				
				for (String key : intentBundle.keySet()) {
					
					// Copies each value through getString, so non-string extras arrive as null.
					gameIntent.putExtra(key, intentBundle.getString(key));
				}
			}
			startActivity(gameIntent);
		}	
		finish();
		
    	
		
	}

	

}
