/*
 * Holds the base addresses for the heat-layer and like requests, plus the parameter key names
 * those requests send.
 */
package com.iqiyi.qyplayercardview.request.constant;

/**
 * 请求相关常量类
 */
public class PlayerRequestConstants {

    public static final String HEAT_BASE_URL = "http://cards.example/views_plt/3.0/hot_layer";

    public static final String AGREE_BASE_URL = "http://iface2.example/like/";

    /** Request param key **/
    public static final String ENTITY_ID = "entityId";
    public static final String USER_ID = "userId";
    public static final String BUSINESS_TYPE = "businessType";
}
