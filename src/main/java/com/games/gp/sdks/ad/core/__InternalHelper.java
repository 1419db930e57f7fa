/*
 * Gates ad display requests for a pool type and screen position, hands ready ads to the current
 * platform, and routes each show's result back to the caller's callback. The static maps are
 * shared state: callMap holds one pending callback per ad key until the play-result listener
 * registered in init fires it; playStatusMap marks a pool busy for three seconds after a dispatch;
 * PosMap remembers the position each ad was shown at for getPos. playResultLogMap and
 * lastSendAction throttle repeated request logs. init must run first, since only its listener
 * delivers success results to callbacks.
 */
package com.games.gp.sdks.ad.core;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action3;
import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.Random;

public class __InternalHelper {
	/**
	 * Keyed by getAdDetailKey; a second show of the same ad before its result arrives overwrites
	 * the earlier callback, which is then never called through the event.
	 */
	private static final HashMap<String, Action<Boolean>> callMap = new HashMap<String, Action<Boolean>>();
	/**
	 * True from a successful dispatch until a 3000 ms timer resets it; a missing entry counts as
	 * not playing.
	 */
	private static final HashMap<PushType, Boolean> playStatusMap = new HashMap<PushType, Boolean>();
	/**
	 * Time in ms of the last request for each pool in the first showAd overload, used to suppress
	 * repeated log entries within 2000 ms.
	 */
	private static final HashMap<PushType, Long> playResultLogMap = new HashMap<PushType, Long>();
	/**
	 * Keyed by plat + "_" + unit id, without the unit type that callMap keys include.
	 */
	private static final HashMap<String, Integer> PosMap = new HashMap<String, Integer>();
	/**
	 * Status last sent to the LT log by the first showAd overload; compared with the current
	 * status to detect repeats.
	 */
	private static String lastSendAction = "";
	/**
	 * Returns 0 when no position was stored. For example, after showAd at position 5 with plat "X"
	 * and unit "u1", getPos("X", "u1") returns 5.
	 */
	static int getPos(String plat, String id) {
		String key = plat + "_" + id;
		if (!PosMap.containsKey(key)) {
			return 0;
		}
		Integer pos = PosMap.get(key);
		if (pos == null) {
			return 0;
		}
		return pos;
	}

	/**
	 * The same key must be built on both sides: showAd stores the callback under it, and the
	 * result listener looks it up from the event's AdDetail.
	 */
	private static String getAdDetailKey(AdDetail data) {
		return data.mAdPlat + "_" + data.mAdUnitType + "_" + data.mAdUnitID;
	}
	public static void init() {
		// Each play result resolves its AdDetail, passes success to the stored callback, then
		// removes it so one show fires its callback once; results for unknown ads or ads without a
		// pending callback are ignored.
		LoadEvents.addPlayResultEvent(new Action3<Boolean, Integer, EventData>() {
			@Override
			public void onResult(Boolean success, Integer pos, EventData data) {
				AdDetail adDetail = PushDataManager.findAdDetail(data.poolType, data.channel, data.unit);
				if (adDetail == null) {
					return;
				}
				String key = getAdDetailKey(adDetail);
				// 指定数据回调
				Action<Boolean> action = callMap.containsKey(key) ? callMap.get(key) : null;
                if (action == null) {
                    return;
                }
                action.onResult(success);
                callMap.remove(key);
			}
		});
		AdHelper.Instance().LoadADConfig();

		// One-time migration guarded by a persisted flag: the VIP state from AdAPIV2 is copied
		// into LAdsAPI once, and later init calls skip it.
		if (DataHelper.GetInt("__vip__fix__", 0) == 0) {
			LAdsAPI.setVIP(AdAPIV2.checkIsVIP());
			DataHelper.SetInt("__vip__fix__", 1);
		}
	}

	/**
	 * Prefix for log event names, so a Video request is logged as "VideoRequest".
	 */
	static String getAdName(PushType poolType) {
		switch (poolType) {
			case AD:
				return "ScreenAd";
			case Banner:
				return "Banner";
			case Native:
				return "Native";
			case Video:
				return "Video";
			default:
				return "unkown";
		}
	}

