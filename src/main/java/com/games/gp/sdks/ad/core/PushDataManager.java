/*
 * Keeps ad data in static maps for the process. Conversion parameters are keyed by position, ad
 * pools are keyed by PushType, and a position string is kept per type. addAdPoolDatas fills the
 * pools and sort orders them by eCPM, which the lookups then rely on. checkCanPlayToday combines
 * these maps with AdHelper's daily play counters.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PushDataManager {
    /**
     * Keyed by AdCoverParam.position, so a later item with the same position replaces the earlier
     * one.
     */
    private static HashMap<Integer, AdCoverParam> mConvertParams = new HashMap<>();
    private static HashMap<PushType, List<AdDetail>> mAdMap = new HashMap<>();
    private static HashMap<PushType,String> mPosControl = new HashMap<>();

    public static void addConvertItem(AdCoverParam item){
        // Null items are ignored rather than stored.
        if(item == null){
            return;
        }
        mConvertParams.put(item.position,item);
    }

    public static AdCoverParam findConvertParam(int position){
        if(!mConvertParams.containsKey(position)){
            return null;
        }

        return mConvertParams.get(position);
    }

    /**
     * The position string for a type is always replaced by the latest call, while pools
     * accumulate.
     */
    public static void addAdPoolDatas(PushType type,List<AdDetail> data,String posStr){
        if(mAdMap.containsKey(type)){
            // An existing pool is appended to, so repeated loads can hold duplicate entries.
            mAdMap.get(type).addAll(data);
        }else{
            // The caller's list is stored as is, so later appends for this type also change that
            // list.
            mAdMap.put(type,data);
        }

        mPosControl.put(type,posStr);
    }

    /**
     * Returns an empty string for an unknown type and a trimmed string otherwise.
     */
    public static String getPosStr(PushType type){
        if(!mPosControl.containsKey(type)){
            return "";
        }

        return mPosControl.get(type).trim();
    }

    public static void sort(){
        Set<PushType> types = mAdMap.keySet();
        Iterator<PushType> iterator = types.iterator();

        while (iterator.hasNext()) {
            PushType type = iterator.next();
            List<AdDetail> pool = mAdMap.get(type);
            // 按eCPM从高到低排序
            Collections.sort(pool, new Comparator<AdDetail>() {
                @Override
                public int compare(AdDetail o1, AdDetail o2) {
                    if(o1.mAdUnitECPM > o2.mAdUnitECPM){
                        return -1;
                    }else if(o1.mAdUnitECPM < o2.mAdUnitECPM){
                        return 1;
                    }
                    return 0;
                }
            });

            StringBuilder stringBuilder = new StringBuilder();
            // Builds one log entry per pool listing its entries in their new order.
            stringBuilder.append("广告池["+type+"]的排序为： \n\r");
            Iterator<AdDetail> iterator1 = pool.iterator();
            while (iterator1.hasNext()){
                AdDetail d = iterator1.next();
                stringBuilder.append("\t"+d.toString());
                stringBuilder.append("\n\r");
            }

            LogHelper.logI(stringBuilder.toString());
        }




    }

    /**
     * Returns the first entry matching both platform and unit id, so after sort the highest-eCPM
     * match wins; null means no pool or no match.
     */
    public static AdDetail findAdDetail(PushType type,String plat,String unitId){
        if(!mAdMap.containsKey(type)){
            return null;
        }

        List<AdDetail> pool = mAdMap.get(type);
        if(pool == null){
            return null;
        }

        Iterator<AdDetail> iterator = pool.iterator();
        while (iterator.hasNext()){
            AdDetail dt = iterator.next();
            if(dt.mAdPlat.equals(plat) && dt.mAdUnitID.equals(unitId)){
                return dt;
            }
        }

        return  null;
    }

    public static int findAdDetailIndex(PushType type,AdDetail adDetail){
        if(!mAdMap.containsKey(type)){
            return -1;
        }

        List<AdDetail> pool= mAdMap.get(type);
        // indexOf uses AdDetail.equals, and it returns -1 for an unknown type or a missing entry;
        // after sort the index is the eCPM rank.
        return pool.indexOf(adDetail);
    }

    /**
     * A missing or empty pool means false. AD type also needs a conversion parameter for the
     * position and plays below its daily cap; with maxPlayTimeOneDay 3 and 3 plays today it
     * returns false. Otherwise it is true once any pool entry still has plays left today.
     */
    static boolean checkCanPlayToday(int position, PushType pushType){
        if(!mAdMap.containsKey(pushType)){
            return false;
        }

        List<AdDetail> pool = mAdMap.get(pushType);
        if(pool == null || pool.size() == 0){
            return false;
        }

        if(pushType == PushType.AD){
            AdCoverParam param = findConvertParam(position);
            if(param == null){
                return false;
            }

            if(AdHelper.GetAdPlayedTimesToDayAtPosition(position) >= param.maxPlayTimeOneDay){
                return false;
            }
        }

        Iterator<AdDetail> iterator1 = pool.iterator();
        while (iterator1.hasNext()){
            AdDetail detail =iterator1.next();
            if(AdHelper.isPushItemHasPlayTimeToday(detail)){
                return true;
            }
        }

        return false;
    }

    public static boolean HasData(){
        return mAdMap.size() > 0;
    }

    /**
     * Each type gets a new list, but the AdDetail objects are shared with the stored pools.
     */
    public static HashMap<PushType, List<AdDetail>> copyAds(){
        HashMap<PushType, List<AdDetail>> res = new HashMap<>();

        Set<PushType> types = mAdMap.keySet();
        for (PushType t: types) {
            res.put(t,new ArrayList<AdDetail>());
            List<AdDetail> ads = mAdMap.get(t);

            res.get(t).addAll(ads);
        }

        return res;
    }

}
