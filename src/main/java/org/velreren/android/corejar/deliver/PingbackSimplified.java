package org.velreren.android.corejar.deliver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A click or show pingback set up in one chain: obtain().setT(..).setRpage(..)...send().
 */
public class PingbackSimplified {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private boolean mUseNewUrl;

    private PingbackSimplified() {
    }

    public static PingbackSimplified obtain() {
        return new PingbackSimplified();
    }

    public PingbackSimplified setT(String t) {
        return addExtraParam("t", t);
    }

    public PingbackSimplified setRpage(String rpage) {
        return addExtraParam("rpage", rpage);
    }

    public PingbackSimplified setBlock(String block) {
        return addExtraParam("block", block);
    }

    public PingbackSimplified setRseat(String rseat) {
        return addExtraParam("rseat", rseat);
    }

    /** The business that sends the pingback ("bizcode"); a later call replaces an earlier one. */
    public PingbackSimplified setBizCode(String bizCode) {
        return addExtraParam("bizcode", bizCode);
    }

    public PingbackSimplified setFlag(String flag) {
        return addExtraParam("flag", flag);
    }

    /** Sends to the newer act address. */
    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        mUseNewUrl = useNewUrl;
        return this;
    }

    public PingbackSimplified addExtraParam(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public void send() {
        MessageDelivery.getInstance().deliver(mUseNewUrl ? MessageDelivery.NEW_ACT_URL : MessageDelivery.ACT_URL, mParams);
    }
}
