/*
 * Base for cast URL requests: it keeps the id sent with every error pingback, orders rate lists by
 * weight and chooses a default resolution from a rate list.
 */
package org.teldetix.video.request;

import landario.utils.DlanPingbackUtils;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;

public class CastResquest {
    public static final String CAST_M3U8_REQUEST_DEFAULT = "3";
    public static final String CAST_M3U8_REQUEST_DRM_ERROR = "2";
    public static final String CAST_M3U8_REQUEST_FAILED = "1";
    public static final char AND = '&';
    public static final char EQ = '=';
    public static final String PLAY_TYPE_DIANBO = "0";
    protected int hashCode;

    /**
     * Orders rates by descending weight: compare returns weight(second) minus weight(first), so
     * with weights 5 and 3 the weight-5 rate sorts first.
     */
    public class VideoRateOrder implements Comparator<DlanPlayDataCenter.DlanVideoRate> {
        public int compare(DlanPlayDataCenter.DlanVideoRate rateObj, DlanPlayDataCenter.DlanVideoRate rate) {
            return DlanPlayDataCenter.getRateWeight(rate.vd) - DlanPlayDataCenter.getRateWeight(rateObj.vd);
        }
    }

    public CastResquest(int hashId) {
        this.hashCode = hashId;
    }

    public void checkSetDefaultRate(Qimo videoInfo, List<DlanPlayDataCenter.DlanVideoRate> rateList, boolean isCurrentRateFound) {
        List<Integer> rateTmpList;
        // Runs only when the user has not chosen a rate or the current one was not among the
        // streams; otherwise the resolution is left as is.
        if (!DlanPlayDataCenter.getInstance().getIsUserHasChooseRate() || !isCurrentRateFound) {
            rateTmpList = new ArrayList();
            for (int i = 0; i < rateList.size(); i++) {
                rateTmpList.add(Integer.valueOf(rateList.get(i).vd));
            }
            if (videoInfo != null) {
                // Preference is 2, then 4, then 1, then 96; if none is present, the resolution is
                // not touched. Example: vds [96, 4, 1] pick 4.
                int rate = 96;
                if (rateTmpList.contains(Integer.valueOf(2))) {
                    rate = 2;
                } else if (rateTmpList.contains(Integer.valueOf(4))) {
                    rate = 4;
                } else if (rateTmpList.contains(Integer.valueOf(1))) {
                    rate = 1;
                } else if (!rateTmpList.contains(Integer.valueOf(96))) {
                    return;
                }
                videoInfo.setResolution(rateList.get(rateTmpList.indexOf(Integer.valueOf(rate))).vd);
            }
        }
    }

    public void deliverDashRequestErr(String errorCode, String msg, String manufacturer, String modelName, Qimo videoInfo, String... dashRequestTaskType) {
        String typeStr = "1";
        // Only the first task type is used, defaulting to 1; the request kind sent is always
        // CAST_M3U8_REQUEST_DEFAULT.
        if (dashRequestTaskType != null && dashRequestTaskType.length != 0) {
            typeStr = dashRequestTaskType[0];
        }
        DlanPingbackUtils.deliverDashRequestErr(this.hashCode, errorCode, msg, manufacturer, modelName, videoInfo, CAST_M3U8_REQUEST_DEFAULT, typeStr);
    }

    /**
     * Sorts the caller's list in place.
     */
    public void rankM3u8Rate(List<DlanPlayDataCenter.DlanVideoRate> rateList) {
        Collections.sort(rateList, new VideoRateOrder());
    }
}
