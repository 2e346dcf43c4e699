package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

import androidx.annotation.Keep;

/**
 * 业务提供指纹的生产/发送时，用于组装指纹的数据
 *
 */
@Keep
public interface IFingerPrintInfo {

    /**
     * 动态环境服务器地址
     * @return 服务器地址枚举值
     */
    DfpServerUrlEnum getServerUrl();

    /**
     * 是否tv环境
     *
     * @return tv返回true，非tv false
     */
    boolean isTv();

    /**
     * 用户唯一标识
     */
    String getUserId();

    /**
     * 设备id
     */
    String getDeviceId(Context context);

    /**
     * Every method here is host code. setFpConfig guards only getServerUrl, falling back to
     * DEFAULT when it returns null or throws.
     */
    String getIqid(Context context);

    /**
     * 获取oaid
     *
     * @param context 上下文
     * @return oaid的值
     */
    String getOaid(Context context);

    String getAuthCookie();
}
