/*
 * Forwards content-buy events to the single BizController given at construction and does nothing
 * when it is null. In that case both error callbacks return false, so no purchase logic handles
 * the error.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import org.teldetix.video.data.PlayerError;

import app.player2.PlayerError2;

public class ContentBuyController implements ContentBuy<BizController> {
    /**
     * May be null; every method checks it, and getBizController returns it as is.
     */
    private BizController mBizController;

    public ContentBuyController(BizController bizController) {
        mBizController = bizController;
    }

    @Override
    public boolean onErrorCallback(PlayerError error, boolean isErrorV2) {
        return mBizController != null ? mBizController.onErrorCallback(error, isErrorV2) : false;
    }

    @Override
    public boolean onErrorV2Callback(PlayerError2 error, boolean isErrorV2) {
        return mBizController != null ? mBizController.onErrorV2Callback(error, isErrorV2) : false;
    }

    @Override
    public void onTrialWatchingEnd() {
        if (mBizController != null) {
            mBizController.onTrialWatchingEnd();
        }
    }

    @Override
    public void clearBuyInfo() {
        if (mBizController != null) {
            mBizController.clearBuyInfo();
        }
    }

    @Override
    public void release() {
        if (mBizController != null) {
            mBizController.release();
        }
    }

    @Override
    public BizController getBizController() {
        return mBizController;
    }
}
