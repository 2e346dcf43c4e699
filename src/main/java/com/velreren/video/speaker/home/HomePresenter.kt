/*
 * Fetches the home top-menu list over HTTP and hands the parsed items to a DataCallback.
 * requestHomeTopMenu adds common params to the url, records the request time, parses the reply
 * with TopMenuParser and, on success, gives the items to the callback before saving the whole menu
 * through GalroToGlobal. A null response or an HTTP error reports an error message instead.
 */
package com.velreren.video.speaker.home

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.home.topmenu.TopMenu
import com.velreren.video.speaker.home.topmenu.TopMenuParser
import app.util4.DataCallback
import player.module.SpeakerLog
import card.url.UrlBuilder
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.SpeakerConfigUtils

class HomePresenter {

    companion object {

        private const val TAG = "HomePresenter"
    }


    fun requestHomeTopMenu(callback: DataCallback<MutableList<TopMenu.MenuItem>>?) {
        DebugLog.i("TopMenuTag", "HomePresenter requestHomeTopMenu ==== ")
        val sb = StringBuilder("https://openapi.m.iqiyi.com/audio_views_menus/3.0/home_top_menu")
        // Common params are appended here by hand, which is why the builder's automatic parameter
        // adding is turned off below.
        UrlBuilder.appendCommonParams(sb)

        // The time is stored when the request is sent, not when it succeeds, so a failed request
        // still updates it.
        SpeakerConfigUtils.setTopMenuLastUpdateTime(System.currentTimeMillis())

        val request = Request.Builder<TopMenu>()
            .url(sb.toString())
            .disableAutoAddParams()
            .parser(TopMenuParser()).build(TopMenu::class.java)

        request.sendRequest(object : IHttpCallback<TopMenu> {
            override fun onErrorResponse(httpException: HttpException?) {
                // A null exception or message becomes an empty string for the log, while the
                // callback gets the raw message, which may be null.
                val msg = if (httpException?.message != null) httpException.message else ""
                SpeakerLog.error(TAG, msg)

                callback?.onDataCallbackError(httpException?.message)

                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(response: TopMenu?) {
                if (response != null) {

                    // The callback receives the items before the menu is saved globally.
                    callback?.onDataCallback(response.items)

                    GalroToGlobal.saveMenuData(response)

                } else {
                    callback?.onDataCallbackError(QyContext.getAppContext().getString(R.string.unknown_error))
                }

                // Both the success and the null-response paths cancel the request once handled, as
                // the error path does.
                RequestUtils.cancelRequest(request)
            }
        })

    }

}
