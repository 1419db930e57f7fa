/*
 * Chooses which ad units of a pool to load by walking the pool's configured list in order. A unit
 * is kept only when it still has plays left today (banners skip this check), is not in the fail
 * list, is not loading or ready, and is under its retry limit. The Items, Readys and Loadings maps
 * and the fail records come from ILoader. LoaderManager calls NeedCacheNext to decide whether to
 * load, getNextLoadItems to pick a batch and getNextReadyAd to serve an ad. Retry limits and batch
 * sizes are read per pool from DataHelper, each defaulting to 3.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Loader_ECPM extends ILoader {
    private HashMap<PushType, Integer> loadIndexMap = new HashMap<>();

    /**
     * True while the item may still be retried: with the default limit of 3, fail counts 0, 1 and
     * 2 pass and 3 stops further loads. The platform matched below lowers the limit to 2.
     */
    private boolean checkIsFailTimeLimit(PushType type, AdDetail item) {
        int times = DataHelper.GetInt("retryTimes_" + type.value,3);
        if(item.mAdPlat.equals("huaweiad")) {
            times = 2;
        }
        // Failures are counted per item, while the limit is read per pool.
        int failedTimes = getLoadFailTimes(item);
        return failedTimes < times;
    }

    private int getBatchSize(PushType type) {
        // Upper bound on the candidates sent in one load request; the default is 3.
        return DataHelper.GetInt("batchSize_" + type.value, 3);
    }

    private boolean checkCanLoad(PushType type, AdDetail item) {
        // Banners skip the daily play limit; other pools drop items that have used up today's
        // plays.
        if(type != PushType.Banner) {
            if(!AdHelper.isPushItemHasPlayTimeToday(item)) {
                return false;
            }
        }
        if(isInFailList(type, item)) {
            return false;
        }
        if(isInLoadings(type, item)) {
            return false;
        }
        if(isInReadyList(type, item)) {
            return false;
        }
        // An item that passes every earlier filter is still refused once its failures reach the
        // limit.
        return checkIsFailTimeLimit(type, item);
    }

    /**
     * Uses the same filter as getNextLoadItems but stops at the first match, so it only answers
     * whether any candidate exists.
     */
    @Override
    public boolean CheckCanLoadAd(PushType type) {
        List<AdDetail> items = null;
        if(Items().containsKey(type)) {
            items = Items().get(type);
        }
        List<AdDetail> validItems = new ArrayList<>();
        if(items != null && items.size() !=0) {
            for(int i = 0; i < items.size(); i++) {
                AdDetail item = items.get(i);
                boolean canLoad = checkCanLoad(type, item);
                if(canLoad) {
                    validItems.add(item);
                    break;
                }
            }
        }
        return validItems.size() > 0;
    }

    @Override
    public List<AdDetail> getNextLoadItems(PushType type) {
        List<AdDetail> items = null;
        if(Items().containsKey(type)) {
            items = Items().get(type);
        }
        List<AdDetail> batch = null;
        if(items != null && items.size() !=0) {
            batch = new ArrayList<>();
            // Walks items in list order and stops once the batch reaches the pool's size; with a
            // batch size of 3 and five loadable items, only the first three are returned.
            for(int i = 0; i < items.size(); i++) {
                AdDetail item = items.get(i);
                boolean canLoad = checkCanLoad(type, item);
                if(canLoad) {
                    batch.add(item);
                    if(batch.size() >= getBatchSize(type)) {
                        break;
                    }
                }
            }
            if(batch.size() == 0) {
                LoaderManager.notifyLog(type + " 广告池暂时没有可以缓存的广告");
            }else {
                LoaderManager.notifyLog(type + " 存在可请求广告 " + batch.get(0).mAdUnitID);
            }
        }
        return batch;
    }

    /**
     * Banner wants cache only when nothing is ready or loading; other pools keep filling until
     * ready plus loading reaches 3, so 2 ready and 0 loading still returns true.
     */
    @Override
    public boolean NeedCacheNext(PushType type) {
        List<AdDetail> items = null;
        if(Items().containsKey(type)) {
            items = Items().get(type);
        }
        // A pool with no config never needs caching, which ends every load chain for it at
        // startLoad's first check.
        if(items == null || items.size() ==0) {
            return false;
        }
        List<AdDetail> ready = null;
        List<AdDetail> load = null;
        if(Readys.containsKey(type)) {
            ready = Readys.get(type);
        }
        if(Loadings.containsKey(type)) {
            load =Loadings.get(type);
        }
        int pushCount = 0;
        if(ready != null) {
            pushCount += ready.size();
        }
        if(load != null) {
            pushCount += load.size();
        }
        if(type == PushType.Banner) {
            if(pushCount == 0) {
                return true;
            }
        } else {
            if(pushCount < 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs a snapshot of each item in the pool: ready, loading, or failed with its fail count and
     * whether it sits in the fail list.
     */
    @Override
    public void printStatus(PushType type) {
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog(">>>>>>>>>> 广告池 {0} 的当前状态开始 <<<<<<<<<<", type);
        List<AdDetail> items = null;
        if(Items().containsKey(type)) {
            items = Items().get(type);
        }
        if(items == null || items.size() == 0) {
            LoaderManager.notifyLog("广告池 {0}没有广告配置数据", type);
            return;
        }
        List<AdDetail> readys = null;
        if(Readys.containsKey(type)) {
            readys = Readys.get(type);
        }
        if(readys == null) {
            readys = new ArrayList<>();
        }
        for(AdDetail item : items) {
            if(isInReadyList(type, item)) {
                LoaderManager.notifyLog("[{0}, {1}, {2}] 缓存成功", item.mAdPlat, item.mAdUnitID, item.mAdUnitECPM);
            }else {
                if(isInLoadings(type, item)) {
                    LoaderManager.notifyLog("[{0}, {1}, {2}] 缓存中", item.mAdPlat, item.mAdUnitID, item.mAdUnitECPM);
                }else {
                    int failedTimes = getLoadFailTimes(item);
                    getLastLoadFailTime(item);
                    LoaderManager.notifyLog("[{0}, {1}, {2}] 失败: {3}, 失败列表? {4}",
                            item.mAdPlat, item.mAdUnitID, item.mAdUnitECPM,
                            failedTimes, isInFailList(type, item)
                    );
                }
            }
        }
        if(readys == null || readys.size() ==0) {
            LoaderManager.notifyLog("广告池{0}没有加载好的广告位", type);
        }
        LoaderManager.notifyLog(">>>>>>>>>> 广告池 {0} 的当前状态结束 <<<<<<<<<<", type);
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
    }

    @Override
    public AdDetail getNextReadyAd(PushType type) {

        List<AdDetail> items = null;
        if(Readys.containsKey(type)) {
            items = Readys.get(type);
        }
        if(items == null || items.size() ==0) {
            return null;
        }
        // The entry at index 0 is returned without being removed; LoaderManager takes played items
        // out through RemoveReady.
        return items.get(0);

    }
}