	/**
	 * Only interstitials (AD) are gated, by requiring position params and a play count not above
	 * the daily maximum. Because the test is strictly greater, with a maximum of 3 and 3 plays a
	 * ready ad is still returned. Other pool types go straight to the ready cache.
	 */
	public static AdDetail getNextPlayAd(int position, PushType poolType) {
		if (poolType == PushType.AD) {
			AdCoverParam param = PushDataManager.findConvertParam(position);
			if (param == null) {
				LoaderManager.notifyLog("位置{0} 没有配置高级选项， 不播放插屏", position);
				return null;
			}
			int playedToday = AdHelper.GetAdPlayedTimesToDayAtPosition(position);
			if (playedToday > param.maxPlayTimeOneDay) {
				LoaderManager.notifyLog("位置{0} 今日播放次数已超过上限{1} / {2}， 不播放插屏",
						position, playedToday, param.maxPlayTimeOneDay);
				return null;
			}
		}
		return LoaderManager.getReadyAd(poolType);
	}

	/**
	 * Checks run in a fixed order, and every rejection calls the callback with false and returns
	 * its status. On success the callback is held in callMap for the play-result event and PLAYING
	 * is returned.
	 */
	public static AdStatus showAd(int position, final PushType poolType,
								  boolean bottom, String bgColor, Action<Boolean> completeCallback) {
        String status = "";
        String plat = "";
        try {
            // 没有数据
            if (!PushDataManager.HasData()) {
                status = "no_data";
                completeCallback.onResult(false);
                return AdStatus.NO_CONFIG;
            }
            // 播放中
            boolean isPlaying = playStatusMap.containsKey(poolType) ? playStatusMap.get(poolType) : false;
			if (isPlaying) {
                status = "playing";
                completeCallback.onResult(false);
                return AdStatus.PLAYING;
			}
            // 播放上限控制
            AdCoverParam adCoverParam = PushDataManager.findConvertParam(position);
            int playedToday = AdHelper.GetAdPlayedTimesToDayAtPosition(position);
            // Applies to every pool type when params exist; missing params pass here, but for AD
            // they are rejected below as NO_ADVANCE.
            if (adCoverParam != null && playedToday > adCoverParam.maxPlayTimeOneDay) {
                LoaderManager.notifyLog("位置{0} 今日播放次数已超过上限{1} / {2}， 不播放广告",
                        position, playedToday, adCoverParam.maxPlayTimeOneDay);
                status = "limit";
                completeCallback.onResult(false);
                return AdStatus.PALY_TIMES_LIMIT;
            }

            // 只有插屏需要进行VIP和概率控制
            if (poolType == PushType.AD) {
                // VIP用户
                if (LAdsAPI.getIsVIP()) {
                    status = "vip";
                    completeCallback.onResult(false);
                    return AdStatus.VIP;
                }
                // 没有配置高级
                if (adCoverParam == null) {
                    LoaderManager.notifyLog("位置{0} 没有配置高级选项， 不播放插屏",position);
                    status = "no_advance";
                    completeCallback.onResult(false);
                    return AdStatus.NO_ADVANCE;
                }
                // 概率控制
                int rate = new Random().nextInt(100) + 1;
                if (rate > adCoverParam.mPushRate) {
                    LoaderManager.notifyLog("位置{0} 今日已播放{1} / {2}次，"
                                    + " 概率控制不播放插屏{3} -> {4}", position,
                            playedToday, adCoverParam.maxPlayTimeOneDay,
                            rate, adCoverParam.mPushRate);
                    status = "no_rate";
                    completeCallback.onResult(false);
                    return AdStatus.RATE_SKIP;
                } else {
                    LoaderManager.notifyLog("位置{0} 今日已播放{1} / {2}次， 概率通过{3} -> {4}, 播放插屏",
                            position, playedToday, adCoverParam.maxPlayTimeOneDay,
                            rate, adCoverParam.mPushRate);
                }
            }
            // 有准备好得数据
            AdDetail adData = LoaderManager.getReadyAd(poolType);
            if (adData == null) {
                completeCallback.onResult(false);
                status = "no_ready";
                LoaderManager.notifyLog("no ready");
                return AdStatus.NO_READY;
            }
            // 指定数据回调
            String key = getAdDetailKey(adData);
            // Registered before dispatch, so a result event fired during ShowAd can still find the
            // callback.
            callMap.put(key, completeCallback);
            PosMap.put(adData.mAdPlat + "_" + adData.mAdUnitID, position);
            adData.bottom = bottom;
            adData.bgColor = bgColor;
            if (poolType == PushType.Banner) {
                BannerController.doCheckReplace(adData);
            }
            PlatManager.CurrentPlat().ShowAd(position, poolType, adData);
            // 国内版本使用后马上从缓存中移除
            if (PlatManager.isCN && poolType != PushType.Banner) {
                LoaderManager.removeReady(poolType, adData);
            }
            plat = adData.mAdPlat;
            status = "play";
            // The busy flag covers the whole pool type, whatever the position, so any request
            // within the next 3000 ms returns PLAYING with status "playing".
            playStatusMap.put(poolType, true);
            GHandler.WaitForMillSeconds(3000, new Action() {
                @Override
                public void onResult(Object arg0) {
                    playStatusMap.put(poolType, false);
                }
            });
            return AdStatus.PLAYING;
		} catch (Exception e) {
            status = "error";
            // Removes the callback if it was already stored, so a later result event cannot call
            // it after it has been told false here.
            callMap.values().remove(completeCallback);
            completeCallback.onResult(false);
            return AdStatus.ERROR;
        } finally {
            // Runs after every return path. plat stays empty unless an ad was dispatched, and
            // status stays empty if getReadyAd or an earlier step threw before a status was set.
            String adName = getAdName(poolType);
            PlatManager.CurrentPlat().SendFacebookLog(adName + "Request", status);
            PlatManager.CurrentPlat().SendFirebaseLog(adName + "Request", status);
            boolean isRepeat = false;
            // A repeat is the same status as the last one sent, and only "playing" or "no_ready"
            // count.
            if (status == lastSendAction && (status == "playing" || status == "no_ready")) {
                isRepeat = true;
            }
            boolean isSendLog = true;
            // "no_data" and "no_advance" are never sent to the LT log.
            if (status == "no_data") {
                isSendLog = false;
                isRepeat = false;
            }
            if (status == "no_advance") {
                isSendLog = false;
                isRepeat = false;
            }
            // A repeated status is dropped when the previous request for this pool came less than
            // 2000 ms earlier. Two "no_ready" requests 500 ms apart send one log; 2500 ms apart
            // send both. The timestamp is updated on every request, so requests every second keep
            // the repeats suppressed.
            if (isSendLog && isRepeat) {
                long now = System.currentTimeMillis();
                long old = playResultLogMap.containsKey(poolType) ? playResultLogMap.get(poolType) : 0;
                if (now - old < 2000) {
                    isSendLog = false;
                }
            }
            playResultLogMap.put(poolType, System.currentTimeMillis());
            if (isSendLog) {
                // Updated only when a log is sent, so suppressed entries don't change the repeat
                // baseline.
                lastSendAction = status;
                PlatManager.CurrentPlat().SendLTLog(plat, poolType, position, adName + "Request", status);
            }
        }
    }

