/*
 * Holds the state of one chat screen keyed by chatKey: NpcApi callbacks return JSON, which is
 * parsed with Gson and published through LiveData fields. A local ChatMessage list starts with an
 * empty system entry and grows through addMessage, which keeps its total character count within a
 * fixed budget. requestInit saves the parsed init data on this view model and in the NPCGlobal
 * runtime map. chatKey must be set before either request, since both send it.
 */
package chat

import android.app.Application
import android.util.Log
import jalronia.helper.StreamTextHelper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.net.NpcApi
import app.net.ResponseCallback
import com.google.gson.Gson
import com.velreren.jalronia.model.ChatMessage
import com.velreren.jalronia.model.ChatRole
import com.velreren.jalronia.model.HistoryData
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.NpcRuntimeInfo
import com.velreren.jalronia.model.WebsocketResponseMessage
import org.json.JSONObject
import org.velreren.basecore.widget.ToastUtils

class ChatViewModel(chatApp: Application) : AndroidViewModel(chatApp) {
    //region =============================  变量
    val wsResponse = MutableLiveData<WebsocketResponseMessage>()
    val historyData = MutableLiveData<HistoryData>()
    val initDataLive = MutableLiveData<InitData>()
    val toastLive = MutableLiveData<String>()
    var initData: InitData? = null
    val statusFlag = MutableLiveData<Boolean>()
    val enabledFlag = MutableLiveData<Boolean>()
    //输入框
    val inputLive = MutableLiveData<String>()
    val replyLive = MutableLiveData<String>()
    val hintLive = MutableLiveData<String>()
    //字数
    val countLive = MutableLiveData<Int>()

    var chatKey: String = ""

    /**
     * Changed only through addMessage; trimming can remove the initial system entry at index 0
     * like any other entry.
     */
    private val chatMessages: ArrayList<ChatMessage> = arrayListOf()

    val streamTextHelper = StreamTextHelper(wsResponse)
    //endregion
    init {
        //如果某些模型不支持系统提示词怎么办
        chatMessages.add(ChatMessage(ChatRole.System, ""))
        Log.i("jalronia#NewChatViewModel", "init")
    }
    // 统计匹配到的字符数（汉字及各类 Unicode 字符）
    private fun countChars(str: String): Int {
        // Together these categories cover every Unicode general category, so each code point
        // counts once, and a character outside the BMP counts as one rather than two.
        return Regex("[\u4E00-\u9FA5]|[\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{S}\\p{C}]").findAll(str).count()
    }

    private fun appendWithinBudget(list: MutableList<ChatMessage>, new: ChatMessage, count: Int, budget: Int, maxMessages: Int): Boolean {
        // Starts from the new message plus all stored ones, so the check covers the list as it
        // would be after the append.
        var count = count + list.sumOf { countChars(it.content) }
        var i = list.size - 1
        var removed = 0
        // Drops entries from the newest end, checking before each removal and stopping after
        // maxMessages removals or at an empty list. For example, a budget of 3997 with 3990 stored
        // and 20 new gives 4010; removing a last entry of 30 characters leaves 3980, the loop
        // breaks and the message is added.
        if (i >= 0) { do{
            if (count <= budget) break
            count -= countChars(list.removeAt(i--).content)
        } while (++removed < maxMessages && i >= 0)
        }
        if (count <= budget) {
            list.add(new)
            return true
        }
        // Entries dropped by the loop stay dropped, so a false result can still leave the list
        // shorter.
        return false // budget exceeded even after scanning all
    }
    fun loadHistory(lastHistoryMessageId: Long) {
        NpcApi.fetchMessages(chatKey, lastHistoryMessageId, object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                Log.i("jalronia#NewChatViewModel", "requestMsgList onFailure")
            }
            override fun onSuccess(responseBody: String) {
                Log.i("jalronia#NewChatViewModel", "requestMsgList Received response: $responseBody")
                val initDataJson = JSONObject(responseBody)
                // Any other code is ignored apart from the log line above.
                if (initDataJson.has("code") && initDataJson.has("data") && initDataJson.get("code") == "A0000") {
                    // 如果状态码为 "A0000"，那么解析数据
                    val gson = Gson()
                    val dataJson = initDataJson.optString("data")
                    val historyData = gson.fromJson(dataJson, HistoryData::class.java)
                    if (historyData?.msgList != null) {
                        val msgList = historyData.msgList!!
                        // An empty list shows a toast only when paging from an existing id, so an
                        // empty first load stays silent.
                        if(msgList.isEmpty() && lastHistoryMessageId > 0){
                            ToastUtils.defaultToast(getApplication(), "没有更多数据咯~")
                        }
                    } else {
                        ToastUtils.defaultToast(getApplication(), "没有更多数据咯~")
                    }
                    // Posted even when msgList is null, so observers must handle a missing list.
                    this@ChatViewModel.historyData.setValue(historyData)
                }
            }
        })

    }
    //region  ================================接口调用
    fun addMessage(role: String, content: String) {
        val newCount = countChars(content)
        val newMsg = ChatMessage(ChatRole(role), content)
        val budget = 3997
        val maxInspect = 10
        // The Boolean result is ignored, so a message that still exceeds the budget is simply not
        // stored.
        appendWithinBudget(chatMessages, newMsg, newCount , budget,  maxInspect)
    }
    /**
     * 获取元数据
     */
    fun requestInit() {
        NpcApi.initMessages(chatKey, object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                Log.i("jalronia#NewChatViewModel", "Received onFailure: $errorMessage")
                // The failure is shown through toastLive, whereas a failure in loadHistory is only
                // logged.
                toastLive.setValue("请求异常，请换一个试试吧")
            }
            override fun onSuccess(responseBody: String) {
                Log.i("jalronia#NewChatViewModel", "Received response: $responseBody")
                val initDataJson = JSONObject(responseBody)
                if (initDataJson.has("code") && initDataJson.has("data") && initDataJson.get("code") == "A0000") {
                    val gson = Gson()
                    val dataJson = initDataJson.optString("data")
                    val initData = gson.fromJson(dataJson, InitData::class.java)
                    this@ChatViewModel.initData = initData
                    val currentNPCInfo = NpcRuntimeInfo(this@ChatViewModel.initData)
                    // roleTag 2 turns riddle mode on, and each setting equal to the string "1"
                    // enables its feature; a null anywhere in the chain leaves the flag false.
                    currentNPCInfo.isRiddleMode = this@ChatViewModel.initData?.roleConfig?.roleTag == 2
                    currentNPCInfo.autoPlayAudio = this@ChatViewModel.initData?.userSettings?.autoPlayAudioReply == "1"
                    currentNPCInfo.autoAudio2Text = this@ChatViewModel.initData?.userSettings?.autoAudioToText == "1"
                    // Replaces any earlier entry for this chatKey before initDataLive observers
                    // are notified.
                    NPCGlobal.gNpcRuntimeInfoMap[chatKey] = currentNPCInfo
                    Log.i("jalronia#NewChatViewModel", "init done for $chatKey ")
                    initDataLive.setValue(this@ChatViewModel.initData)
                } else {
                    // The server's own message is preferred over the generic text.
                    if(initDataJson.has("msg")){
                        val errMsg: String = initDataJson.optString("msg")
                        toastLive.setValue(errMsg)
                    }
                    else
                        toastLive.setValue("数据异常了，请换一个试试吧")
                }
            }


        })
    }

}
//endregion
