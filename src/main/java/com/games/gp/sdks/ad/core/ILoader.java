/*
 * Base for ad loaders that tracks, per pool type, which units are loading, ready or recently
 * failed. Items fetches the pool lists from PushDataManager.copyAds on first use. loadResult moves
 * a unit out of Loadings and into or out of Fails, and keeps a failure count per platform and
 * unit, while addReady files loaded units by ECPM. Subclasses choose what to load and show through
 * the abstract methods. AdDetail defines no equals, so every list and map here matches units by
 * reference.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class ILoader {

    protected HashMap<PushType, List<AdDetail>> _items = new HashMap<>();

    protected HashMap<PushType, List<AdDetail>> Readys = new HashMap<>();
    protected HashMap<PushType, List<AdDetail>> Fails = new HashMap<>();
    protected HashMap<PushType, List<AdDetail>> Loadings = new HashMap<>();

    private HashMap<AdDetail, Long> failTimeMap = new HashMap<>();
    private HashMap<String, Integer> LoadFailTimesMap = new HashMap<>();

    /**
     * Fetches again whenever the map is empty, so a loader with no pools asks PushDataManager on
     * each call.
     */
    protected HashMap<PushType, List<AdDetail>> Items() {

        if (_items == null || _items.size() == 0) {
            _items = PushDataManager.copyAds();
        }

        return _items;
    }

    public void addReady(PushType type, AdDetail item) {
        Logger.i("addReady: " + type + ", " + item);

        // Units with no plays left today are not added.
        if (!AdHelper.isPushItemHasPlayTimeToday(item)) return;

        List<AdDetail> details;

        if (Readys.containsKey(type)) {
            details = Readys.get(type);
        } else {
            details = new ArrayList<>();
            Readys.put(type, details);
        }

        details.add(item);

        Logger.i(type + " Readys size: " + Readys.size());

        // Sorts highest ECPM first after each add. The sort is stable, so units with equal ECPM
        // keep their order of arrival.
        Collections.sort(details, new Comparator<AdDetail>() {
            @Override
            public int compare(AdDetail o1, AdDetail o2) {
                if (o1.mAdUnitECPM > o2.mAdUnitECPM)
                    return -1;
                else if (o1.mAdUnitECPM < o2.mAdUnitECPM)
                    return 1;
                return 0;
            }
        });

    }

    /**
     * Returns false when the type has no list or the list is left empty.
     */
    public boolean RemoveReady(PushType type, AdDetail item) {
        if (!Readys.containsKey(type)) return false;
        List<AdDetail> details = Readys.get(type);
        details.remove(item);
        return details.size() > 0;
    }

    public abstract AdDetail getNextReadyAd(PushType type);

    public abstract boolean NeedCacheNext(PushType type);

    public abstract boolean CheckCanLoadAd(PushType type);

    public abstract List<AdDetail> getNextLoadItems(PushType type);

    public abstract void printStatus(PushType type);

    public void AddLoading(PushType type, AdDetail item) {
        List<AdDetail> details;

        if (!Loadings.containsKey(type)) {
            details = new ArrayList<>();
            Loadings.put(type, details);
        } else {
            details = Loadings.get(type);
        }

        // A unit that is already loading is not added twice.
        if (details.contains(item)) return;

        details.add(item);
    }

    public List<AdDetail> getReadys(PushType type) {

        if (!Readys.containsKey(type)) return null;

        return Readys.get(type);
    }

    /**
     * A null item is ignored. Either result clears the unit's failure timestamp and its Loadings
     * entry before the outcome is recorded.
     */
    public void loadResult(boolean isSuccess, PushType type, final AdDetail item) {

        if (item == null) return;

        failTimeMap.remove(item);

        if (Loadings.containsKey(type)) {
            Loadings.get(type).remove(item);
        }

        List<AdDetail> details;

        if (Fails.containsKey(type)) {
            details = Fails.get(type);
        } else {
            details = new ArrayList<>();
            Fails.put(type, details);
        }

        // Failure counts are keyed by platform and unit ID, so the same unit shares one count
        // across pool types.
        String key = item.mAdPlat + "_" + item.mAdUnitID;

        if (isSuccess) {
            LoadFailTimesMap.remove(key);

            LoaderManager.notifyLog("{0}, 加载成功[{1}, {2}]， 清除失败次数", key, type, item.mAdUnitType);

            details.remove(item);
        } else {
            int times = 0;
            if (LoadFailTimesMap.containsKey(key)) {
                times = LoadFailTimesMap.get(key);
            }

            ++times;

            LoadFailTimesMap.put(key, times);

            LoaderManager.notifyLog("{0}, 加载失败[{1}, {2}]， 当前失败次数为: {3}", key, type, item.mAdUnitType, times);

            // Seconds since the epoch, read by checkLoadTimeBetweenLimit.
            failTimeMap.put(item, System.currentTimeMillis() / 1000L);

            details.add(item);

            final List<AdDetail> fails = details;
            // Each failure adds one entry to Fails and schedules removal of one entry 30 seconds
            // later. If a success removed it first, the timer does nothing.
            GHandler.WaitForMillSeconds(30 * 1000, new Action() {
                @Override
                public void onResult(Object obj) {
                    if (!fails.contains(item)) {
                        return;
                    }

                    LoaderManager.notifyLog("[{0}, {1}]失败30s, 被移除失败列表", item.mAdUnitType, item.mAdUnitID);

                    fails.remove(item);

                }
            });
        }
    }

    protected boolean isInLoadings(PushType type, AdDetail item) {
        if (!Loadings.containsKey(type)) return false;

        return Loadings.get(type).contains(item);
    }

    protected boolean isInFailList(PushType type, AdDetail item) {
        if (!Fails.containsKey(type)) return false;

        return Fails.get(type).contains(item);
    }

    protected boolean isInReadyList(PushType type, AdDetail item) {
        if (!Readys.containsKey(type)) return false;

        return Readys.get(type).contains(item);
    }

    protected int getLoadFailTimes(AdDetail item) {
        String key = item.mAdPlat + "_" + item.mAdUnitID;
        if (!LoadFailTimesMap.containsKey(key)) return 0;

        return LoadFailTimesMap.get(key);
    }

    /**
     * Removes the failure counts of the pool's units, in memory and the preference keys built as
     * plat_unit.
     */
    protected void resetLoadFailTimes(PushType poolType) {
        LoaderManager.notifyLog("{0} 广告控制被重置", poolType);

        List<AdDetail> items = null;
        if (Items().containsKey(poolType)) {
            items = Items().get(poolType);
        }

        // A pool with no units leaves all counts untouched.
        if (items == null || items.size() == 0) return;

        for (AdDetail item : items) {
            String key = item.mAdPlat + "_" + item.mAdUnitID;
            DataHelper.remove(key);
            LoadFailTimesMap.remove(key);
        }
    }

    protected long getLastLoadFailTime(AdDetail item) {
        // -1 means no failure is recorded, or the last load succeeded.
        if (!failTimeMap.containsKey(item)) return -1;

        return failTimeMap.get(item);
    }

    /**
     * True while the last failure is under 30 seconds old: a failure at second 1000 checked at
     * 1020 gives 20, so true. With no failure the difference is the current time plus one, so
     * false.
     */
    protected boolean checkLoadTimeBetweenLimit(AdDetail item) {
        long startTime = getLastLoadFailTime(item);
        long endTime = (int) (System.currentTimeMillis() / 1000L);

        return endTime - startTime < 30;
    }
}
