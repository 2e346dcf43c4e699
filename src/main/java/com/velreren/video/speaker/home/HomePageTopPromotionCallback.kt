package com.velreren.video.speaker.home

import android.text.TextUtils
import app.throttle.CouponsManager
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack
import org.velreren.android.corejar.debug.DebugLog

/**
 * Handles the top-promotion response for HomePage. A non-empty string body is parsed by
 * CouponsManager under typeInterfaceCode, and the view is refreshed only if the cache then holds
 * that code.
 */
internal class HomePageTopPromotionCallback(private val typeInterfaceCode: String, private val homePage: HomePage) :
    IPlayerRequestCallBack<Any> {
    override fun onSuccess(code: Int, o: Any?) {
        if (o != null) {
            // The body must be a String; any other type throws ClassCastException here.
            val response = o as String
            if (!TextUtils.isEmpty(response)) {
                CouponsManager.parseResponse(
                    response,
                    typeInterfaceCode,
                    true
                )
                if (CouponsManager.couponsCache.containsKey(typeInterfaceCode)) {
                    DebugLog.i(homePage.TAG, "find top promotion data")
                    homePage.refreshPromotionView(0)
                }
            }
        }
    }

    override fun onFail(code: Int, o: Any?) {
        DebugLog.e(homePage.TAG, "requestTopPromotion fail. reason = $o")
        // On failure the refresh always runs, unlike success, where it depends on the cache.
        homePage.refreshPromotionView(0)
    }
}
