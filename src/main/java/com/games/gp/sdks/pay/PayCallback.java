/*
 * Purchase callbacks: success or failure per goods id, then a check start and a result with
 * transaction, price, product, receipt and signature.
 */
package com.games.gp.sdks.pay;

public interface PayCallback {
    void OnSuccess(String goodsId);

    void OnFail(String goodsId, String reason);

    void onCheckStart();

    void onCheckResult(boolean checkResult, String errorStr, String iapTransactionIdentifier,
                       Double currency_amount, String productName, String productId,
                       String currency_symbol, String receipt, String signature);
}
