/*
 * Gathers ad-related constants and small value types used by the player's ad code: numeric request
 * kinds, string flags for each ad use, player ids, failure codes, and enums for request source,
 * delivery outcome and display state. The only behaviour is getADPlayerId, which prefers a player
 * id supplied by CommonParameterHelper and otherwise falls back to a built-in id. DeliverObj and
 * CuePointStatus are immutable carriers whose fields are fixed at construction.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import app.player.bridge.CommonParameterHelper;

public class ADConstants {
    /**
     * Consecutive int codes for the ad request kind; a new code must not reuse 8800 to 8802.
     */
    public static final int ALL_AD = 8800;
    public static final int PRE_AD = 8801;
    public static final int MID_AD = 8802;


    /** 不同用途的广告标志位 */
    public static final String AD_OUTSEARCH = "outsearch";
    public static final String AD_MIXAD = "mixad";
    public static final String AD_BEFORE_VIDEO = "ad_before_video";
    public static final String AD_INSERTED_VIDEO = "ad_inserted_video";
    public static final String AD_PASUE = "ad_pasue";
    public static final String AD_APK_TRANSFER = "exappop";
    public static final String AD_FOCUS_PICTURE = "ad_focus_picture";
    public static final String AD_SUBSCRIPT = "ad_subscript";
    public static final String AD_PLAYER_TAB = "ad_player_tab";

    /** 获取广告参数获取方法CommonParameterHelper.getADPlayerID()获取 */
    public static final String QY_AD_PLAYER_ID = "qc_100001_100086";
    /**
     * getADPlayerId falls back only to QY_AD_PLAYER_ID, while PlayerVideoLib.getPLAYER_ID picks
     * PAD_QY_AD_PLAYER_ID for the HD package.
     */
    public static final String PPS_AD_PLAYER_ID_L = "qc_100001_100134";
    public static final String PPS_AD_PLAYER_ID_H = "qc_105000_100299";
    public static final String PAD_QY_AD_PLAYER_ID = "qc_100001_100149";
    /** 头条广告id */
    public static final String TOUTIAO_PLAYER_ID = "qc_105174_100750";
    /** 头条平板广告id */
    public static final String TOUTIAO_PAD_PLAYER_ID = "qc_105174_100752";
    /**
     * The context argument is never read. A non-empty id from
     * CommonParameterHelper.getADPlayerID() wins, and a null or empty one falls back to
     * QY_AD_PLAYER_ID. The helper is called twice, so the method returns whatever the second call
     * gives.
     */
    public static String getADPlayerId(Context context) {
        if (!TextUtils.isEmpty(CommonParameterHelper.getADPlayerID())) {
            return CommonParameterHelper.getADPlayerID();
        }
        return QY_AD_PLAYER_ID;
    }

    /**
     * Bundles one ad delivery result: the request source, the outcome, the ad id, the request
     * index, and the creative, URL and event objects. The constructor checks none of the object
     * arguments, so any of them may be null.
     */
    public static class DeliverObj {
        public final GET_AD_POSITION mType;
        public final AD_DELIVER_TYPE mDeliverType;

        public final int adId;
        public final CreativeEvent creativeEvent;
        public final String adUrl;
        public final AdEvent adEvent;
        public final int reqIndex;

        /**
         * @param type			请求广告来源类型
         * @param deliverType	广告结果
         * @param adId			广告id
         * @param creativeEvent 创意对象
         * @param reqIndex 		请求广告第几次
         * @param url			拼接出来的广告url地址
         * @param adEvent		广告结果对象
         */
        public DeliverObj(GET_AD_POSITION type,
                          AD_DELIVER_TYPE deliverType, int adId, CreativeEvent creativeEvent, int reqIndex, String url, AdEvent adEvent) {
            this.mType = type;
            this.mDeliverType = deliverType;
            this.adId = adId;
            this.creativeEvent = creativeEvent;
            this.reqIndex = reqIndex;
            this.adUrl = url;
            this.adEvent = adEvent;
        }
    }

    public static class FailureCode {
        /**
         * NO_ERROR is -1, so it cannot collide with the positive failure codes 3 to 5.
         */
        public final static int NO_ERROR = -1;	//正常
        public final static int URL_ERROR = 3;	//从服务器拿到的url参数有误
        public final static int NETWORK_TIME_OUT = 4;	//网络问题
        public final static int PRESENT_ERROR = 5; // 展示出错
    }

    /*
     * 本次点击展示所有广告
     * 本次点击展示pasue广告
     * 本次点击展示cuepoint广告
     * 本次点击展示VIEW广告
     */
    public enum GET_AD_POSITION {
        GET_AD_GETALBUM, GET_AD_CUEPOINT, GET_AD_PAUSE,  GET_AD_VIEW_POINT, GET_AD_ALL
    }

    /*
     * 获取成功
     * 获取失败
     * 回调出错
     */
    public enum AD_DELIVER_TYPE {
        /**
         * Tags stored in DeliverObj.mDeliverType; besides success, failure and error, it lists
         * further tags that the comment above does not describe.
         */
        SUCCESS, FAIL, ONERROR, ONCREATIVE, ONSTART, ONCLICK, SENDPINGBACK,
    }

	public enum PlayVIPType {
		VIP_GOLDPACKAGE,VIP_SILVERPACKAGE
	}

    /**
     * States of a cue-point display in the order default, init, shown, hidden while timing, hidden
     * with timing stopped, and destroyed; CommonOverLayADShowStatus repeats the same sequence for
     * overlays.
     */
    public enum CuePointShowStatus {
        CUE_DEFAUT, CUE_INIT,CUE_SHOW, CUE_HIDDEN_TIMING, CUE_HIDDEN_STOP_TIMING, CUE_DESTROY,
    }

    public enum CommonOverLayADShowStatus {
        COMMON_OVERLAY_DEFAULT, COMMON_OVERLAY_INIT,COMMON_OVERLAY_SHOW, COMMON_OVERLAY_HIDDEN_TIMING, COMMON_OVERLAY_HIDDEN_STOP_TIMING, COMMON_OVERLAY_DESTROY,
    }

    /**
     * Immutable set of three cue-point flags passed together; the constructor stores them as
     * given.
     */
    public static class CuePointStatus {
        public final boolean isShow;
        public final boolean isReset;
        public final boolean isPause;

        public CuePointStatus(boolean isShow, boolean isReset, boolean isPause) {
            this.isShow = isShow;
            this.isReset = isReset;
            this.isPause = isPause;
        }
    }
}
