/*
 * Sends the tvIds of a batch of download records to the mark_info endpoint in one POST, split into
 * downloaded and downloading ids. It then updates, in place, each record whose pay mark, VIP
 * fields or free-label flags differ from the reply, or whose downloadAuth has to be filled in.
 * requestMarkInfo builds the request, and its IHttpCallback parses the "data" and "downloadAuth"
 * objects on a work thread. It collects the touched DownloadObject instances and hands them to
 * MarkInfoCallback. buildFeatureParams separately turns device playback abilities into a JSON
 * string and is not used by requestMarkInfo.
 */
package com.iqiyi.video.download.http

import android.content.Context
import android.text.TextUtils
import com.iqiyi.video.download.utils.DashParamHelper
import com.iqiyi.video.download.utils.DownloadFlags
import com.velreren.baselib.utils.MapUtils
import com.velreren.baselib.utils.StringUtils2
import org.velreren.context.constants.URLConstants
import download.monitor.DownloadLogUtils
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.context.utils.CommonParamsBuilder
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.video.module.download.exbean.DownloadObject
import org.velreren.video.module.download.exbean.DownloadStatus
import app.download4.DownloadPlayerUtils

object DownloadMarkInfo {

    /**
     * Used as the request tag and, through getTag, as the log tag.
     */
    private val TAG = "IfaceUpdateVideoBatch"

    /**
     * Called only with a non-empty list, and on the HTTP work thread because the request uses
     * callBackOnWorkThread.
     */
    interface MarkInfoCallback {
        fun onResult(result: List<DownloadObject>)
    }

    @JvmStatic
    fun buildFeatureParams(): String {
        // Yes/no abilities are sent as "1" or "0". fr800 uses the HDR fps when HDR is supported,
        // otherwise the SDR fps, or "25" if that is empty. fr600 uses the HDR fps or "25". For
        // example, with no HDR and an empty fr800SdrFps, both are "25".
        val map = mutableMapOf(
            "isSupportDV" to if (DownloadPlayerUtils.isSupportDownloadDolbyVision2()) "1" else "0",
            "isSupportHDR" to if (DownloadPlayerUtils.isSupportHdr()) "1" else "0",
            "isSupportEDR" to if (DownloadPlayerUtils.isSetSupportEdr()) "1" else "0",
            "isSupportCuvaHdr" to if (DashParamHelper.isCuvaEnabled()) "1" else "0",
            "isSupportCuvaSDREDR" to if (DownloadPlayerUtils.isSupportCuvaEdr()) "1" else "0",
            "fr800" to if (DownloadPlayerUtils.isSupportHdr()) DashParamHelper.fr800HdrFps else (if (!TextUtils.isEmpty(DashParamHelper.fr800SdrFps)) DashParamHelper.fr800SdrFps else "25"),
            "fr600" to if (DownloadPlayerUtils.isSupportHdr()) DashParamHelper.fr600HdrFps else "25",
            "isSupportH265" to if (DownloadPlayerUtils.isSupportH2652()) "1" else "0",
            "isHighFPSFirst" to if (DownloadPlayerUtils.isDownloadHighFrameFirst()) "1" else "0",
            "isSupportMultiBitrate" to DownloadPlayerUtils.getVCodecAbility2("supt_multi_bitrate")
        )
        return JSONObject(map).toString()
    }

