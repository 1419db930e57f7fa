/*
 * Wraps the Google Play billing helper to initialize billing, look up product prices, run
 * purchases and answer whether products are currently owned. dealInit builds the helper and then,
 * on the UI thread, tryInit connects, loads product details and scans existing subscription and
 * one-time purchases. A buy goes from the billing flow to a server check on a worker thread and
 * then, only if the server accepts it, to consumption, with the result sent back on the UI thread.
 * Purchases seen in the startup scan and in completed buys are kept in purchaseMap, which the
 * ownership check reads.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GooglePay extends PayBase {

    /**
     * 初始化计费模块
     */
    @Override
    protected void dealInit(Activity activity) {
        // Falls back to an empty id when the config has no googlePayId entry.
        String googlePayId = DataCenter.GetStringFromConfig("googlePayId", "");

        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity, googlePayId);
        // tryInit is posted instead of called directly, so it runs on the UI thread after mHelp
        // has been assigned.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                tryInit();
            }
        });
    }

    private void tryInit() {
        try {
            // Each step runs inside the previous step's callback: product details load only after
            // a successful connection, and both purchase scans start only after details have
            // loaded.
            mHelp.dealInit(success -> {
                if (!success) {
                    Logger.i("dealInit >> 计费初始化失败");
                } else {
                    Logger.i("dealInit >> 计费初始化成功");
                    mHelp.querySkuDetails((list) -> {
                        Logger.i("dealInit >> 漏单查询");
                        // Subscriptions in the PURCHASED state are recorded for the ownership
                        // check and, when their signature verifies, acknowledged. The result of
                        // the acknowledgement is ignored.
                        mHelp.queryPurchases("subs", purchasesList -> {
                            Logger.i("dealInit >> 订阅漏单查询 >>> OnResult >>");
                            if (purchasesList == null || purchasesList.size() == 0) {
                                return;
                            }
                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase purchase = purchasesList.get(i);
                                if (purchase != null) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        String productId = purchase.getProducts().get(0);
                                        Logger.i("订阅已购买:" + productId
                                                + ", " + purchase.getProducts().size());
                                        // The map is keyed by the first product id of the
                                        // purchase, so a later purchase with the same id replaces
                                        // the earlier entry. The entry is stored before the
                                        // signature check.
                                        purchaseMap.put(productId, purchase);
                                        Logger.i("订阅已购买:" + purchase);

                                        if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                            Logger.i("verifyValidSignature Fail");
                                        } else {
                                            mHelp.acknowledgePurchase(purchase, billingResult -> {
                                            });
                                        }
                                    }
                                }
                            }
                        });
                        // One-time purchases in the PURCHASED state are recorded; when the
                        // signature verifies, the game is told through dealMissOrder, while an
                        // invalid signature only skips that notification.
                        mHelp.queryPurchases("inapp", purchasesList -> {
                            Logger.i("dealInit >> 普通计费点漏单查询 >>> OnResult >>");
                            if (purchasesList == null || purchasesList.size() == 0) {
                                return;
                            }

                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase purchase = purchasesList.get(i);
                                if (purchase != null) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        String productId = purchase.getProducts().get(0);
                                        purchaseMap.put(productId, purchase);
                                        Logger.i("普通已购买:" + purchase);
                                        if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                            Logger.i("verifyValidSignature Fail");
                                            continue;
                                        }
                                        dealMissOrder(productId);
                                    }
                                }
                            }
                        });
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stays null until dealInit runs, which is why the entry points below check it before use.
     */
    private BillingClientHelp mHelp = null;
    /**
     * Product id to latest known purchase, filled by the startup scans and by dealBuy, and read by
     * doCheckMulMonthValidate.
     */
    private HashMap<String, Purchase> purchaseMap = new HashMap<>();

    @Override
    protected ProductDetails getProductDetails(String productId) {
        // Returns null until billing is set up or when the helper has no details for this id.
        if (mHelp == null)
            return null;
        com.android.billingclient.api.ProductDetails skuDetail = mHelp.getSkuDetail(productId);
        if (skuDetail == null)
            return null;

        // These defaults are returned when the product has no usable offer, giving a price of 0
        // and the currency "-".
        long priceMicros = 0;
        String currencyCode = "-";
        // For subscriptions only the first pricing phase of the first offer is used; for example a
        // phase of 990000 micros in "USD" yields mPriceAmountMicros 990000 and mPriceCurrencyCode
        // "USD".
        if (skuDetail.getProductType().equalsIgnoreCase("subs")) {
            List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetail.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                PricingPhase pricingPhase = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);

                currencyCode = pricingPhase.getPriceCurrencyCode();
                priceMicros = pricingPhase.getPriceAmountMicros();
            }

        } else {
            //普通
            OneTimePurchaseOfferDetails detail = skuDetail.getOneTimePurchaseOfferDetails();
            if (detail != null) {
                currencyCode = detail.getPriceCurrencyCode();
                priceMicros = detail.getPriceAmountMicros();
            }
        }

        ProductDetails result = new ProductDetails();
        result.mDescription = skuDetail.getDescription();
        result.mPriceAmountMicros = priceMicros;
        result.mPriceCurrencyCode = currencyCode;
        result.mTitle = skuDetail.getTitle();
        return result;
    }

    @Override
    protected void dealBuy(final String productId, final PayCallback callback) {
        // Without a helper the buy fails at once with the initialization-failed reason.
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(productId, "初始化失败");
            }
            return;
        }
        Logger.i(productId);
        mHelp.initiatePurchaseFlow(false, productId, new Action2<Purchase, String>() {

            @Override
            public void onResult(final Purchase purchase, final String msg) {
                // With no callback the purchase is neither recorded, checked nor consumed.
                if (callback == null)
                    return;
                if (purchase == null) {
                    // A null purchase from the flow is reported as a failure with an empty reason;
                    // the message from the helper is not passed on.
                    callback.OnFail(productId, "");
                } else {
                    // Built before the check so that OnSuccess can receive goodsId, orderId and
                    // the purchase state as a JSON string.
                    final JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("goodsId", productId);
                        resultJson.put("orderId", purchase.getOrderId());
                        resultJson.put("state", purchase.getPurchaseState());
                    } catch (Throwable ignored) {
                    }
                    purchaseMap.put(productId, purchase);
                    // payCheck does a blocking HTTP post, so it runs on the thread pool and not on
                    // the thread that delivered the purchase.
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("gpOrderId __ " + purchase.getOrderId());
                            Logger.i("token __ " + purchase.getPurchaseToken());
                            Boolean checkResult = payCheck(productId, purchase, callback);
                            Logger.i("checkResult " + checkResult);
                            // When the server rejects the purchase nothing is consumed and neither
                            // OnSuccess nor OnFail is called here; payCheck has already reported
                            // the outcome through onCheckResult.
                            if (checkResult) {
                                mHelp.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(final BillingResult billingResult, String s) {
                                        // The consume result arrives on a billing thread, so the
                                        // game callback is moved back to the UI thread; response
                                        // code 0 means the consume succeeded.
                                        GlobalHelper.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (billingResult.getResponseCode() == 0) {
                                                    Logger.i("消耗成功");
                                                    callback.OnSuccess(resultJson.toString());
                                                } else {
                                                    Logger.i("消耗失败");
                                                    callback.OnFail(productId, "checkError");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });


                }
            }
        });
    }

    @Override
    protected void doCheckMulMonthValidate(List<String> multasks, Action2<String, Boolean> callback) {
        // Without a helper every requested id is reported as not owned.
        if (mHelp == null) {
            Logger.i("计费模块初始化失败");
            for (String productId : multasks) {
                callback.onResult(productId, false);
            }
            return;
        }
        Purchase purchase;
        // Answers from purchaseMap alone, without querying billing: an id counts as owned only if
        // a stored purchase for it is in the PURCHASED state, and each id gets exactly one
        // callback.
        for (int multi = 0; multi < multasks.size(); multi++) {
            String multId = multasks.get(multi);
            if (purchaseMap.containsKey(multId))
                purchase = purchaseMap.get(multId);
            else
                purchase = null;
            if (purchase != null && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                callback.onResult(multId, true);
            } else
                callback.onResult(multId, false);
        }
    }

    /**
     * Sends the purchase and its price to the pay-check server and returns true only when the
     * reply has status 1. onCheckStart runs before any work and onCheckResult always runs in the
     * finally block, so the caller hears the outcome even when an exception occurs. If there are
     * no product details, the exception from skuDetail is caught and the result stays false.
     */
    private Boolean payCheck(String productId, Purchase purchase, PayCallback callback) {
        String productName = "";
        String currencySymbol = "-";
        double dCurrencyAmount = 0;
        boolean result = false;
        String msg = "";
        try {
            callback.onCheckStart();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            jsonObject.put("RESPONSE_CODE", purchase.getPurchaseState());
            jsonObject.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            jsonObject.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
            jsonObject.put("platOid", purchase.getOrderId());
            com.android.billingclient.api.ProductDetails skuDetail = mHelp.getSkuDetail(productId);
            long priceMicros = 0;
            productName = skuDetail.getName();

            if (skuDetail.getProductType().equalsIgnoreCase("subs")) {
                List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetail.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    PricingPhase pricingPhase = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0);

                    currencySymbol = pricingPhase.getPriceCurrencyCode();
                    priceMicros = pricingPhase.getPriceAmountMicros();
                }

            } else {
                //普通
                OneTimePurchaseOfferDetails detail = skuDetail.getOneTimePurchaseOfferDetails();
                if (detail != null) {
                    currencySymbol = detail.getPriceCurrencyCode();
                    priceMicros = detail.getPriceAmountMicros();
                }
            }

            jsonObject.put("currency_symbol", currencySymbol);
            Logger.i("currency_symbol: " + currencySymbol);
            // Converts micros to units with two decimals using a US locale so the separator is a
            // dot; for example 4990000 micros becomes "4.99", which is parsed back to 4.99 for
            // dCurrencyAmount.
            String currency_amount = String.format(Locale.US, "%.2f", priceMicros / 1000000f);
            jsonObject.put("currency_amount", currency_amount);
            Logger.i("currency_amount: " + currency_amount);
            try {
                dCurrencyAmount = Double.parseDouble(currency_amount);
            } catch (Exception ignored) {
            }

            // The price for this id comes from the cached charge table and is sent as "0" when the
            // id is missing.
            HashMap<String, String> map = DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());
            String price = "0";
            if (map.containsKey(productId))
                price = map.get(productId);
            jsonObject.put("price", price);
            Logger.i("price: " + price);

            String res = GPHttp.postString(GlobalHelper.getUserImpl().getPayCheckUrl(), "", jsonObject);

            // An empty reply leaves the result false with an empty message, and any status other
            // than 1 passes the server's msg on.
            if (!TextUtils.isEmpty(res)) {
                Logger.e(URLConfig.getUrlPaycheck() + " 从服务器获取到数据>>" + res);
                jsonObject = new JSONObject(res);
                int status = jsonObject.optInt("status", 0);
                if (status == 1) {
                    result = true;
                } else {
                    msg = jsonObject.optString("msg", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.onCheckResult(result, msg, purchase.getOrderId(), dCurrencyAmount,
                    productName, productId, currencySymbol, purchase.getOriginalJson(), purchase.getSignature());
        }
        return result;
    }
}
