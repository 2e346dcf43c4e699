/*
 * Base holder for one card's data and its lifecycle. Subclasses fill mCard, and isEmpty reports
 * whether it is set. release drops the card, zeroes the request counter, clears the context and
 * marks the holder released, in that order.
 */
package com.velreren.video.speaker.galroto.v2;

import android.content.Context;

/**
 * 
 * Description: 卡片的数据管理类
 */
public abstract class AbsCardDataMgr {
    protected Context mContext;
    public Card mCard;

    /** 卡片是否已经释放 */
    protected boolean mReleased = false;

    /** 网络请求次数 */
    protected int mNetRequestCnt = 0;

    public AbsCardDataMgr(Context context) {
        mContext = context;
    }

    /**
     * 获取卡片数据
     *
     */
    public Card getCard() {
        return mCard;
    }

    /**
     * 卡片数据是否为空
     *
     */
    public boolean isEmpty() {
        return (mCard == null);
    }

    /**
     * 释放
     *
     */
    public void release() {
        releaseData();
        resetRequestCnt();
        mContext = null;
        mReleased = true;
    }

    /**
     * 只释放卡片数据
     *
     */
    public void releaseData() {
        mCard = null;
    }

    /**
     * 重置请求次数为0
     *
     */
    public synchronized void resetRequestCnt() {
        // Synchronized so that a reset cannot interleave with another synchronized update of the
        // counter on the same manager.
        mNetRequestCnt = 0;
    }
}
