/*
 * Reports block and click events through two channels per event: a ClickPingbackNewStatistics bean
 * handed to MessageDelivery, and a PingbackSimplified that is built, given the gps parameter and
 * sent. The two public senders differ only in the "21" or "20" code and whether rseat is filled.
 */
package com.velreren.vertical.player.utils;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

import org.velreren.android.corejar.debug.DebugLog;

import org.velreren.android.corejar.deliver.PingbackSimplified;

public class PlayerPingbackUtils {

    public static void sendBlockPingback(Context context, String rpage, String block) {

        // Any Throwable is printed and swallowed, so a reporting failure never reaches the caller;
        // if the first delivery throws, the second channel and the log line are skipped.
        try {
            ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();

            clickPingbackNewStatistics.rpage = rpage;
            clickPingbackNewStatistics.block = block;
            clickPingbackNewStatistics.t = "21";

            MessageDelivery.getInstance().deliver(context, clickPingbackNewStatistics);

            // Carries the same "21", rpage and block values as the bean above, so both channels
            // report the same event.
            PingbackSimplified b_ = PingbackSimplified.obtain().setT("21")
                                     .setRpage(rpage)
                                     .setBlock(block)
                                     .setBizCode("")
                                     .setBizCode("108")
                                     .setFlag("1");

            addGpsParam(b_);
            b_.send();

            DebugLog.e("PlayerPingbackUtils.block", "t=21 rpage=", rpage, " block=", block);
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }

    public static void sendClickPingback(Context context, String rpage, String block, String rseat) {

        try {
            ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
            clickPingbackNewStatistics.rpage = rpage;
            clickPingbackNewStatistics.block = block;
            clickPingbackNewStatistics.rseat = rseat;
            clickPingbackNewStatistics.t = "20";
            MessageDelivery.getInstance().deliver(context, clickPingbackNewStatistics);

            // Unlike the block event, rseat is copied into both channels here.
            PingbackSimplified b_ = PingbackSimplified.obtain().setT("20")
                                     .setRpage(rpage)
                                     .setBlock(block)
                                     .setRseat(rseat)
                                     .setBizCode("108")
                                     .setFlag("1");

            addGpsParam(b_);
            b_.send();

            DebugLog.e("PlayerPingbackUtils.click", "t=20 rpage=", rpage, " block=", block, " rseat=", rseat);
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }

    /**
     * Public so other senders can attach the same "gps" entry; it always carries the same empty
     * value and reads no location.
     */
    public static void addGpsParam(PingbackSimplified b_) {
        b_.addExtraParam("gps", "");
    }
}
