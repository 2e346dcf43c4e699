/*
 * Builds pingback statistics beans from string fields and hands them to MessageDelivery for
 * sending. The new-format methods fill a ClickPingbackNewStatistics, either directly or through
 * deliverNewPingbackByParams. The sendPingback methods fill the older ClickPingbackStatistics bean
 * instead. The private constructor throws, so only the static methods are used.
 */
package org.velreren.video.utils;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

public class DeliverHelper {
    private DeliverHelper(){
        throw new IllegalStateException("Utility class");
    }


    public static void deliverNewPingback(Context context, ClickPingbackNewStatistics exBean) {
        MessageDelivery.getInstance().deliver(context, exBean);
    }

    /**
     * Copies each argument into the bean field with the same name, except fsid, fromAP and fromPU,
     * which go into f_sid, f_from and f_subfrom.
     */
    public static void deliverNewPingbackByParams(Context context, String t, String rpage, String block,
                                                  String rseat, String mcnt, String fsid, String fromAP,
                                                  String fromPU, String ext) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        statistics.mcnt = mcnt;
        statistics.f_sid = fsid;
        statistics.f_from = fromAP;
        statistics.f_subfrom = fromPU;
        statistics.ext = ext;
        deliverNewPingback(context,statistics);
    }


    public static void deliverNewShowPingback(Context context, String rpage, String isRefresh) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        // For this show pingback t is fixed at "22", so only rpage and the optional refresh flag
        // vary between calls.
        statistics.t = "22";
        statistics.rpage = rpage;
        try{
            JSONObject object = new JSONObject();
            // ext is set only when isRefresh differs from "0". For example, isRefresh "1" gives
            // ext {"isrefresh":"1"}, while "0" leaves ext unset.
            if(!StringUtils.equals("0",isRefresh)){
                object.put("isrefresh",isRefresh);
                statistics.ext = object.toString();
            }
        }catch (JSONException e){
            ExceptionUtils.printStackTrace(e);
        }
        deliverNewPingback(context,statistics);
    }

    /**
     * 按照老的pingback格式进行发送
     *
     * @param t     t值
     * @param rpage rpage值
     * @param block block
     * @param rseat rseat
     */
    public static void sendPingback(Context context, String t, String rpage, String block, String rseat) {
        ClickPingbackStatistics statistics = new ClickPingbackStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    /**
     * 按照老的pingback格式进行发送
     *
     * @param t     t值
     * @param rpage rpage值
     * @param block block
     * @param rseat rseat
     */
    public static void sendPingbackWithMcnt(Context context, String t, String rpage, String block, String rseat, String mcnt) {
        ClickPingbackStatistics statistics = new ClickPingbackStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        // Same as sendPingback except that mcnt is also filled, still on the older bean type.
        statistics.mcnt = mcnt;
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    /**
     * plugin 结果页pingback 统一发送走这边
     */
    public static void deliverPluginPingback(Context context,String t, String rpage, String block, String rseat, String obj) {
        // obj is passed in the fsid position, so it is sent as f_sid. mcnt, f_from, f_subfrom and
        // ext all go out as empty strings.
        deliverNewPingbackByParams(context, t, rpage, block, rseat, "", obj, "", "", "");
    }
}
