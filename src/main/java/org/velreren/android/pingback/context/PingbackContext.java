package org.velreren.android.pingback.context;

import android.content.Context;
import androidx.annotation.NonNull;

/**
 * 用于返回Pingback相关的业务信息 如p1 uid
 */
public interface PingbackContext {
    /**
     * Only getParamKeyPhone is declared non-null. The other getters carry no such promise, so
     * callers should expect whatever the implementation returns.
     */
    Context getContext();
    String getSid();//业务参数
    String getUid();//业务参数 用户ID
    String getQyIdV2();//业务参数
    String getHu();//业务参数
    String getP1();//业务参数 基础参数
    String getClientVersion(); //业务参数 客户端版本号
    String getPlatformId(); //业务参数 平台ID
    String getDfp(); //业务参数
    String getQiyiId(); //业务参数 u参数


    String getMode(); //mod参数
    String getMacAddress(); //mac地址
    String getAndroidId(); //AndroidID
    String getImei(); //Imei
    String getLang(); //用户国际化信息
    String getGpsString(); //用户GPS信息


    @NonNull
    String getParamKeyPhone(); //基础参数 mkey参数

}
