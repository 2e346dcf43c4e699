/*
 * Fetches star detail records over HTTP, parses the JSON reply into a list of ReportParams, and
 * lets callers pick one entry by the selected star id. requestBaikeInfo builds the URL with
 * buildDetailUrl and sends a GET. Its callback hands the reply text to parseResponse, which
 * replaces the shared starInfoList. selectedStar then scans that list for selectedStarId, so it
 * can only find a star after a reply has been parsed or setStarInfoList has supplied a list.
 */
package app.model4

import com.velreren.baselib.utils.StringUtils2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import player.module.SpeakerLog
import user.UserManager

object BaikeInfoUtil {
    private val TAG: String = "BaikeInfoUtil"
    /**
     * 返回明星id
     */
    var selectedStarId: String = ""
        set(id) {
            field = id
        }

    /**
     * 返回明星信息
     */
    private var starInfoList: ArrayList<ReportParams>? = null



    /**
     * 返回明星信息
     */
    val selectedStar: ReportParams?
        get() {
            // Returns null when StringUtils2 reports either the id or the list empty. Otherwise
            // the first entry whose user id equals selectedStarId wins, and later entries with the
            // same id are never reached.
            if (!StringUtils2.isEmpty(selectedStarId) && !StringUtils2.isEmptyList(starInfoList)) {
                // The loop walks this one local reference, so it keeps iterating the same list
                // even if starInfoList is reassigned during the scan.
                val list = starInfoList
                if (list != null) {
                    for (aStarInfo in list) {
                        if (aStarInfo.getUserId() == selectedStarId) {
                            return aStarInfo
                        }
                    }
                }
            }
            return null
        }

    private val BASE_URL: String = "http://cards.example/views_baike/3.0/proxy_service/star/detail_info?"

    /**
     * Appends each query pair to the base URL in a fixed order, with the star id, user id and
     * device id inserted as given; for example, id "123" yields "star_ids=123". The result is a
     * StringBuilder, so the caller must call toString before sending.
     */
    fun buildDetailUrl(id: String): StringBuilder {
        val url = StringBuilder(BASE_URL)
        url.append("&").append("star_ids").append("=").append(id)
        url.append("&").append("lang").append("=").append("zh_CN")
        url.append("&").append("uid").append("=").append(UserManager.getUserId())
        url.append("&").append("platform").append("=").append("gphone")
        url.append("&").append("from").append("=").append("0")
        url.append("&").append("count").append("=").append("5")
        url.append("&").append("device_id").append("=")
            .append(QyContext.getQiyiId(QyContext.getAppContext()))
        return url
    }

    fun getTag(): String {
        return TAG
    }

    var isLoaded: Boolean = false
        get() {
            return field
        }
        set(loaded) {
            field = loaded
        }

    fun parseResponse(responsStr: String) {
        try {
            val info = JSONObject(responsStr)
            // The list is replaced before the code check, so a reply whose code is not "A00000"
            // leaves an empty list and selectedStar returns null. If the text is not JSON at all,
            // the constructor above throws first and the old list stays.
            starInfoList = ArrayList<ReportParams>()
            val code = info.getString("code")
            if ("A00000" == code) {
                val data = info.getJSONArray("data")
                val length = data.length()
                for (i in 0 until length) {
                    // A missing key or a non-object element throws JSONException, which ends the
                    // loop, and stars added before it stay in the list.
                    val userInfo = data.get(i) as JSONObject

                    val aStarInfo = ReportParams()
                    aStarInfo.setUserId( userInfo.getString("id"))
                    aStarInfo.setToken( userInfo.getString("name"))
                    aStarInfo.setEmail( userInfo.getString("img"))
                    aStarInfo.setNickname( userInfo.getString("englishName"))
                    aStarInfo.setAvatarUrl( userInfo.getString("occupation"))
                    aStarInfo.setTitle( userInfo.getString("description"))
                    val detailInfo = userInfo.getJSONArray("detailInfo")
                    // LinkedHashMap keeps the order of detailInfo, and a repeated key keeps its
                    // later value.
                    val extras = LinkedHashMap<String, String>()
                    for (j in 0 until detailInfo.length()) {
                        val detail = detailInfo.get(j) as JSONObject
                        extras[detail.getString("key")] =
                            detail.getString("value")
                    }
                    aStarInfo.setExtras(extras)
                    if (starInfoList != null) {
                        starInfoList!!.add(aStarInfo)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The request is typed as Any, so the callback parses response.toString(); maxRetry is set to
     * 1.
     */
    fun requestBaikeInfo(id: String) {
        val requestBuilder = Request.Builder<Any>()
            .url(buildDetailUrl(id).toString())
            .disableAutoAddParams()
            .maxRetry(1)
            .method(Request.Method.GET)
        val request = requestBuilder.build(Any::class.java)
        request.sendRequest(BaikeInfoCallback(id))
    }

    fun setStarInfoList(list: ArrayList<ReportParams>?) {
        starInfoList = list
    }

    private class BaikeInfoCallback(private val id: String) : IHttpCallback<Any> {

        /**
         * A failed request only logs, and starInfoList keeps whatever it held before.
         */
        override fun onErrorResponse(httpException: HttpException) {
            SpeakerLog.debug(getTag(), "requestBaikeInfo request error:" + id)
        }

        override fun onResponse(response: Any) {
            SpeakerLog.info(getTag(), "requestBaikeInfo onResponse:" + response)
            parseResponse(response.toString())
            DebugLog.i(getTag(), response)
        }
    }
}
