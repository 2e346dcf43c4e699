/*
 * Tracks whether the server treats this install as a new user, keeping the answer and the day of
 * the last check in shared preferences. checkNewDevice asks the server at most once per day unless
 * forced, stores the boolean "data" field of the JSON reply, and records today's date; isNewDevice
 * and isNewDeviceState then read the stored flag with no network call.
 */
package org.velreren.speaker.util

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import card.url.UrlBuilder
import org.json.JSONObject
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import passport.api.UserInfoUtils

object NewDeviceChecker {

    @JvmStatic
    fun isNewDevice(): Boolean {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_new_device", false)
    }

    @JvmStatic
    fun isNewDeviceState(): Boolean {
        // True only for a device flagged new whose user is not logged in.
        return isNewDevice() && !UserInfoUtils.isLogin()
    }

    fun getCheckDate(): String {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "new_device_check_date", "")
    }

    fun getTodayDate(): String {
        // Saving and comparing both use this same pattern, trailing space included, so a stored
        // date matches only one produced the same way.
        return SimpleDateFormat("yyyy-MM-dd ").format(Date(System.currentTimeMillis()))
    }

    fun setNewDevice(isNewDevice: Boolean) {
        SharedPreferencesFactory.set(
            QyContext.getAppContext(),
            "is_new_device",
            isNewDevice,
            true
        )
    }

    fun saveCheckDate() {
        SharedPreferencesFactory.set(
            QyContext.getAppContext(),
            "new_device_check_date",
            getTodayDate()
        )
    }

    @JvmStatic
    fun checkNewDevice(force: Boolean) {
        // Example: a check saved earlier today yields an equal date string, so the call returns
        // here unless force is true.
        if (getCheckDate() == getTodayDate() && !force) {
            Log.i("NewDeviceCheckerUtil", "today has already checked!!")
            return
        }
        Log.i("NewDeviceCheckerUtil", "checkIsNewDevice ===== ")
        var url = StringBuilder()
        url.append(
            "https://openapi.m.video.example/audio_views_category/3.0/is_new_user"
        )
        UrlBuilder.appendCommonParams(url)

        val request = Request.Builder<JSONObject>().url(url.toString())
            .disableAutoAddParams()
            .method(Request.Method.GET)
            .build(JSONObject::class.java)
        val requestCallback = object : IHttpCallback<JSONObject?> {
            override fun onErrorResponse(throwable: HttpException) {
                // An error saves no date, so the next call on the same day asks again.
                Log.i(
                    "NewDeviceCheckerUtil",
                    "onErrorResponse: $throwable"
                )
                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(response: JSONObject?) {
                Log.i(
                    "NewDeviceCheckerUtil",
                    "checkIsNewDevice response: $response"
                )
                // A null reply keeps the stored flag but still marks today as checked.
                if (response != null) {
                    val isNewDevice = response.optBoolean("data", false)
                    setNewDevice(isNewDevice)
                }
                saveCheckDate()
                RequestUtils.cancelRequest(request)
            }
        }
        request.sendRequest(requestCallback)
    }
}
