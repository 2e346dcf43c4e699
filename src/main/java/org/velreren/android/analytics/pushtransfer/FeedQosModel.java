/*
 * Holds one feed-stage quality record as public fields: business ids, stage, an option string, a
 * leave marker, step and total durations, and flags. copy() makes a field-by-field duplicate, so a
 * snapshot can be taken while the original keeps changing, and toString renders every field for
 * logging.
 */
package org.velreren.android.analytics.pushtransfer;

import androidx.annotation.Keep;

import org.velreren.basecore.utils.ExceptionUtils;

@Keep
public class FeedQosModel implements Cloneable {
    public String bizId;
    public String subBizId;
    public String stage;
    public String optStr;
    /**
     * Starts as an empty string, while the other String fields start as null.
     */
    public String leave = "";
    public long step_1_3_duration = 0;
    public long step_3_4_duration = 0;
    public boolean isUgLq;
    public long totalDuration = 0;
    public long totalDuration2 = 0;
    public boolean hasSplashAd;
    public boolean advancePlayForUg;

    /**
     * Object.clone copies each field; all fields are primitives or Strings, so the copy shares
     * nothing that can change. On the fallback path the caller gets a model with default values,
     * not the source's.
     */
    public FeedQosModel copy() {
        try {
            return (FeedQosModel) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionUtils.printStackTrace("PushTransferFeedQos", e);
            return new FeedQosModel();
        }
    }


    @Override
    public String toString() {
        // The field order differs from the declaration order, so totalDuration and totalDuration2
        // appear right after bizId.
        return "FeedQosModel{" +
                "bizId='" + bizId + '\'' +
                ", totalDuration=" + totalDuration +
                ", totalDuration2=" + totalDuration2 +
                ", subBizId='" + subBizId + '\'' +
                ", stage='" + stage + '\'' +
                ", optStr='" + optStr + '\'' +
                ", leave='" + leave + '\'' +
                ", step_1_3_duration=" + step_1_3_duration +
                ", step_3_4_duration=" + step_3_4_duration +
                ", isUgLq=" + isUgLq +
                ", hasSplashAd=" + hasSplashAd +
                ", advancePlayForUg=" + advancePlayForUg +
                '}';
    }

}
