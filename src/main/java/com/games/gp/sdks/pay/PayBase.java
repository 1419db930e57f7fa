/*
 * Defines the payment contract: the public entry points each post their work to the UI thread and
 * delegate to an abstract method that a billing implementation supplies. It also holds the
 * optional missed-order callback that implementations trigger through dealMissOrder.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.GlobalHelper;

import java.util.List;

/**
 * 功能描述: 计费接口
 */
public abstract class PayBase {

    /**
     * Null until setMissOrderCB is called; it is not cleared afterwards.
     */
    private Action<String> mMissorderCallback;
    /**
     * 充值漏单后需要回调，此方法主要用于通知游戏增加
     */
    protected void setMissOrderCB(Action<String> action) {
        mMissorderCallback = action;
    }

    /**
     * InitPay, Buy and CheckMulMonthValidate return at once, and the abstract deal or do method
     * runs later on the UI thread.
     */
    public void InitPay(final Activity activity) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealInit(activity);
            }
        });
    }

    /**
     * 功能描述：初始化计费
     */
    protected abstract void dealInit(Activity activity);

    public void Buy(final String productId, final PayCallback callback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(productId, callback);
            }
        });
    }

    /**
     * 功能描述：执行购买逻辑
     */
    protected abstract void dealBuy(String productId, PayCallback callback);


    public void CheckMulMonthValidate(final List<String> multasks, final Action2<String, Boolean> callback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doCheckMulMonthValidate(multasks, callback);
            }
        });
    }

    /**
     * 功能描述：执行查询商品是否已购买
     *
     * @param multasks：查询商品ID
     * @param callback：查询结果回调
     */
    protected abstract void doCheckMulMonthValidate(List<String> multasks, Action2<String, Boolean> callback);

    /**
     * 功能描述：退出计费
     */
    protected boolean doExit(Activity activity) {
        // The default reports that nothing was handled on exit.
        return false;
    }

    /**
     * 功能描述：获取商品详情
     */
    protected abstract ProductDetails getProductDetails(String productId);

    /**
     * Notifications are silently dropped while no callback is registered, so missed orders found
     * before registration reach no one.
     */
    protected void dealMissOrder(String productId){
        if(mMissorderCallback == null)
            return;
        mMissorderCallback.onResult(productId);
    }
}
