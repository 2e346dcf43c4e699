/*
 * Turns a JSON chat script found on the clipboard into a chat history and hands it to a listener.
 * The flow starts when checkDebugData waits on the main scope and loadDebugData parses the
 * clipboard. After the user confirms in showUseDebugDialog, applyFakeData clears the clipboard,
 * stores the script and listener, and either builds the history at once with applyFakeMsg or first
 * launches genAudioData. genAudioData makes one text-to-voice request per non-self message, and
 * each response passes through onRequestDone, whose counter triggers applyFakeMsg when the last
 * one arrives. The npcId saved by checkDebugData is sent as roleId in every request.
 */
package jalronia.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.net.HttpHelper
import app.net.NpcUtils
import app.net.ResponseCallback
import com.google.gson.Gson
import com.velreren.jalronia.model.AIResponseBody
import com.velreren.jalronia.model.AudioGenResult
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.DebugMsgData
import com.velreren.jalronia.model.HistoryData
import com.velreren.jalronia.model.ModelChatType
import com.velreren.jalronia.model.OneMsg
import java.util.TreeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.velreren.context.QyContext

class FakeMsgHelper {

    private val tag = "jalronia#FakeMsgHelper"
    private val testHost = "http://staging-host.example"
    private val prodHost = "http://main-host.example"
    private val apiPath = "/apis/npc/baseline/text_to_voice.action"

    /**
     * Stored by applyFakeData so onRequestDone can finish the build later; onRequestDone
     * dereferences both with !!, so they must be set before any audio response arrives.
     */
    private var debugData: DebugMsgData? = null
    private var listener: FakeDataListener? = null
    private val selfRole = "self"
    /**
     * Empty until checkDebugData sets it, and sent unchanged as roleId in each text-to-voice
     * request.
     */
    private var npcId = ""
    /**
     * The scope uses the main dispatcher, so the delays and request loops below run on the main
     * thread.
     */
    private var scope = CoroutineScope(Dispatchers.Main)


    // 计算对方发言数据
    fun countOtherRoleMsgs(chatData: DebugMsgData) : Int {
        // Counts every message whose role is not "self", so roles self, npc, self, npc give 2.
        // genAudioData uses the same filter, which keeps the number of requests equal to
        // totalCount.
        var msgCnt = 0
        for (oneMsg in chatData.chatlist) {
            if (selfRole != oneMsg.role) {
                msgCnt ++
            }
        }
        return msgCnt
    }

    // 为每个对方发言生成语音，异步处理，需要等待HttpHelper请求返回
    fun genAudioData(chatData: DebugMsgData) {
        // Returns immediately, and requests go out one after another with 200 ms before each, so
        // with three non-self messages the last starts after about 600 ms.
        scope.launch {
            for (oneMsg in chatData.chatlist) {
                if (selfRole != oneMsg.role) {
                    delay(200) // 连续请求间隔
                    genAudioForMsg(oneMsg)
                }
            }
        }
    }

    /**
     * The number of responses to wait for, set by applyFakeData from countOtherRoleMsgs.
     */
    private var totalCount = 0

    @Volatile
    private var pendingCount = 0

    private fun onRequestDone() {
        // Both success and failure land here, so a failed request still counts. With totalCount 3,
        // the third response builds the history, and any message whose request failed stays a
        // plain text card.
        pendingCount++

        if (pendingCount == totalCount) {
            applyFakeMsg(debugData!!, listener!!)
        }
    }

