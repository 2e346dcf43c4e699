package org.velreren.basecard.v3.exception.statistics.model;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.contract.PingbackBuilder;
import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.utils.CardLog;

/**
 * 卡片异常统计基类
 */
public abstract class CardExStatsBaseModel {
    /**
     * Every subclass builds its pingback from this key/value map. Each key holds at most one
     * value, and the first value set for it wins, except t, which setT replaces.
     */
    private static final String TAG = "CardExStatsBaseModel";
    protected Map<String, String> params;
    private String mExType;
    private String mDataId;
    private String mExDes;

    /**
     * A new instance starts with t=11. A later setT replaces it.
     */
    CardExStatsBaseModel() {
        if (params == null) {
            params = new HashMap<>();
        }
        addParams("t", "11");
    }

    public CardExStatsBaseModel setExType(String exType) {
        mExType = exType;
        addParams("extype", mExType);
        return this;
    }

    public CardExStatsBaseModel setExDes(String exDes) {
        mExDes = exDes;
        addParams("exdesc", mExDes);
        return this;
    }

    public CardExStatsBaseModel setT(String t) {
        params.remove("t");
        addParams("t", t);
        return this;
    }

    public CardExStatsBaseModel setCt(String ct) {
        addParams("ct", ct);
        return this;
    }

    public CardExStatsBaseModel setDataId(String dataId) {
        mDataId = dataId;
        addParams("exid", mDataId);
        return this;
    }

    /**
     * Null or empty values are stored as "". A key that is already present is left untouched, so
     * calling a setter twice keeps the first value.
     */
    protected void addParams(String key, String value) {
        try {
            // the first value set for a key is kept
            if (!params.containsKey(key)) {
                if (TextUtils.isEmpty(value)) {
                    params.put(key, "");
                } else {
                    params.put(key, value);
                }
            }
        } catch (Exception exception) {
            CardLog.i(TAG, "add exception param error");
        }

    }

    /**
     * Subclasses hand the instance back to their own pool here. reset() calls it, so it runs after
     * every successful send.
     */
    protected abstract void release();

    /**
     * This clears every key and restores the default t=11. A pooled instance reused after this
     * starts like a newly built one.
     */
    protected void reset() {
        mDataId = null;
        mExType = null;
        mExDes = null;
        params.clear();
        addParams("t", "11");
        release();
    }

    /**
     * Sends only while the switch is on. When it is off, nothing is sent and the params stay as
     * they are.
     */
    public void send() {
        if (CardFloatUtil.isExStatsEnabled()) {
            try {
                PingbackBuilder core = PingbackBuilder.obtain();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key;
                    String value;
                    // pcurl and format are URL-encoded as UTF-8 when non-empty. All other values
                    // are passed on as stored.
                    if (TextUtils.equals(entry.getKey(), "pcurl") || TextUtils.equals(entry.getKey(), "format")) {
                        if (TextUtils.isEmpty(entry.getValue())) {
                            key = entry.getKey();
                            value = entry.getValue();
                        } else {
                            key = entry.getKey();
                            value = URLEncoder.encode(entry.getValue(), "UTF-8");
                        }
                    } else {
                        key = entry.getKey();
                        value = entry.getValue();
                    }
                    core.extra(key, value);
                }
                core.send();
                // After this the instance is back in its pool, so callers must not touch it again.
                // If sending throws, the reset is skipped.
                reset();
            } catch (Exception e) {
                CardLog.i(TAG, "send pingback failed");
            }
        }
    }

}
