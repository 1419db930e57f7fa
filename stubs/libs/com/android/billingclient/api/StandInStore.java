// Stand-in for Google Play Billing (com.android.billingclient): the store's holdings, empty (unpaid) unless a test's own call puts them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StandInStore {
    private static final HashMap<String, ProductDetails> sProducts = new HashMap<>();
    private static final HashMap<String, List<Purchase>> sPurchases = new HashMap<>();

    private StandInStore() {
    }

    public static synchronized void putProduct(ProductDetails details) {
        sProducts.put(details.getProductType() + "/" + details.getProductId(), details);
    }

    public static synchronized void putPurchase(String productType, Purchase purchase) {
        List<Purchase> list = sPurchases.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            sPurchases.put(productType, list);
        }
        list.add(purchase);
    }

    public static synchronized void clear() {
        sProducts.clear();
        sPurchases.clear();
    }

    static synchronized ProductDetails product(String productType, String productId) {
        return sProducts.get(productType + "/" + productId);
    }

    static synchronized List<ProductDetails> products(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : asked) {
            ProductDetails details = product(p.getProductType(), p.getProductId());
            if (details != null)
                list.add(details);
        }
        return list;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> list = sPurchases.get(productType);
        return list == null ? new ArrayList<Purchase>() : new ArrayList<>(list);
    }

    static synchronized Purchase purchase(String productType, String productId) {
        for (Purchase p : purchases(productType)) {
            if (p.getProducts().contains(productId))
                return p;
        }
        return null;
    }

    static synchronized void acknowledge(String purchaseToken) {
        for (List<Purchase> list : sPurchases.values()) {
            for (Purchase p : list) {
                if (p.getPurchaseToken().equals(purchaseToken))
                    p.markAcknowledged();
            }
        }
    }

    static synchronized void consume(String purchaseToken) {
        for (List<Purchase> list : sPurchases.values()) {
            for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseToken))
                    it.remove();
            }
        }
    }
}
