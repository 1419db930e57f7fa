/*
 * Counts completed video ads during the first 24 hours after first init and keeps the counts with
 * DataHelper. Facebook completions get a separate counter. When a count reaches a threshold, a
 * Firebase and a Facebook event are sent, and a flag stored under the event name stops that event
 * from being sent again.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.ad.models.PushType;

import java.util.Date;

public class VideoEvents {

	private static boolean isFirstDay(){
		Date firstLoginDate = LAdsAPI.getFirstInitTime();
		Date currentDate = new Date();

		// 1000*60*60*24 is 86,400,000 ms, which fits in int; the window is measured from LAdsAPI's
		// first init time.
		long dif = currentDate.getTime() - firstLoginDate.getTime();
		return dif <= 1000 * 60 * 60 * 24;
	}

	public static void checkIsVideoLiker(String plat, PushType adType) {
		if (adType != PushType.Video) {
			return;
		}
		// Any exception, for example from a null plat, is swallowed so the ad flow continues.
		try {
			if (isFirstDay()) {
				if("facebook".equals(plat.toLowerCase())){
					String key = "fb_video_success_times__";
					int fb_count = DataHelper.GetInt(key, 0) + 1;
					DataHelper.SetInt(key, fb_count);

					// A Facebook count of 5 sends the 3 and 5 events if they are not yet flagged.
					sendFBVideoFirstEvent(fb_count, 3);
					sendFBVideoFirstEvent(fb_count, 5);
					sendFBVideoFirstEvent(fb_count, 7);
				}

				String key = "video_success_times__";
				int count = DataHelper.GetInt(key, 0) + 1;
				DataHelper.SetInt(key, count);

				String keySend = "__VideoLike__Send__";
				// VideoLike fires once, at the third first-day video.
				if (count >= 3 && DataHelper.GetInt(keySend, 0) != 1) {
					DataHelper.SetInt(keySend, 1);
					PlatManager.CurrentPlat().SendFirebaseLog("VideoLike", "");
					PlatManager.CurrentPlat().SendFacebookLog("VideoLike", "");
				}

				sendVideoFirstEvent(count,7);
				sendVideoFirstEvent(count,10);
				sendVideoFirstEvent(count,13);

			}
		} catch (Exception e) {
		}
	}

	private static void sendVideoFirstEvent(int count,int threshold){
		String keySend = "VideoFirstDayCount_" + threshold;
		// The flag value 1 marks the threshold event as already sent.
		if (count >= threshold && DataHelper.GetInt(keySend, 0) != 1) {
			DataHelper.SetInt(keySend, 1);
			PlatManager.CurrentPlat().SendFirebaseLog(keySend, "");
			PlatManager.CurrentPlat().SendFacebookLog(keySend, "");
		}
	}

	private static void sendFBVideoFirstEvent(int count,int threshold){
		String keySend = "VideoFirstDayFBCount_" + threshold;
		if (count >= threshold && DataHelper.GetInt(keySend, 0) != 1) {
			DataHelper.SetInt(keySend, 1);
			PlatManager.CurrentPlat().SendFirebaseLog(keySend, "");
			PlatManager.CurrentPlat().SendFacebookLog(keySend, "");
		}
	}
}
