/*
 * Fetches the chat list and deletes chats through NpcApi. It exposes the list as LiveData for the
 * fragment and reports outcomes with toasts.
 */
package app.square

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.net.NpcApi
import app.net.ResponseCallback
import com.google.gson.Gson
import com.velreren.jalronia.model.ChatListData
import org.json.JSONObject
import org.velreren.basecore.widget.ToastUtils

class ChatListViewModel(chatApplication: Application) : AndroidViewModel(chatApplication) {
    val chatList: MutableLiveData<MutableList<ChatListData>?> = MutableLiveData()

    /**
     * Only toasts the outcome. chatList is not touched, so callers update their own views.
     */
    fun deleteChat(botId: String) {
        NpcApi.deleteChat(botId, object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                ToastUtils.defaultToast(getApplication(), "删除失败")
            }

            override fun onSuccess(responseBody: String) {
                ToastUtils.defaultToast(getApplication(), "删除成功")
            }
        })
    }

    fun loadChatList() {
        Log.i("jalronia#ChatListViewModel", "requestChatList")
        // Each call builds a fresh list, so a completed request replaces chatList instead of
        // appending to it.
        val chats: MutableList<ChatListData> = ArrayList()
        NpcApi.fetchChatList(object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                ToastUtils.defaultToast(getApplication(), "网络异常，请稍后重试")
            }

            override fun onSuccess(responseBody: String) {
                Log.i("jalronia#ChatListViewModel", "requestChatList success, response: " + responseBody)
                val jsonObject = JSONObject(responseBody)
                // Kotlin == on Any uses equals, so a string code of "A0000" matches. Any other
                // code or a missing key only shows the network toast and leaves chatList
                // unchanged.
                if (jsonObject.has("code") && jsonObject.has("data") && jsonObject.get("code") == "A0000") {
                    val gson = Gson()
                    val data = jsonObject.getJSONObject("data")
                    // A missing chat key throws a JSONException here, as malformed JSON does in
                    // JSONObject, and the exception propagates out of onSuccess.
                    val arr = data.getJSONArray("chat")
                    if (arr.length() > 0) {
                        for (i in 0..<arr.length()) {
                            val chatData = gson.fromJson(arr.get(i).toString(), ChatListData::class.java)
                            if (chatData != null) {
                                chats.add(chatData)
                            }
                        }
                    }
                    // An empty array still posts an empty list, which the fragment turns into the
                    // empty placeholder. setValue must run on the main thread.
                    chatList.setValue(chats)
                } else {
                    ToastUtils.defaultToast(getApplication(), "网络异常，请稍后重试")
                }
            }
        })
    }
}
