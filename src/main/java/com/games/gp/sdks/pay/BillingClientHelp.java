/*
 * Wraps the Google Play Billing client for one activity. dealInit builds the client with a
 * purchase listener and connects. Product-detail queries fill an in-memory cache keyed by product
 * id, and purchase flows take details from that cache, querying when missing, before launching the
 * billing screen. Requests pass through executeServiceRequest, which runs them at once when
 * connected or after a fresh connection attempt otherwise. A launched purchase's outcome arrives
 * in the dealInit listener, which checks the signature, acknowledges subscriptions and reports to
 * the callback stored by the latest flow; dealInit must precede the query, consume, acknowledge
 * and purchase methods, which all use the client it creates.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BillingClientHelp {
    private Activity mActivity;
    /**
     * Product details keyed by product id, written by every successful detail query and read
     * through getSkuDetail; nothing here removes entries, and a later answer for the same id
     * replaces the earlier one.
     */
    private final HashMap<String, ProductDetails> _skuDetailsMap = new HashMap<String, ProductDetails>();
    private BillingClient mBillingClient;
    /**
     * Public key in Base64, taken from the constructor and passed to Security.verifyPurchase for
     * every purchase update.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Set true only by a setup that answers OK and set false when the service reports
     * disconnection; executeServiceRequest reads it to decide whether to reconnect before running
     * a request.
     */
    private boolean mIsServiceConnected = false;

    public BillingClientHelp(Activity activity, String publicKey) {
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = publicKey;
    }

    /**
     * Builds the client and starts the first connection; callback receives true only when setup
     * answers OK, and it fires from the setup listener rather than before this method returns.
     */
    public void dealInit(@Nullable final Action<Boolean> callback) {
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener((billingResult, purchases) -> {

                    // A null or empty list or any non-OK code is passed to the current payment
                    // callback as a null purchase with the code in the message; for example a code
                    // of 1 gives purchases fail:1.
                    if (purchases == null || purchases.size() == 0 || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                        Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                        if (mPaymentCallback != null)
                            mPaymentCallback.onResult(null, "purchases fail:" + billingResult.getResponseCode());
                        return;
                    }
                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                    // Only the first purchase in the update is verified and reported; any further
                    // entries in the list are ignored.
                    Purchase purcha = purchases.get(0);
                    if (verifyValidSignature(purcha.getOriginalJson(), purcha.getSignature())) {

                        Logger.i("purchase is  " + purcha);
                        // Subscriptions are reported only after acknowledgement, and the
                        // acknowledge callback yields null for a purchase that is not PURCHASED,
                        // is already acknowledged or fails to acknowledge, so the payment callback
                        // then gets a null purchase with an empty message; in-app items go
                        // straight to the callback unacknowledged.
                        if (mcurPayType.equalsIgnoreCase(BillingClient.SkuType.SUBS)){
                            Logger.i("订阅类型");
                            acknowledgePurchase(purcha, new Action<Purchase>() {
                                @Override
                                public void onResult(Purchase purchase) {
                                    if (mPaymentCallback != null)
                                        mPaymentCallback.onResult(purchase, "");
                                    return;
                                }
                            });
                        }else {
                            Logger.i("普通计费点");
                            if (mPaymentCallback != null)
                                mPaymentCallback.onResult(purcha, "");
                            return;
                        }
                        return;
                    }else {
                        // A failed signature check reaches the payment callback as a null purchase
                        // with local verify fail.
                        Logger.i("verifyValidSignature Fail");
                        if (mPaymentCallback != null)
                            mPaymentCallback.onResult(null, "local verify fail");
                        return;
                    }

                })
                .enablePendingPurchases()
                .build();

        startServiceConnection(callback);
    }


    /**
     * Callback receives the purchase only when the acknowledge request answers OK; a purchase that
     * is not PURCHASED or is already acknowledged gets null immediately without any request, and
     * the client is called directly, so no reconnection is tried first.
     */
    public void acknowledgePurchase(final Purchase purchase, final Action<Purchase> callback) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null)
                callback.onResult(null);
            return;
        }

        if (purchase.isAcknowledged()) {
            if (callback != null)
                callback.onResult(null);
            return;
        }

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callback != null)
                        callback.onResult(purchase);
                } else {
                    if (callback != null)
                        callback.onResult(null);
                }
            }
        });
    }

    /**
     * Lists owned purchases of the given product type, such as BillingClient.ProductType.INAPP or
     * SUBS; a non-OK answer or an exception while building the request yields null rather than an
     * empty list.
     */
    public void queryPurchases(final String ProductType, final Action<List<Purchase>> callback) {

        executeServiceRequest(() -> {
            try {
                QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(ProductType)
                        .build();
                mBillingClient.queryPurchasesAsync(purchasesParams, (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (callback != null)
                            callback.onResult(purchases);
                    } else {
                        if (callback != null)
                            callback.onResult(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(null);
            }
        });
    }

    /**
     * Loads details for every configured subscription and in-app product and hands callback one
     * merged map covering both groups.
     */
    public void querySkuDetails(final Action<HashMap<String, ProductDetails>> callback) {
        final boolean hasCallback = (callback != null);
        final HashMap<String, ProductDetails> map = new HashMap<String, ProductDetails>();
        final String[] sub_products = PaymentConfig.getAllMonthProducts();
        final String[] inapp_products = PaymentConfig.getAllNormalProducts();

        int latchCount = 0;
        // One latch count per non-empty group: with both groups configured the count is 2 and the
        // waiting thread resumes after both batch answers; with none it is 0, so the callback
        // fires at once with an empty map.
        if (sub_products.length > 0) latchCount++;
        if (inapp_products.length > 0) latchCount++;

        final CountDownLatch latch = new CountDownLatch(latchCount);
        if (hasCallback) {
            // The wait happens on a pool thread, so the caller returns immediately and the
            // callback runs on that pool thread.
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted wait is swallowed and the callback still runs, possibly
                        // with only part of the map filled.
                        latch.await();
                    } catch (Exception e) {
                    }
                    callback.onResult(map);
                }
            });
        }

        if (sub_products.length > 0) {
            List<String> subList = new ArrayList<String>(Arrays.asList(sub_products));
            querySkuDetailsAsync(true, subList, new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> hashMap) {
                    // Each group merges its answer into the shared map before counting down, so
                    // the waiting thread reads the map only after every counted group has added
                    // its entries.
                    map.putAll(hashMap);
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                    }
                }
            });
        }
        if (inapp_products.length > 0) {
            List<String> inappList = new ArrayList<String>(Arrays.asList(inapp_products));

            querySkuDetailsAsync(false, inappList, new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> hashMap) {
                    map.putAll(hashMap);
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Returns a cached detail synchronously when present; otherwise queries this one product,
     * typed SUBS when isSku is true and INAPP otherwise, caches the first detail returned and
     * passes it on, or passes null when the list is null or empty.
     */
    public void querySkuDetailsAsync(final String productId, boolean isSku, final Action<ProductDetails> callback) {

        Logger.i("querySkuDetailsAsync productId >> " + productId);
        ProductDetails cacheSku = getSkuDetail(productId);
        if (cacheSku != null) {
            if (callback != null)
                callback.onResult(cacheSku);
            return;
        }
        executeServiceRequest(() -> {
            QueryProductDetailsParams.Builder skuDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();

            if (isSku) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
            } else {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
            }

            skuDetailsParamsBuilder.setProductList(products);
            QueryProductDetailsParams queryProductDetailsParams = skuDetailsParamsBuilder.build();
            Logger.i("querySkuDetailsAsync >> run");
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {

                    if (billingResult == null)
                        Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + null);
                    else
                        Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                    ProductDetails skuDetails = null;
                    if (list != null && list.size() > 0) {
                        skuDetails = list.get(0);
                        if (skuDetails != null) {
                            Logger.i(skuDetails.getProductId() + " >> " + skuDetails.toString());
                            cacheSkuDetails(skuDetails);
                        }
                    }
                    if (callback != null)
                        callback.onResult(skuDetails);
                }
            });
        });
    }

    /**
     * 查询所有的计费点详情
     */
    public void querySkuDetailsAsync(boolean isSku, final List<String> products, final Action<HashMap<String, ProductDetails>> callback) {

        Logger.i("querySkuDetailsAsync isSub >> " + isSku);
        Logger.i("querySkuDetailsAsync products >> " + Arrays.deepToString(products.toArray()));
        // A fresh map per call, filled first from the cache and then from the store's answer, and
        // handed to callback only from the response listener.
        final HashMap<String, ProductDetails> map = new HashMap<String, ProductDetails>();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {

                // Only ids missing from the cache are requested, so repeated calls for known ids
                // add nothing to the request.
                List<String> unCacheItems = new ArrayList<String>();
                for (int i = 0; i < products.size(); i++) {
                    String id = products.get(i);
                    ProductDetails skuDetail = getSkuDetail(id);
                    if (skuDetail != null) {
                        map.put(id, skuDetail);
                    } else {
                        unCacheItems.add(id);
                    }
                }

                QueryProductDetailsParams.Builder skuDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                List<QueryProductDetailsParams.Product> results = new  ArrayList<>();
                for(String productId : unCacheItems){
                    // All ids in one call share a type, SUBS when isSku is true and INAPP
                    // otherwise, so subscriptions and in-app items need separate calls, as
                    // querySkuDetails does.
                    results.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(isSku ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build());
                }
                skuDetailsParamsBuilder.setProductList(results);
                QueryProductDetailsParams queryProductDetailsParams = skuDetailsParamsBuilder.build();
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                        if (billingResult == null)
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + null);
                        else
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                ProductDetails sku = list.get(i);
                                Logger.i( sku.getProductId() + " >> " + sku);
                                // Every returned detail is cached as well as added to the map, so
                                // later single or batch queries for the same id are served from
                                // the cache.
                                cacheSkuDetails(sku);
                                map.put(sku.getProductId(), sku);
                            }
                        }
                        if (callback != null)
                            callback.onResult(map);
                    }
                });
            }
        });
    }

    /**
     * Consumes an in-app purchase by its token through executeServiceRequest; the listener
     * receives the client's raw result and nothing is reported when the token is rejected apart
     * from that result.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        executeServiceRequest(() -> {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(purchaseToken);
            mBillingClient.consumeAsync(consumeParams.build(), listener);
        });
    }

    /**
     * Uses cached details when present; otherwise queries the single product with the type chosen
     * by subItem, caches the first result and continues, reporting detail null when nothing comes
     * back. The purchase outcome itself arrives later through the dealInit listener, not through
     * this call.
     */
    public void initiatePurchaseFlow(boolean subItem, final String skuId, final Action2<Purchase, String> callback) {
        ProductDetails skuDetail = getSkuDetail(skuId);

        if (skuDetail == null) {
            try{
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(subItem ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();

                // This detail query calls the client directly rather than through
                // executeServiceRequest, and an exception thrown while building or sending it is
                // reported as detail null.
                mBillingClient.queryProductDetailsAsync( queryProductDetailsParams,
                       new ProductDetailsResponseListener() {
                           @Override
                           public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                               if (list.size() == 0) {
                                   if (callback != null)
                                       callback.onResult(null, "detail null");
                                   return;
                               }

                               ProductDetails sku = list.get(0);

                               cacheSkuDetails(sku);
                               _initiatePurchaseFlow(sku, callback);
                           }
                       }
                );
            }catch (Throwable throwable){
                throwable.printStackTrace();
                if (callback != null)
                    callback.onResult(null, "detail null");
            }

        } else {
            _initiatePurchaseFlow(skuDetail, callback);
        }
    }
    /**
     * Type of the most recently launched purchase, set in _initiatePurchaseFlow and read by the
     * dealInit listener to choose whether to acknowledge; a later launch overwrites it.
     */
    private String mcurPayType = "";

    /**
     * Stores the callback as the payment callback and records the product type before launching,
     * because the purchase listener reads both once the billing screen returns.
     */
    private void _initiatePurchaseFlow(final ProductDetails skuDetail, final Action2<Purchase, String> callback) {
        try {

            if (skuDetail == null) {
                if (callback != null)
                    callback.onResult(null, "detail null");
                return;
            }
            executeServiceRequest(() -> {
                mPaymentCallback = callback;
                ProductDetailsParams.Builder productDetail = ProductDetailsParams.newBuilder();
                productDetail.setProductDetails(skuDetail);
                mcurPayType = BillingClient.ProductType.INAPP;
                // A subscription needs an offer token, and the first offer listed in the details
                // is the one used; in-app products launch without one.
                if (BillingClient.ProductType.SUBS.equalsIgnoreCase(skuDetail.getProductType())){
                    mcurPayType = BillingClient.ProductType.SUBS;
                    productDetail.setOfferToken(skuDetail.getSubscriptionOfferDetails().get(0).getOfferToken());
                    Logger.i("setOfferToken 0 ="+skuDetail.getSubscriptionOfferDetails().get(0).getOfferToken());
                }

                List<ProductDetailsParams> productDetailsList = new ArrayList<>();
                productDetailsList.add(productDetail.build());

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsList)
                                .build();

                // The launch result is not examined here; success or failure comes back only
                // through the purchase listener set in dealInit.
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult(null, "ex: " + e.getMessage());
        }
    }

    public void initiateMonthPurchaseFlow(final String skuId, final String oldSku, final Action2<Purchase, String> callback) {
        try {
            ProductDetails skuDetails = getSkuDetail(skuId);
            // Only the cache is consulted here; an id whose details were never queried is reported
            // as detail null without asking the store.
            if (skuDetails == null) {
                if (callback != null)
                    callback.onResult(null, "detail null");
                return;
            }

            Logger.i("initiatePurchaseFlow >> " + skuDetails.toString());
            Logger.i("oldSku >> " + oldSku);

            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult(null, "ex: " + e.getMessage());
        }
    }

    /**
     * Callback of the most recent purchase flow; each launch replaces it, so the listener always
     * reports to whichever caller launched last, and it stays null until a flow has launched.
     */
    private Action2<Purchase, String> mPaymentCallback = null;

    /**
     * Decides from cached details when available, otherwise by whether the id appears in the
     * configured subscription list; any exception, such as a null productId during the list check,
     * gives false.
     */
    public boolean isSubsSku(String productId) {
        boolean isSub = false;
        try {
            ProductDetails skuDetail = getSkuDetail(productId);
            if (skuDetail == null) {
                String[] ids = PaymentConfig.getAllMonthProducts();
                if(ids != null && ids.length != 0){
                    for (int i = 0; i < ids.length; i++) {
                        if (productId.equals(ids[i])) {
                            isSub = true;
                            break;
                        }
                    }
                }
            } else{
                isSub = BillingClient.ProductType.SUBS.equals(skuDetail.getProductType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSub;
    }

    private void cacheSkuDetails(ProductDetails skuDetails) {
        _skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
    }

    protected ProductDetails getSkuDetail(String sku) {
        if (_skuDetailsMap.containsKey(sku))
            return _skuDetailsMap.get(sku);

        return null;
    }

    /**
     * Rebuilds an older SkuDetails object from JSON saved in shared storage under the product id;
     * a missing or empty entry or a parse failure gives null.
     */
    private SkuDetails getCacheSku(String sku) {
        SkuDetails result = null;
        try {
            String json = DataCenter.GetStringFromSp(sku, "");
            if (TextUtils.isEmpty(json))
                return null;

            result = new SkuDetails(json);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>
     * Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    private boolean areSubscriptionsSupported() {
        // Any exception, including one from a client that dealInit has not yet built, yields
        // false.
        boolean isSupport = false;
        try {
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult == null)
                return false;

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            }
            isSupport = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupport;
    }

    /**
     * If a service connection has been established, runnable will be executed immediately.
     * Otherwise, runnable will be executed once onBillingSetupFinished() is called.
     */
    private void executeServiceRequest(final Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // When disconnected, each call starts its own connection attempt, and the runnable
            // runs whether setup reported true or false.
            startServiceConnection(new Action<Boolean>() {
                @Override
                public void onResult(Boolean obj) {
                    if (runnable != null)
                        runnable.run();
                }
            });
        }
    }


    /**
     * Only an OK setup sets the connected flag, and only disconnection clears it; a failed setup
     * just reports false to callback.
     */
    private void startServiceConnection(final Action<Boolean> callback) {
        Logger.i("startServiceConnection >>");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (callback != null)
                        callback.onResult(false);
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (callback != null)
                        callback.onResult(true);
                } else {
                    if (callback != null)
                        callback.onResult(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }
        });
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    public boolean verifyValidSignature(String signedData, String signature) {

        Logger.i("verifyValidSignature");
        try {

            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e("ContentValues",  "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
}
