/*
 * Reports ad-config and login outcomes as Firebase events, with one success and one failure event
 * name for each. Each method returns early when useModule is false; the registration method sends
 * nothing.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

public class NetChecker {
    
    /**
     * Checked by every method; nothing in the code shown changes it from true.
     */
    private static boolean useModule = true;
    
    public static void SendAdConfigResult(boolean success) {
        if(!useModule) {
            return;
        }
        
        if(success) {
        	FirebaseAnalystics.Send("AdConfig_Success", "");
        }else {
        	FirebaseAnalystics.Send("AdConfig_Fail", "");
        }
        
    }
    
    public static void SendRegResult(boolean success) {
        if(!useModule) {
        	return ;
        }
        
        
    }
    
    public static void SendLoginResult(boolean success) {
        if(!useModule) {
            return;
        }
        
        if(success) {
        	FirebaseAnalystics.Send("Login_Success", "");
        }else {
        	FirebaseAnalystics.Send("Login_Fail", "");
        }
        
    }
}
