package jalronia.helper

import android.content.Context
import android.content.Intent
import android.util.Log
import app.net.NpcUtils
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.ui.home.MainChatActivity
import com.velreren.jalronia.ui.selfnpc.SelfNpcListActivity
import com.velreren.jalronia.ui.settings.ChangeBgActivity
import com.velreren.jalronia.ui.settings.SettingsActivity
import com.velreren.jalronia.ui.sharemsg.ShareMsgActivity
import com.velreren.jalronia.ui.webview.WebViewActivity
import collections.CollectionUtils

/**
 * NPC 页面导航 Helper
 * 封装跳转到聊聊、换背景、设置等界面的通用逻辑
 */
object NpcNavigator {

    /**
     * 登录回调：登录成功后自动执行 openChat 跳转
     */
    private class LoginNavCallback(
        private val context: Context?,
        private val fromSource: Int,
        private val npcId: String
    ) : PassportLoginHelper.LoginCallback {
        /**
         * A failed or cancelled login does nothing. The callback keeps the context until the
         * result arrives.
         */
        override fun onLoginResult(success: Boolean) {
            if (success) {
                openChat(context, fromSource, npcId)
            }
        }
    }

    /**
     * 打开聊聊页面（带登录检查）
     * 如果用户未登录，自动触发登录流程，登录成功后再跳转到聊聊页
     *
     * @param context  上下文
     * @param fromSource 来源标识
     * @param npcId    NPC ID
     */
    fun openChatWithLogin(context: Context?, fromSource: Int, npcId: String) {
        // When not logged in, the chat opens only from the login callback, and only after a
        // successful login.
        if (!PassportLoginHelper.isLoggedIn()) {
            PassportLoginHelper.loginWithCallback(context, LoginNavCallback(context, fromSource, npcId))
            return
        }
        openChat(context, fromSource, npcId)
    }

    /**
     * 打开聊聊页面
     *
     * @param context  上下文
     * @param fromSource 来源标识
     * @param npcId    NPC ID
     */
    fun openChat(context: Context?, fromSource: Int, npcId: String) {
        val intent = Intent(context, MainChatActivity::class.java)
        intent.putExtra("fromSource", fromSource)
        intent.putExtra("npc_id", npcId)
        context?.startActivity(intent)
    }

    /**
     * 打开换背景页面
     *
     * @param context  上下文
     * @param npcId    NPC ID
     */
    fun openChangeBg(context: Context, npcId: String) {
        val intentChangeBg = Intent(context, ChangeBgActivity::class.java)
        intentChangeBg.putExtra("npc_id", npcId)
        context.startActivity(intentChangeBg)
    }

    /**
     * 打开用户自建NPC列表页面
     *
     * @param context  上下文
     * @param creatorUid 创建者UID
     * @param creatorName 创建者昵称
     */
    fun openSelfNpcList(context: Context, creatorUid: String?, creatorName: String) {
        // Without a creator uid, no page opens.
        if (creatorUid == null) return
        
        val intent = Intent(context, SelfNpcListActivity::class.java)
        intent.putExtra("creator_uid", creatorUid)
        intent.putExtra("creator_name", creatorName)
        context.startActivity(intent)
    }

    /**
     * 打开分享文字输出页面
     *
     * @param context  上下文
     * @param npcPid   NPC PID
     * @param npcName  NPC 名称
     * @param bgUrl    背景图 URL
     * @param isDarkMode 是否暗黑模式
     * @param shareMsgList 分享消息列表
     */
    fun openShareMsg(
        context: Context,
        npcPid: String?,
        npcName: String?,
        bgUrl: String?,
        isDarkMode: Boolean,
        shareMsgList: List<Message>
    ) {
        // The message list is handed over through NPCGlobal.gShareMsgList, not the intent, so it
        // must be set before startActivity.
        NPCGlobal.gShareMsgList = CollectionUtils.toMutableList(shareMsgList)

        val intent = Intent(context, ShareMsgActivity::class.java)
        intent.putExtra("npc_id", npcPid)
        intent.putExtra("npc_name", npcName)
        intent.putExtra("chat_bg", bgUrl)
        intent.putExtra("is_dark_mode", isDarkMode)
        context.startActivity(intent)
    }

    /**
     * 打开H5页面，URL 为空时不跳转
     * 
     * @param context 上下文
     * @param h5Url H5页面URL
     * @param title 页面标题
     * @param isHideTitle 是否隐藏标题栏
     */
    fun openWebView(context: Context, h5Url: String, title: String?, isHideTitle: Boolean) {
        // Only an empty string is rejected. A URL made of spaces still opens.
        if (h5Url.isEmpty()) return
        val webIntent = Intent(context, WebViewActivity::class.java)
        webIntent.putExtra("url", h5Url)
        webIntent.putExtra("title", title)
        webIntent.putExtra("fullscreen", isHideTitle)
        context.startActivity(webIntent)
    }

    /**
     * 举报
     */
    fun openReport(cardData: CardData, context: Context) {
        // Only useTestServer == 1 picks the test host. Any other value uses the production host.
        val h5Url = if (NpcUtils.useTestServer == 1) {
            "http://npc-test.example/web-ai-next/report?msgId=" + cardData.msgId + "&createTime=" + cardData.timestamp + "&&qyc-title-hide=1"
        } else {
            "https://npc.example/web-ai-next/report?msgId=" + cardData.msgId + "&createTime=" + cardData.timestamp + "&&qyc-title-hide=1"
        }
        Log.i("goReport", "url $h5Url")
        // An empty title with the title bar hidden, sent as the "fullscreen" extra.
        openWebView(context, h5Url, "", true)
    }

    /**
     * 打开设置页面
     *
     * @param context  上下文
     * @param npcId    NPC ID
     */
    fun openSettings(context: Context, npcId: String) {
        val intent = Intent(context, SettingsActivity::class.java)
        intent.putExtra("npc_id", npcId)
        context.startActivity(intent)
    }
}