    @JvmStatic
    fun requestMarkInfo(context: Context?, downloadObjects: MutableList<out DownloadObject>, callback: MarkInfoCallback){
        // ids drives the membership checks and idToObject maps each id to its record; with
        // duplicate tvIds the last record wins in the map while the id is listed twice.
        var ids = ArrayList<String>()
        val downloadingIds = ArrayList<String>()
        val downloadedIds = ArrayList<String>()
        val idToObject = HashMap<String, DownloadObject>()
        for (downloadObject in downloadObjects) {
            ids.add(downloadObject.tvId)
            idToObject[downloadObject.tvId] = downloadObject
            // Only FINISHED counts as downloaded; every other status, not just active ones, is
            // sent as downloading.
            if (downloadObject.status == DownloadStatus.FINISHED) {
                downloadedIds.add(downloadObject.tvId)
            } else {
                downloadingIds.add(downloadObject.tvId)
            }
        }

        // Empty input sends no request, and the callback is never called.
        if (ids.isEmpty()) {
            return
        }

        var url = "http://${URLConstants.getIfaceHost()}/aggregate/3.0/mark_info?if_free_mark=1"
        // Common parameters are appended to the URL here, and the builder below is set with
        // disableAutoAddParams; req_sn is the current millisecond time, so each call sends a
        // different value.
        url = CommonParamsBuilder.appendParams(url, QyContext.getAppContext(), 3).toString()
        val request = Request.Builder<JSONObject>().method(Request.Method.POST)
            .url(url).disableAutoAddParams()
            .addParam("vip_interact", "1")
            .addParam("if_free_mark", "1")
            .addParam("downloading_ids", downloadingIds.joinToString(","))
            .addParam("downloaded_ids", downloadedIds.joinToString(","))
            .addParam("import_entry", "0")
            .addParam("page_source", "phone_history")
            .addParam("req_sn", "${System.currentTimeMillis()}")
            .callBackOnWorkThread()
            .build(JSONObject::class.java)
        request.tag = TAG
        request.sendRequest(object : IHttpCallback<JSONObject?> {
            override fun onResponse(response: JSONObject?) {
                // A null response is only logged; the callback is not called.
                if (response == null) {
                    DebugLog.d(getTag(), "onGetResult(null)")
                    return
                }
                val updateList: ArrayList<DownloadObject> = ArrayList()
                try {
                    // "data" is keyed by tvId; keys not in the request are skipped.
                    val mark_info = response.optJSONObject("data")
                    if (mark_info != null) {
                        val keys: Iterator<String?> = mark_info.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if (ids.contains(key)) {
                                // A missing record, item, "download" object or "marks.ru_mark"
                                // entry skips that id through continue.
                                val obj = idToObject[key] ?: continue
                                val itemObj: JSONObject = MapUtils.getJSONObject(mark_info, key) ?: continue
                                val download_obj: JSONObject = MapUtils.getJSONObject(itemObj, "download") ?: continue
                                val ru_mark = MapUtils.getJSONObject(MapUtils.getJSONObject(itemObj, "marks"), "ru_mark") ?: continue
                                val payMark = MapUtils.getString(ru_mark, "n")
                                val vipVideo = MapUtils.getInt(download_obj, "boss_type")
                                val vipType = MapUtils.getString(download_obj, "vip_type")
                                val free_label_control = MapUtils.getString(download_obj, "free_label_control")
                                val free_label_fc = MapUtils.getString(download_obj, "free_label_fc")
                                // The record counts as changed if payMark, boss_type or vip_type
                                // differs, or if either free-label flag fails
                                // DownloadFlags.matchesKv. For example, a stored payMark "A"
                                // against a received "B" adds it. Then all five values are
                                // overwritten, and the flags are written only when kvMap is not
                                // null.
                                if (!(payMark == obj.payMark && vipVideo == obj.vipVideo && vipType == obj.vipType) || !DownloadFlags.matchesKv(obj, "free_label_control", free_label_control!!) || !DownloadFlags.matchesKv(obj, "free_label_fc", free_label_fc!!)) {
                                    obj.payMark = payMark
                                    obj.vipVideo = vipVideo
                                    obj.vipType = vipType
                                    obj.kvMap?.put("free_label_control", free_label_control)
                                    obj.kvMap?.put("free_label_fc", free_label_fc)
                                    updateList.add(obj)
                                }
                            }
                        }
                    }
                    // In the second pass, downloadAuth is written only when the stored value is
                    // absent or empty, so an existing one is kept. Any requested record with a
                    // kvMap is then added, even if nothing changed, and contains prevents adding
                    // it twice.
                    val downloadAuthObj = response.optJSONObject("downloadAuth")
                    if (downloadAuthObj != null) {
                        val keys: Iterator<String?> = downloadAuthObj.keys()
                        while (keys.hasNext()) {
                            val key: String? = keys.next()
                            if (ids.contains(key)) {
                                val obj: DownloadObject = idToObject[key] ?: continue
                                val kvMap = obj.kvMap ?: continue
                                val downloadAuth = kvMap["downloadAuth"]
                                if (downloadAuth == null || StringUtils2.isEmpty(downloadAuth.toString())) {
                                    kvMap["downloadAuth"] = downloadAuthObj.optString(key)
                                }
                                if (!updateList.contains(obj)) {
                                    updateList.add(obj)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    ExceptionUtils.printStackTrace(e)
                }
                if (updateList.size > 0) {
                    callback.onResult(updateList)
                }
            }

            override fun onErrorResponse(e: HttpException) {
                // Errors are only logged with the URL and message; the callback is not called.
                DownloadLogUtils.logMessage("[mark_info.error@" + request.url + "@" + e.message + "]\n")
            }
        })
    }

    fun getTag(): String {
        return TAG
    }
}
