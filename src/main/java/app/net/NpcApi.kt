/*
 * Wraps each backend endpoint in a method that fills a fresh TreeMap with that endpoint's
 * parameters and passes it to HttpHelper, which adds common params and the signature before
 * sending. All methods except requestTextToAudio go through sendRequest. Text-to-audio uses
 * sendPost with an empty query map and sends its fields as a JSON body. Results reach the caller's
 * ResponseCallback as strings, except in updateSetting, which passes no listener.
 */
package app.net

import com.velreren.jalronia.model.NPCGlobal
import java.util.TreeMap

object NpcApi {
    private const val TAG = "jalronia#HttpUtils"

    /**
     * 设置手机端用户设置
     */
    private const val SETTINGS_SET_PATH = "/v1/user/settings/set"

    /**
     * 初始化消息流
     */
    private const val MSG_INIT_PATH = "/v1/msg/init"

    /**
     * 会话消息
     */
    private const val MSG_LIST_PATH = "/v1/msg/list"

    /**
     * 消息回复
     */
    private const val MSG_REPLY_PATH = "/v1/msg/reply"

    /**
     * 会话建议
     */
    private const val SUGGESTION_PATH = "/v1/npc/inspiration/suggestion"

    /**
     *对话列表
     */
    private const val CHAT_LIST_PATH = "/v1/chat/list"

    /**
     * 删除对话
     */
    private const val CHAT_DELETE_PATH = "/v1/chat/delete"

    /**
     * 角色广场
     */
    private const val NPC_SQUARE_HOME_PATH = "/v1/npc_square/home"

    private const val ROLE_QUERY_PATH = "/v1/npc/create/role_query"

    /**
     * 文字转语音
     */
    private const val TEXT_TO_AUDIO_PATH = "/v1/npc/text_2_audio"


    /**
     * The page size is fixed at 10, and targetUserId is sent unchanged.
     */
    fun queryRole(page: Int, targetUserId: String, listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["page"] = page.toString()
        params["size"] = 10.toString()
        params["targetUserId"] = targetUserId
        HttpHelper.sendRequest(ROLE_QUERY_PATH, params, listener)
    }

    /**
     *
     * 角色广场
     *
     * @param page 页码
     */
    fun fetchNpcSquare(page: Int, listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["page"] = page.toString()
        // Uses the same fixed page size of 10 as queryRole.
        params["size"] = 10.toString()
        HttpHelper.sendRequest(NPC_SQUARE_HOME_PATH, params, listener)
    }


    /**
     * 给消息点赞或点踩
     *
     * @param msgId 消息 ID
     * @param listener HTTP 回调
     */
    fun sendReply(
        msgId: String,
        msgCreatedAt: Long,
        replyType: Int,
        unlikeTypes: String?,
        unlikeContent: String?,
        listener: ResponseCallback
    ) {
        val params = TreeMap<String, String>()
        params["msgId"] = msgId
        params["msgCreatedAt"] = msgCreatedAt.toString()
        params["replyType"] = replyType.toString()
        // The dislike details are optional: a null or empty unlikeTypes or unlikeContent leaves
        // that key out entirely instead of sending an empty value.
        if (!unlikeTypes.isNullOrEmpty()) {
            params["unlikeTypes"] = unlikeTypes!!
        }
        if (!unlikeContent.isNullOrEmpty()) {
            params["unlikeContent"] = unlikeContent
        }
        HttpHelper.sendRequest(MSG_REPLY_PATH, params, listener)
    }

    fun fetchMessages(
        botUserId: String,
        lastMsgCreatedAt: Long, listener: ResponseCallback
    ) {
        val params = TreeMap<String, String>()
        params["botUserId"] = botUserId
        // Asks for at most 20 messages per call.
        params["limit"] = 20.toString()
        // A positive timestamp acts as a paging cursor, while 0 or a negative value marks the
        // first load; for example, lastMsgCreatedAt = 0 sends firstReq=1 and no cursor.
        if (lastMsgCreatedAt > 0) {
            params["lastMsgCreatedAt"] = lastMsgCreatedAt.toString()
        } else {
            params["firstReq"] = 1.toString()
        }
        HttpHelper.sendRequest(MSG_LIST_PATH, params, listener)
    }

    /**
     * 不关心响应
     */
    fun updateSetting(
        botUserId: String,
        settingName: String,
        settingValue: String
    ) {
        val params = TreeMap<String, String>()
        params["botUserId"] = botUserId
        params["settingName"] = settingName
        params["settingValue"] = settingValue
        // With a null listener, HttpHelper's adapter only logs the result, so callers never hear
        // whether the setting was saved.
        HttpHelper.sendRequest(SETTINGS_SET_PATH, params, null)
    }

    /**
     * 请求文字转语音
     */
    fun requestTextToAudio(
        npcId: String, text: String, listener: ResponseCallback
    ) {
        val params = TreeMap<String, String>()
        params["roleId"] = npcId
        params["text"] = text
        // Once HttpHelper adds the common params, this empty map becomes the signed query string.
        // roleId and text travel in the JSON body, so neither addCommonParams nor the signature
        // touches them.
        val headers = TreeMap<String, String>()
        HttpHelper.sendPost(
            HttpHelper.getBaseUrl(),
            headers,
            params,
            TEXT_TO_AUDIO_PATH,
            listener
        )
    }

    fun deleteChat(botUserId: String, listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["botUserId"] = botUserId
        HttpHelper.sendRequest(CHAT_DELETE_PATH, params, listener)
    }

    fun fetchChatList(listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["limit"] = 10.toString()
        // Sends the current time in milliseconds as earliestChatTimestamp on each call, with a
        // limit of 10 entries.
        params["earliestChatTimestamp"] = System.currentTimeMillis().toString()
        HttpHelper.sendRequest(CHAT_LIST_PATH, params, listener)
    }

    fun initMessages(botUserId: String, listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["botUserId"] = botUserId
        HttpHelper.sendRequest(MSG_INIT_PATH, params, listener)
    }

    fun fetchSuggestions(botUserId: String, listener: ResponseCallback) {
        val params = TreeMap<String, String>()
        params["botUserId"] = botUserId
        // addCommonParams later writes sessionId from the same NPCGlobal.gSessionId, so this entry
        // is replaced by whatever value is current at that point.
        params["sessionId"] = NPCGlobal.gSessionId
        HttpHelper.sendRequest(SUGGESTION_PATH, params, listener)
    }

}