	/**
	 * Same gating and dispatch as the other overload, but it sets offsetX/offsetY instead of
	 * bottom/bgColor. Its finally block sends every status to the LT log with position 0, without
	 * repeat throttling, and leaves lastSendAction and playResultLogMap unchanged.
	 */
	public static AdStatus showAd(int position, final PushType poolType,
								  String x, String y, Action<Boolean> completeCallback) {
        String status = "";
        String plat = "";
	    try {
            // 没有数据
            if (!PushDataManager.HasData()) {
                status = "no_data";
                completeCallback.onResult(false);
                return AdStatus.NO_CONFIG;
            }
            // 播放中
            boolean isPlaying = playStatusMap.containsKey(poolType) ? playStatusMap.get(poolType) : false;
			if (isPlaying) {
                status = "playing";
                completeCallback.onResult(false);
                return AdStatus.PLAYING;
			}
            // 播放上限控制
            AdCoverParam adCoverParam = PushDataManager.findConvertParam(position);
            int playedToday = AdHelper.GetAdPlayedTimesToDayAtPosition(position);
            if (adCoverParam != null && playedToday > adCoverParam.maxPlayTimeOneDay) {
                LoaderManager.notifyLog("位置{0} 今日播放次数已超过上限{1} / {2}， 不播放广告",
                        position, playedToday, adCoverParam.maxPlayTimeOneDay);
                status = "limit";
                completeCallback.onResult(false);
                return AdStatus.PALY_TIMES_LIMIT;
            }

            // 只有插屏需要进行VIP和概率控制
            if (poolType == PushType.AD) {
                // VIP用户
                if (LAdsAPI.getIsVIP()) {
                    status = "vip";
                    completeCallback.onResult(false);
                    return AdStatus.VIP;
                }
                // 没有配置高级
                if (adCoverParam == null) {
                    LoaderManager.notifyLog("位置{0} 没有配置高级选项， 不播放插屏",position);
                    status = "no_advance";
                    completeCallback.onResult(false);
                    return AdStatus.NO_ADVANCE;
                }
                // 概率控制
                int rate = new Random().nextInt(100) + 1;
                if (rate > adCoverParam.mPushRate) {
                    LoaderManager.notifyLog("位置{0} 今日已播放{1} / {2}次，"
                                    + " 概率控制不播放插屏{3} -> {4}", position,
                            playedToday, adCoverParam.maxPlayTimeOneDay,
                            rate, adCoverParam.mPushRate);
                    status = "no_rate";
                    completeCallback.onResult(false);
                    return AdStatus.RATE_SKIP;
                } else {
                    LoaderManager.notifyLog("位置{0} 今日已播放{1} / {2}次， 概率通过{3} -> {4}, 播放插屏",
                            position, playedToday, adCoverParam.maxPlayTimeOneDay,
                            rate, adCoverParam.mPushRate);
                }
            }
            // 有准备好得数据
            AdDetail adData = LoaderManager.getReadyAd(poolType);
            if (adData == null) {
                completeCallback.onResult(false);
                status = "no_ready";
                LoaderManager.notifyLog("no ready");
                return AdStatus.NO_READY;
            }
            // 指定数据回调
            String key = getAdDetailKey(adData);
            callMap.put(key, completeCallback);
            PosMap.put(adData.mAdPlat + "_" + adData.mAdUnitID, position);
            adData.offsetX = x;
            adData.offsetY = y;
            if (poolType == PushType.Banner) {
                BannerController.doCheckReplace(adData);
            }
            PlatManager.CurrentPlat().ShowAd(position, poolType, adData);
            // 国内版本使用后马上从缓存中移除
            if (PlatManager.isCN && poolType != PushType.Banner) {
                LoaderManager.removeReady(poolType, adData);
            }
            plat = adData.mAdPlat;
            status = "play";
            playStatusMap.put(poolType, true);
            GHandler.WaitForMillSeconds(3000, new Action() {
                @Override
                public void onResult(Object arg0) {
                    playStatusMap.put(poolType, false);
                }
            });
            return AdStatus.PLAYING;
        } catch (Exception e) {
            status = "error";
            callMap.values().remove(completeCallback);
            completeCallback.onResult(false);
            return AdStatus.ERROR;
        } finally {
            String adName = getAdName(poolType);
            PlatManager.CurrentPlat().SendFacebookLog(adName + "Request", status);
            PlatManager.CurrentPlat().SendFirebaseLog(adName + "Request", status);
            PlatManager.CurrentPlat().SendLTLog(plat, poolType, 0, adName + "Request", status);
        }
    }

	public static int GetBannerHeight() {
		return PlatManager.CurrentPlat().GetBannerHeight();
	}

	public static boolean IsBannerShown() {
		return PlatManager.CurrentPlat().IsBannerShown();
	}

	public static void HideBanner() {
		BannerController.cancelReplaceLogic();
		PlatManager.CurrentPlat().HideBanner();
	}

	/**
	 * The configured string is empty or "all" (allow all), "none" (allow none), or a
	 * comma-separated list of positions. For "1, 3,x", position 3 returns true after trimming, "x"
	 * is skipped, and position 2 returns false.
	 */
	public static boolean checkCanShowAdEnter(PushType pushType, int position) {
		String str = PushDataManager.getPosStr(pushType);
		if (TextUtils.isEmpty(str)) {
			return true;
		}
		if ("all".equals(str)) {
			return true;
		}
		if ("none".equals(str)) {
			return false;
		}
		try {
			String[] parts = str.split(",");
			for (int i = 0; i < parts.length; ++i) {
                int allowedPos = 0;
                try {
					// An entry that fails to parse matches no position.
					allowedPos = Integer.parseInt(parts[i].trim());
                } catch (Exception e) { continue; }
                if (allowedPos == position) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
