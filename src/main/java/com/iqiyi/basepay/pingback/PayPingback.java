/*
 * Concrete statistics request that fills a fixed set of device, user and client fields before
 * posting. Two factories pick between two endpoint URLs. prepareParams, called from sendPost, adds
 * every default through add, so any key the caller already set keeps its value. Most getters
 * forward to PayPingbackInfoUtils or PayBaseInfoUtils; a few return constants or the current time.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class PayPingback extends PayBasePingback<PayPingback> implements PayFixedParams {

    private static final String URL_ALT = "http://msg.stats.example/v5/alt/act?";
    private static final String URL_MBD = "http://msg.stats.example/v5/mbd/gpay?";

    public PayPingback(String url) {
        super(url);
    }

    public static PayPingback newAltInstance() {
        return new PayPingback(URL_ALT);
    }

    public static PayPingback newMbdInstance() {
        return new PayPingback(URL_MBD);
    }

    @Override
    protected PayPingback getSelf() {
        return this;
    }

    @Override
    protected PayPingback prepareParams() {
        return addDefaultParams();
    }

    protected PayPingback addDefaultParams() {
        // Each add returns this, so the calls chain. Keys added here are only defaults because add
        // skips existing keys, e.g. a caller-set u is sent instead of getPayU().
        add("p1", getPayP1()).add("u", getPayU()).add("pu", getPayPu())
                .add("v", getPayV()).add("rn", getPayRn()).add("de", getPayDe())
                .add("pru", getPayPru()).add("hu", getPayHu())
                .add("bstp", getPayBstp()).add("mkey", getPayMkey())
                .add("stime", getPayStime()).add("mod", getPayMod())
                .add("ua_model", getPayUaMpdel()).add("iqid", getPayIqid())
                .add("biqid", getPayBIqid()).add("qyidv2", getPayQyidv2());
        return this;
    }

    @Override
    public String getPayBIqid() {
        return PayPingbackInfoUtils.getBIqid();
    }

    @Override
    public String getPayBstp() {
        return "55_1_2";
    }

    @Override
    public String getPayDe() {
        return PayPingbackInfoUtils.getDe();
    }

    @Override
    public String getPayHu() {
        return PayPingbackInfoUtils.getHu();
    }

    @Override
    public String getPayIqid() {
        return PayPingbackInfoUtils.getIqid();
    }

    @Override
    public String getPayMkey() {
        return PayPingbackInfoUtils.getKey();
    }

    @Override
    public String getPayMod() {
        return PayPingbackInfoUtils.getMode();
    }

    @Override
    public String getPayP1() {
        return PayPingbackInfoUtils.getP1();
    }

    @Override
    public String getPayPru() {
        return "NA";
    }

    @Override
    public String getPayPu() {
        // An empty UID, as judged by BaseCoreUtil.isEmpty, is sent as an empty string; otherwise
        // the UID is read a second time for the return value.
        return BaseCoreUtil.isEmpty(UserInfoTools.getUID()) ? "" : UserInfoTools.getUID();
    }

    @Override
    public String getPayQyidv2() {
        return PayPingbackInfoUtils.getQiyiIdV2();
    }

    @Override
    public String getPayRn() {
        // String.valueOf of a long is never empty, so this always returns the clock in
        // milliseconds. The value returned comes from a second clock read, separate from the one
        // checked.
        return BaseCoreUtil.isEmpty(String.valueOf(System.currentTimeMillis())) ? "" : String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getPayStime() {
        // Computed the same way as rn but from its own clock reads, so rn and stime can differ by
        // a millisecond or so.
        return BaseCoreUtil.isEmpty(String.valueOf(System.currentTimeMillis())) ? "" : String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getPayU() {
        return PayBaseInfoUtils.getQiyiId();
    }

    @Override
    public String getPayUaMpdel() {
        return BaseCoreUtil.isEmpty(BaseCoreUtil.getMobileModel()) ? "" : BaseCoreUtil.getMobileModel();
    }

    @Override
    public String getPayV() {
        return PayBaseInfoUtils.getClientVersion();
    }
}
