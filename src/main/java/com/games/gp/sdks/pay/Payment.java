/*
 * Static facade that the game calls for payments. Every path goes through getPayLogic, which on
 * first use creates one GooglePay and starts its initialization with the current activity. Buy
 * wraps the game's boolean callback in a PayCallback that also records the payment session and
 * sends analytics events at each stage.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.PayLogManager;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.applog.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Payment {

    /**
     * Single shared implementation, created lazily by getPayLogic.
     */
    private static GooglePay mPayImpl = null;

    /**
     * Initialization uses GlobalHelper's current activity, so the activity passed to InitPay is
     * not read.
     */
    private static PayBase getPayLogic() {
        if (mPayImpl == null) {
            mPayImpl = new GooglePay();
            mPayImpl.InitPay(GlobalHelper.getmCurrentActivity());
        }
        return mPayImpl;
    }

    public static void InitPay(Activity activity) {
        getPayLogic();
    }

    /**
     * A single id is wrapped in a one-element list and checked through the same path as several
     * ids.
     */
    public static void CheckMonthValidate(String productId, Action2<String, Boolean> callback) {
        List<String> list = new ArrayList<>();
        list.add(productId);
        CheckMonthsValidate(list, callback);
    }

    private static void CheckMonthsValidate(List<String> multasks, Action2<String, Boolean> callback) {
        Logger.e("CheckMonthValidate");
        // A null or empty list returns without invoking the callback at all.
        if (multasks == null || multasks.size() == 0)
            return;

        getPayLogic().CheckMulMonthValidate(multasks, callback);
    }

    public static void Buy(final String productId, boolean fromGame, final Action<Boolean> cb) {
        // cb receives true only after a successful server check and consume, and false on every
        // OnFail; a rejected server check ends the log session in onCheckResult without calling
        // cb.
        PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(String goodsId) {
                if (cb != null) {
                    cb.onResult(true);
                }
                Logger.d("Buy OnSuccess " + productId);
                PayLogManager.addRetStatus(0, "success");
                FirebaseAnalystics.Send("Payment", "sucess");
                AppLog.reportSDKEvents("_paySuccess", productId);
            }

            @Override
            public void OnFail(String goodsId, String reason) {
                Logger.d("Buy OnFail " + goodsId + "__" + reason);
                if (cb != null) {
                    cb.onResult(false);
                }
                PayLogManager.addError(reason);
                PayLogManager.endSession();
                FirebaseAnalystics.Send("Payment", "fail");
                AppLog.reportSDKEvents("_payFail", productId);
            }

            @Override
            public void onCheckStart() {
                PayLogManager.startCheck();
                FirebaseAnalystics.Send("Payment", "check");
            }

            @Override
            public void onCheckResult(boolean checkResult, String errorStr, String iapTransactionIdentifier,
                                      Double currency_amount, String productName, String productId,
                                      String currency_symbol, String receipt, String signature) {
                PayLogManager.endCheck(checkResult, errorStr);
                if (checkResult) {
                    FirebaseAnalystics.Send("Payment", "check_success");
                } else {
                    try {
                        FirebaseAnalystics.Send("Payment", "check_fail");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PayLogManager.endSession();
            }
        };

        // The log session is opened before the buy so that the check and result events recorded by
        // the callback belong to it; both OnFail and onCheckResult close it.
        PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), -1, productId
                , "", "gp");
        FirebaseAnalystics.Send("Payment", "start");
        getPayLogic().Buy(productId, callback);
    }


    /**
     * 功能描述：获取商品详情
     */
    public static ProductDetails GetProductDetail(String productId) {
        // Does not create the implementation, so details are null until something else has
        // triggered initialization.
        if (mPayImpl == null)
            return null;
        return mPayImpl.getProductDetails(productId);
    }

    /**
     * The default price is returned whenever details are unavailable; otherwise the price is
     * formatted by getDisplayPrice.
     */
    public static String getProductPrice(String productId, String default_price) {
        ProductDetails detail = GetProductDetail(productId);
        if (detail == null)
            return default_price;
        return detail.getDisplayPrice();
    }


    /**
     * The arrays are stored as given; PaymentConfig removes empty entries only when they are read.
     */
    public static void setProducts(String[] normalProducts, String[] monthProducts) {
        PaymentConfig.mAllNormalProducts = normalProducts;
        PaymentConfig.mAllMonthProducts = monthProducts;

        Logger.e("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.e("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if (PaymentConfig.mAllNormalProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        if (PaymentConfig.mAllMonthProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
    }

    /**
     * 充值漏单后需要回调，此方法主要用于通知游戏增加
     */
    public static void registerMissorderCB(Action<String> action) {
        // Creates and initializes the implementation if needed. Missed orders found before this
        // call are not delivered.
        getPayLogic().setMissOrderCB(action);
    }
}
