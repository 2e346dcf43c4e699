/*
 * Holds the payload of a subscribe event together with an optional index, event code and
 * statistics array. These public fields are set through one of four constructors or assigned
 * directly. Any field a constructor skips keeps its default: index 0, and code and statistics
 * null.
 */
package com.iqiyi.qyplayercardview.event;

import com.iqiyi.qyplayercardview.model.PortraitSubscribeModel;

import org.velreren.android.corejar.player.PlayerEventCode;

public class SubscribeEventData {
    /**
     * 业务数据
     */
    public Object mData = null;
    /**
     * 索引
     */
    public int mIndex = 0;
    /**
     * 对应事件枚举
     */
    public PlayerEventCode code;
    /**
     * 预留统计方法
     */
    public Object[] mActionStatistics = null;
    /**
     * No constructor sets this field, so it stays null unless assigned directly.
     */
    public PortraitSubscribeModel.ViewHolder mViewHolder;

    public SubscribeEventData(Object data){
        mData = data;
    }

    public SubscribeEventData(Object data, int index){
        mData = data ;
        mIndex = index;
    }

    public SubscribeEventData(Object data, int index, Object[] action){
        mData = data;
        mIndex = index;
        mActionStatistics = action;
    }

    public SubscribeEventData(Object data, PlayerEventCode eventCode, Object[] action){
        mData = data;
        code = eventCode;
        mActionStatistics = action;
    }
}
