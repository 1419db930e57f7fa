/*
 * Holds the lists of normal and monthly product ids set through Payment.setProducts. The getters
 * return them with null and empty entries removed.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfig {
    /**
     * 所有支持的普通计费点
     */
    protected static String mAllNormalProducts[] = null;
    /**
     * 所有支持的月卡计费点
     */
    protected static String mAllMonthProducts[] = null;

    static String[] getAllNormalProducts() {
        return removeEmpty(mAllNormalProducts);
    }

    static String[] getAllMonthProducts() {
        return removeEmpty(mAllMonthProducts);
    }

    /**
     * Always returns a new array and never null; a null or empty input gives a zero-length array,
     * and for example {"a", "", null, "b"} becomes {"a", "b"}.
     */
    private static String[] removeEmpty(String[] ary) {
        List<String> datas = new ArrayList<>();
        if (ary != null && ary.length > 0) {
            for (String item : ary) {
                if (!TextUtils.isEmpty(item)) {
                    datas.add(item);
                }
            }
            return datas.toArray(new String[0]);
        }

        return new String[0];
    }
}
