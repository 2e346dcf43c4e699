/*
 * Supplies fixed platform identifiers to QyContextUtils through its PlatformInfoProvider
 * interface. No method uses the context argument; agent type, boss platform and platform code
 * switch on BuildConfigUtils.isChannelKeyTwo(), and the rest are constants or null.
 */
package com.velreren.video.speaker.init

import android.content.Context
import app.vip.AppIds
import org.velreren.context.utils.QyContextUtils
import org.velreren.speaker.util.BuildConfigUtils

class SpeakerPlatformInfoProvider : QyContextUtils.PlatformInfoProvider {

    override fun getAgentType(context: Context): String {
        return if (BuildConfigUtils.isChannelKeyTwo()) "657" else "450"
    }

    /**
     * Returns the same value as getPingbackPlatform.
     */
    override fun getPingbackP1(context: Context): String {
        return "2_22_335"
    }

    override fun getPlatformId(context: Context): String {
        return "1067"
    }

    override fun getAppT(context: Context): String? {
        return null
    }

    override fun getPlayerId(context: Context): String {
        return "qc_100001_101141"
    }

    override fun getBossPlatform(context: Context): String {
        // The !! makes this throw NullPointerException if the chosen AppIds value is null;
        // getPlatformCode behaves the same way.
        return if (BuildConfigUtils.isChannelKeyTwo()) AppIds.keyD!! else AppIds.keyC!!
    }

    override fun getGoogleChannelKey(context: Context): String? {
        return null
    }

    override fun getPingbackPlatform(context: Context): String {
        return "2_22_335"
    }

    override fun getPlatformType(context: Context): String {
        return "GPad"
    }

    override fun getPlatformCode(context: Context): String {
        return if (BuildConfigUtils.isChannelKeyTwo()) AppIds.slotIdTwo!! else AppIds.slotIdOne!!
    }
}
