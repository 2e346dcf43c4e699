/*
 * Holds one quality record for the transfer launch path as public fields. It has durations for the
 * application attach and create phases, for the transfer activity's create and jump steps and for
 * the jump activity's create, three totals, and network queue and total times. It also has
 * counters, flags, ids and a json string. copy() gives a field-by-field duplicate that can be
 * reported while the original keeps changing. toString lists the fields for logging.
 */
package org.velreren.android.analytics.pushtransfer;

import androidx.annotation.Keep;

import org.velreren.basecore.utils.ExceptionUtils;

@Keep
public class PushTransferQosModel implements Cloneable {
    public String bizId;
    public String subBizId;
    public String stage;
    public String from;
    public String optStr;
    public boolean isSwitchOpen;
    /**
     * Int counters start at 0, and the longs are all 0 until timings are recorded.
     */
    public int jumpActInit = 0;
    public int jumpActDestroy = 0;
    public long appOnAttachTime = 0;
    public long appOnAttachDuration = 0;
    public long appOnCreateDuration = 0;
    public long appOnActivityCreateDuration = 0;
    public long transferActivityOnCreateDuration = 0;
    public long transferActivityOnJumpDuration = 0;
    public long jumpActivityOnCreateDuration = 0;
    public long totalDuration1 = 0;
    public long totalDuration2 = 0;
    public long totalDuration3 = 0;
    public boolean lowDevice;
    public boolean hasPreloadData;
    public boolean isUgLq;
    public boolean hasSplashAd;
    public boolean advancePlayForUg;
    public long netBizQueueTm = 0;
    public long netTotalTm = 0;
    public long netBizTotalTm = 0;
    /**
     * Not included in toString.
     */
    public String json;

    /**
     * Object.clone copies each field; all fields are primitives or Strings, so nothing is shared
     * that can change. If clone throws, the error is logged and a model with default values is
     * returned instead.
     */
    public PushTransferQosModel copy() {
        try {
            return (PushTransferQosModel) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionUtils.printStackTrace("PushTransferUtil", e);
        }
        return new PushTransferQosModel();
    }

    @Override
    public String toString() {
        // Every field except json is printed, with the three totals placed right after stage.
        return "PushTransferQosModel{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", stage='" + stage + '\'' +
                ", totalDuration1=" + totalDuration1 +
                ", totalDuration2=" + totalDuration2 +
                ", totalDuration3=" + totalDuration3 +
                ", from='" + from + '\'' +
                ", optStr='" + optStr + '\'' +
                ", isSwitchOpen=" + isSwitchOpen +
                ", jumpActInit=" + jumpActInit +
                ", jumpActDestroy=" + jumpActDestroy +
                ", appOnAttachTime=" + appOnAttachTime +
                ", appOnAttachDuration=" + appOnAttachDuration +
                ", appOnCreateDuration=" + appOnCreateDuration +
                ", appOnActivityCreateDuration=" + appOnActivityCreateDuration +
                ", transferActivityOnCreateDuration=" + transferActivityOnCreateDuration +
                ", transferActivityOnJumpDuration=" + transferActivityOnJumpDuration +
                ", jumpActivityOnCreateDuration=" + jumpActivityOnCreateDuration +
                ", lowDevice=" + lowDevice +
                ", hasPreloadData=" + hasPreloadData +
                ", isUgLq=" + isUgLq +
                ", hasSplashAd=" + hasSplashAd +
                ", advancePlayForUg=" + advancePlayForUg +
                ", netBizQueueTm=" + netBizQueueTm +
                ", netTotalTm=" + netTotalTm +
                ", netBizTotalTm=" + netBizTotalTm +
                '}';
    }
}
