/*
 * A static front for analytics that hands stream events and charge events to FirebaseAnalystics.
 * The two stream methods share one filter: with firstGameOnly set to 1, DataCenter.isFirstGame
 * decides whether the event goes out at all.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.DataCenter;

public class Analystics
{
	private static Analystics Instance = new Analystics();
	private Analystics()
	{
	}
	
	public static void Send(String group, String action,String label) {
	}	
	/**
	 * When firstGameOnly is 1 the event is only forwarded during the first game; any other value always
	 * forwards.
	 */
	public static void sendStreamEvent(String group, String action,int firstGameOnly) {
		if( firstGameOnly == 1 ) {
			if( !DataCenter.isFirstGame() ) {
				return;
			}
		}
		FirebaseAnalystics.Send(group, action);
	}	
	/**
	 * Uses the same first-game filter as sendStreamEvent, but action is passed on as a JSON object
	 * string whose keys become separate event parameters.
	 */
	public static void sendStreamEventJson(String group, String action,int firstGameOnly) {
		if( firstGameOnly == 1 ) {
			if( !DataCenter.isFirstGame() ) {
				return;
			}
		}
		FirebaseAnalystics.SendJson(group, action);
	}	
	
	public static void sendViewCharges(String cate, String cjson) {
		FirebaseAnalystics.sendViewCharges(cate, cjson);	}
	
	
	public static void sendCallCharge(String cate, String cjson) {
		FirebaseAnalystics.sendCallCharge(cate, cjson);	}
	
	
	public static void sendChargeSuccess(String cate, String cjson) {
		FirebaseAnalystics.sendChargeSuccess(cate, cjson);	}
	
	public static void SendCampaignLog(String itemId) {
	}
}
