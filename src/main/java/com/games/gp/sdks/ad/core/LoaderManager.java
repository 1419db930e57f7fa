/*
 * Drives ad preloading for each pool. startInit registers load, play, show and close listeners
 * with LoadEvents, then starts loading for every PushType except Null. startLoad asks the loader
 * for a batch of candidates, sends them to the current platform, marks each one as loading and
 * arms a 60-second timeout that records a failure and loads again. The load listener records
 * readiness, cancels that item's timeout and reports the outcome to the loader; if the pool still
 * needs cache, it starts another load right away or after a minute. The single loader, the timeout
 * map and LoadAdEvent are static state shared by all these paths.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.Action3;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoaderManager {

    /**
     * Each pool and item pair in a batch is passed to these listeners just before the batch goes
     * to the platform; the list is public, so other code can add to it.
     */
    public static List<Action2<PushType, AdDetail>> LoadAdEvent = new ArrayList<>();

    /**
     * Lazily creates the loader, and every call in this class goes through here, so all pools
     * share one Loader_ECPM.
     */
    private static ILoader mLoader() {
        if(_loader == null) {
            _loader = new Loader_ECPM();
        }
        return _loader;
    }

    /**
     * Keyed by pool and ad unit ID, so two pools loading the same unit each keep their own timer.
     */
    private static HashMap<String, Runnable> loadTimeoutTimers = new HashMap<>();
    private static ILoader _loader = null;

    public static void removeReady(PushType type, AdDetail item) {
        mLoader().RemoveReady(type, item);
    }

    public static void startInit() {

        final Action2<Boolean, EventData> loadCB = new Action2<Boolean, EventData>() {
            @Override
            public void onResult(Boolean aBoolean, EventData eventData) {
                // The item is looked up by pool, channel and unit; a null result takes the failure
                // branch even when the load succeeded.
                final AdDetail item = PushDataManager.findAdDetail(eventData.poolType, eventData.channel, eventData.unit);
                Logger.i("onResult " + aBoolean + ", " + item + ", " + eventData.poolType + ", " + eventData.channel + ", " + eventData.unit);
                if(aBoolean && item != null) {
                    mLoader().addReady(eventData.poolType, item);

                    int index = PushDataManager.findAdDetailIndex(eventData.poolType, item);
                    String adName = __InternalHelper.getAdName(eventData.poolType) + "_FirstHit";
                    // A stored flag per pool name makes the FirstHit log fire once: the first
                    // successful load in a pool logs that item's config index and sets the flag to
                    // 1.
                    if(DataHelper.GetInt(adName, 0) == 0) {
                        PlatManager.CurrentPlat().SendFirebaseLog(adName, index + "");
                        DataHelper.SetInt(adName, 1);
                    }
                    // Banner loads notify BannerController instead of sending the "loaded" log.
                    if(eventData.poolType == PushType.Banner) {
                        BannerController.onBannerLoaded();
                    }else {
                        PlatManager.CurrentPlat().SendLTLog(eventData.channel, eventData.poolType, 0, "loaded",  eventData.unit);
                    }
                }else {
                    __InternalHelper.getAdName(eventData.poolType);
                    PlatManager.CurrentPlat().SendLTLog(eventData.channel, eventData.poolType, 0, eventData.code + "_" + eventData.message,  eventData.unit);
                }
                // 停止加载超时函数处理
                if(item != null && loadTimeoutTimers.containsKey(eventData.poolType + "_" + item.mAdUnitID)) {
                    Runnable run = loadTimeoutTimers.get(eventData.poolType + "_" + item.mAdUnitID);
                    if(run != null) {
                        notifyLog("[{0}, {1}, {2}], 加载结果{3} 取消加载超时等待", item.mAdPlat, item.mAdUnitType, item.mAdUnitID, aBoolean);
                        GlobalHelper.removeWait(run);
                    }
                    loadTimeoutTimers.remove(eventData.poolType + "_" + item.mAdUnitID);
                }

                // The loader records the outcome before NeedCacheNext below counts this pool's
                // ready and loading items.
                mLoader().loadResult(aBoolean, eventData.poolType, item);
                if(mLoader().NeedCacheNext(eventData.poolType)) {
                    if(mLoader().CheckCanLoadAd(eventData.poolType)) {
                        startLoad(eventData.poolType, "startInit > loadCB > NeedCacheNext > CheckCanLoadAd");
                    }else {
                        notifyLog("当前没有可以加载的广告， 等1分钟之后进行重新尝试");
                        if(eventData.channel.equalsIgnoreCase("huaweiad")) {
                            // 华为广告不等待, 直接重新请求
                            startLoad(eventData.poolType, "startInit > loadCB > huaweiad");
                        }else {
                            // 60000 ms is one minute; after the wait the same pool is tried again,
                            // and startLoad reschedules itself once more if there are still no
                            // candidates.
                            GHandler.WaitForMillSeconds(60000L, new Action() {
                                @Override
                                public void onResult(Object o) {
                                    startLoad(eventData.poolType, "startInit > loadCB > wait60");
                                }
                            });
                        }
                    }
                }else {
                    notifyLog("广告池{0}, 不需要加载广告", eventData.poolType);
                }
                mLoader().printStatus(eventData.poolType);
            }
        };

        final Action3<Boolean, Integer, EventData> PlayCallback = new Action3<Boolean, Integer, EventData>() {
            @Override
            public void onResult(Boolean aBoolean, Integer pos, EventData data) {

                String adName = __InternalHelper.getAdName(data.poolType);
                AdDetail item = PushDataManager.findAdDetail(data.poolType, data.channel, data.unit);
                // Success and failure both log under the pool's ad name plus a PlaySuccess or
                // PlayFail suffix, once with the channel as the value and once with the channel in
                // the event name.
                if(aBoolean && item != null) {
                    PlatManager.CurrentPlat().SendFirebaseLog(adName + "PlaySuccess", data.channel);
                    PlatManager.CurrentPlat().SendFirebaseLog(adName + "PlaySuccess_" + data.channel, "");
                    PlatManager.CurrentPlat().SendFacebookLog(adName + "PlaySuccess", data.channel);
                    PlatManager.CurrentPlat().SendLTLog(data.channel, data.poolType, pos, "1",  data.unit);

                    VideoEvents.checkIsVideoLiker(data.channel, data.poolType);
                }else {
                    PlatManager.CurrentPlat().SendFirebaseLog(adName + "PlayFail", data.channel);
                    PlatManager.CurrentPlat().SendFirebaseLog(adName + "PlayFail_" + data.channel, "");
                    PlatManager.CurrentPlat().SendFacebookLog(adName + "PlayFail", data.channel);
                    PlatManager.CurrentPlat().SendLTLog(data.channel, data.poolType, pos, data.code + "_" + data.message,  data.unit);
                }

                // Play counts rise only on success with a known item, both for the position and
                // for the item today.
                if(item != null) {
                    if(aBoolean) {
                        // 记录播放次数, 用来做控制使用
                        AdHelper.AddAdPlayedTimesToDayAtPosition(pos);
                        AdHelper.AddPushItemAlreadyPlayTimesToday(item);
                    }

                    // Unless isCN is set, a played non-Banner item leaves the ready list, which
                    // lowers the count NeedCacheNext checks.
                    if(!PlatManager.isCN && data.poolType != PushType.Banner) {
                        mLoader().RemoveReady(data.poolType, item);
                    }
                    notifyLog("[{0}, {1}, {2}, {3}] 播放成功, 已播放次数为: {4} / {5}",data.poolType, item.mAdPlat, item.mAdUnitID, item.mAdUnitECPM, AdHelper.GetPushItemAlreadyPlayTimesToday(item), item.mAdUnitLimit);
                }

                mLoader().printStatus(data.poolType);
            }
        };

        Action2<Integer, EventData> ShowCallback = new Action2<Integer, EventData>() {
            @Override
            public void onResult(Integer pos, EventData data) {
                String adName = __InternalHelper.getAdName(data.poolType);
                PlatManager.CurrentPlat().SendLTLog(data.channel, data.poolType, pos, adName,  data.unit);
            }
        };

        Action2<Integer, EventData> CloseCallback = new Action2<Integer, EventData>() {
            @Override
            public void onResult(Integer pos, EventData data) {
                // Closing an ad re-checks the pool and starts a load when ready plus loading items
                // are below the pool's threshold.
                if(mLoader().NeedCacheNext(data.poolType)) {
                    startLoad(data.poolType, "startInit > CloseEvent NeedCacheNext");
                }
            }
        };



        // Registered before the loads below start, so their results reach loadCB.
        LoadEvents.addLoadResultEvent(loadCB);
        LoadEvents.addPlayResultEvent(PlayCallback);
        LoadEvents.addShowEvent(ShowCallback);
        LoadEvents.addCloseEvent(CloseCallback);


        // Starts one load chain for each pool type, skipping Null.
        for(PushType type : PushType.values()) {
            if(type != PushType.Null) {
                startLoad(type, "startInit");
            }
        }

    }


    static void notifyLog(String format, Object... args) {
        // Uses MessageFormat, so the placeholders are {0}, {1} and so on, and numbers are
        // formatted with grouping; for example, 12345 prints as 12,345.
        notifyLog(MessageFormat.format(format, args));
    }

    static void notifyLog(String log) {
        LogHelper.logI(log);
    }

    /**
     * Stops early when the pool is full enough; otherwise it sends one batch to the platform and
     * arms a timeout for each item in it.
     */
    static void startLoad(final PushType poolType, String location) {
        if(!mLoader().NeedCacheNext(poolType)) {
            notifyLog("当前不需要再缓存广告， 本次请求终止[" + poolType +"]");
            return;
        }
        // Returns null for a pool with no config and an empty list when every item is filtered
        // out; both cases lead to the one-minute retry.
        final List<AdDetail> items = mLoader().getNextLoadItems(poolType);
        if(items == null || items.size() == 0) {
            notifyLog("当前没有可以缓存的广告版位， 本次请求终止[" + poolType +"]， 等1分钟之后进行重新尝试");

            GHandler.WaitForMillSeconds(60000L, new Action() {
                @Override
                public void onResult(Object o) {
                    startLoad(poolType, "startLoad > wait60 > no items");
                }
            });
            return;
        }
        if(LoadAdEvent != null) {
            for(AdDetail item : items) {
                for(Action2<PushType, AdDetail> action : LoadAdEvent) {
                    action.onResult(poolType, item);
                }
            }
        }
        // The platform receives the whole batch in one call, before the items are marked as
        // loading.
        PlatManager.CurrentPlat().LoadAd(poolType, items);
        for(final AdDetail item : items) {
            mLoader().AddLoading(poolType, item);

            // 这里一定要版位的加载记录都已经记录了之后再触发计时函数, 因为计时函数中会将Loading移除队列
            Runnable run = GHandler.WaitForMillSeconds(60000L, new Action() {
                @Override
                public void onResult(Object o) {
                    notifyLog("[{0}, {1}, {2}] 加载超时， 尝试下一家加载", item.mAdPlat, item.mAdUnitType, item.mAdUnitID);
                    // On timeout the item counts as a failed load, its key is dropped and a new
                    // load begins, so the pool moves on to the next candidates.
                    mLoader().loadResult(false, poolType, item);
                    loadTimeoutTimers.remove(poolType + "_" + item.mAdUnitID);
                    startLoad(poolType, "startLoad > wait60 > timeout");
                }
            });
            // Stored under the same key loadCB builds, so a result that arrives in time can cancel
            // this runnable.
            loadTimeoutTimers.put(poolType + "_" + item.mAdUnitID, run);
        }
    }

    public static AdDetail getReadyAd(PushType type) {
        // Returns the pool's first ready item without removing it, or null when none is ready.
        return mLoader().getNextReadyAd(type);
    }

    public static List<AdDetail> getReadys(PushType type) {
        return mLoader().getReadys(type);
    }
}
