/*
 * Hands the given Context and click pingback statistics object straight to the shared
 * MessageDelivery instance, without checking or changing either.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

public class ClickPingbackUtils {
	
	public static void deliverClickPingback(Context cxt, ClickPingbackStatistics clickTraceStasties) {
        MessageDelivery.getInstance().deliver(cxt, clickTraceStasties);
    }
}