    // 调用接口生成msg的语音
    fun genAudioForMsg(oneMsg: OneMsg) {
        requestTextToVoice(oneMsg.text, npcId, object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                Log.i(tag, "onFailure $errorMessage")
                onRequestDone()
            }

            override fun onSuccess(responseBody: String) {
                Log.i(tag, "onSuccess $responseBody")
                // Parsing runs before onRequestDone so the audio fields are on the message before
                // the final response can build the history.
                parseAudioResult(oneMsg, responseBody)
                onRequestDone()
            }
        })
    }

    /**
     * Only the "data" value is decoded into AudioGenResult, and its URL and duration are written
     * onto the same OneMsg that applyFakeMsg later reads. Any parse error is printed and leaves
     * the message unchanged.
     */
    private fun parseAudioResult(oneMsg: OneMsg, response: String) {
        try {
            val jsonObject = JSONObject(response)
            if (jsonObject.has("data")) {
                val dataVal = jsonObject.optString("data")
                val audioResult = Gson().fromJson(dataVal, AudioGenResult::class.java)
                oneMsg.audio_url = audioResult.audioUrl
                oneMsg.audio_time = audioResult.durationMill
            }
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns a script only if the clipboard text contains "chatlist", parses as JSON with both
     * "command" and "chatlist", and has command equal to "yunying"; in every other case, including
     * malformed JSON, it returns null.
     */
    fun loadDebugData(context: Context) : DebugMsgData? {
        Log.i(tag, "checkHasDebugData start")
        val value = ClipboardUtils.getClipboardText(context)
        if (!TextUtils.isEmpty(value)) {
            // This substring check skips JSON parsing for unrelated clipboard text.
            if (value!!.contains("chatlist")) {
                Log.i(tag, "checkHasDebugData, yes, value: $value")
                try {
                    val parse = JSONObject(value)
                    if (parse.has("command") && parse.has("chatlist")) {
                        if (parse.get("command") == "yunying") {
                            return Gson().fromJson(value, DebugMsgData::class.java)
                        }
                    }
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    // 检查剪切板是否有调试数据，有的话显示对话框询问是否使用
    fun checkDebugData(activity: Activity, npcId: String, listener: FakeDataListener) {
        Log.i(tag, "checkHasDebugData start")
        // npcId is saved before the delay, so later audio requests use the id passed in here.
        this.npcId = npcId
        scope.launch {
            delay(1500) // 延迟1.5秒
            val debugData = loadDebugData(activity)
            if (debugData != null) {
                showUseDebugDialog(activity, debugData, listener)
            }
        }
    }

    private fun showUseDebugDialog(activity: Activity, data: DebugMsgData, listener: FakeDataListener) {
        Log.i(tag, "showUseDebugDialog")
        UiHelper.showTwoButtonDialog(activity, "", "检测到有测试的聊天数据，是否使用",
            "取消", "确认", object: UiHelper.ConfirmListener {
            // Cancel leaves the clipboard as it is, so a later checkDebugData call offers the same
            // script again.
            override fun onCancel() {
            }

            override fun onConfirm() {
                applyFakeData(activity, data, listener)
            }
        })
    }

    fun applyFakeData(context: Context, chatData: DebugMsgData, listener: FakeDataListener) {
        Log.i(tag, "applyFakeData start..")

        // Clearing first consumes the script, so later checks no longer find it.
        ClipboardUtils.clearClipboard(context)

        debugData = chatData
        this.listener = listener
        // With audio_to_text set but no non-self messages, no request would ever call
        // onRequestDone, so the history is built directly.
        if (chatData.audio_to_text) {
            // 配置了生成语音，生成每个对方消息的语音数据
            totalCount = countOtherRoleMsgs(chatData)
            // Resets the counter so responses from a new run are counted from zero.
            pendingCount = 0
            if (totalCount > 0) {
                ToastHelper.showToast(
                    QyContext.getAppContext(),
                    "生成中，请稍后...", false)
                genAudioData(chatData)
            } else {
                applyFakeMsg(chatData, listener)
            }
        } else {
            applyFakeMsg(chatData, listener)
        }
    }

    /**
     * Gives each message a random 8-character msgId. Self messages become msgType 101 text cards,
     * and all others become finished msgType 201 cards. An empty chatlist calls neither the
     * listener nor the toast.
     */
    private fun applyFakeMsg(chatData: DebugMsgData, listener: FakeDataListener) {
        Log.i(tag, "doApplyFakeMsg")
        if (chatData.chatlist.isNotEmpty()) {
            val historyData = HistoryData()
            val resultList = arrayListOf<AIResponseBody>()
            for (oneMsg in chatData.chatlist) {
                val body = AIResponseBody()
                body.msgId = RandomStringGenerator.instance.randomString(8)
                if (oneMsg.role == selfRole) {
                    // 用户消息
                    body.msgType = 101
                    val card = CardData().also {
                        it.type = ModelChatType.TEXT.value
                        it.content = oneMsg.text
                    }
                    body.cardData = listOf(card)
                } else {
                    // AI消息
                    body.msgType = 201
                    val card = CardData().also {
                        it.type = ModelChatType.TEXT.value
                        it.finished = 1
                        it.content = oneMsg.text
                        // Text starting with "[" becomes an aside even if audio was generated.
                        // Otherwise, a positive audio_time makes an audio card, and anything else
                        // stays text.
                        if (oneMsg.text.startsWith("[")) {
                            it.type = ModelChatType.ASIDETEXT.value
                        } else if (oneMsg.audio_time > 0) {
                            it.audioDuration = oneMsg.audio_time
                            it.ttsUrl = oneMsg.audio_url
                            it.type = ModelChatType.AUDIO.value
                        }
                    }
                    body.cardData = listOf(card)
                }
                resultList.add(body)
            }
            historyData.msgList = resultList
            listener.onFakeDataReady(historyData)
            ToastHelper.showToast(
                QyContext.getAppContext(),
                "生成完成啦...", false)
            Log.i(tag, "applyFakeData end..")
        }
    }

    fun getTag(): String {
        return tag
    }

    fun getBaseUrl(): String {
        // A useTestServer value of 0 selects prodHost, and any other value selects testHost.
        return if (NpcUtils.useTestServer == 0) {
            prodHost
        } else {
            testHost
        }
    }

    fun requestTextToVoice(text: String, roleId: String, listener: ResponseCallback) {
        // The TreeMap keeps the keys sorted, so roleId comes before text, and the same map is
        // passed to sendPost in two argument positions.
        val headers = TreeMap<String, String>()
        headers["text"] = text
        headers["roleId"] = roleId

        val url = getBaseUrl()
        HttpHelper.sendPost(url, headers, headers, apiPath, listener)
    }

    /**
     * Called from applyFakeMsg, either synchronously inside applyFakeData or from the callback of
     * the last audio response.
     */
    interface FakeDataListener {
        fun onFakeDataReady(data: HistoryData)
    }
}
