package com.iqiyi.pay.vip.constants;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;

/**
 * The codes by which the VIP server knows this client.
 */
public class VipPlatformCode {

    private VipPlatformCode() {
    }

    /** The client id sent with coupon requests of the Alipay channel: the client's platform code. */
    public static String get_ALIPAY_CID_VALUE() {
        return ZalriVelInfoUtils.getBossPlatform();
    }
}
