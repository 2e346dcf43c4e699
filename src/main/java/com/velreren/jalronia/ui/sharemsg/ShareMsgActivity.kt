/*
 * Shows a snapshot card of chat messages with a grid of share targets below it. onCreate reads the
 * background URL, dark-mode flag and NPC id and name from the intent. It then appends a fresh
 * notification entry to the shared NPCGlobal.gShareMsgList, builds the platform grid and theme,
 * and hands that list to the card view for rendering. A tap on a platform saves the card, shares
 * it, or posts a clear event and closes, and every tap also sends a tracking event carrying the
 * NPC name and id.
 */
package com.velreren.jalronia.ui.sharemsg

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import app.ui.binding.ShareMsgCardBinding
import jalronia.base.BaseActivity
import jalronia.helper.PingbackUtils
import jalronia.helper.ShareImageHelper
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.ModelChatType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.baselib.immersion.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.velreren.basecore.widget.ToastUtils
import res.R
import sharemsg.ShareChannel
import sharemsg.ShareChannelListener
import sharemsg.ShareGridAdapter
import sharemsg.ShareMsgModel

class ShareMsgActivity : BaseActivity<ShareMsgCardBinding, ShareMsgModel>() {

    private var isDarkMode: Boolean = false
    private var npcId: String = ""
    private var npcName: String = ""

    companion object {
    }

    override fun getViewModelClass(): Class<ShareMsgModel> {
        return ShareMsgModel::class.java
    }

    override fun createBinding(): ShareMsgCardBinding {
        return ShareMsgCardBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * This is the background colour passed to the share helpers, chosen from the dark flag that
     * onCreate reads.
     */
    private fun resolveThemeColor(): Int {
        return if (isDarkMode) {
            ContextCompat.getColor(this, R.color.share_card_background_dark)
        } else ContextCompat.getColor(this, R.color.share_card_background_light)
    }

    private fun shareCard(platformName: String) {
        ShareImageHelper.shareViewToPlatform(this, binding.shareCard, resolveThemeColor(), platformName)
    }

    private fun setupPlatformList(darkMode: Boolean) {
        val listener = object : ShareChannelListener {
            override fun onChannelClick(position: Int, platformName: String) {
                // Only "save", "share_more" and "cut_more" are handled by name; any other name is
                // treated as a target platform and goes to shareCard.
                when (platformName) {
                    "save" -> {
                        ShareImageHelper.saveViewToGallery(binding.shareCard)
                        ToastUtils.defaultToast(baseContext, "保存成功")
                    }

                    "share_more" -> {
                        ShareImageHelper.shareViewToSystem(binding.shareCard, resolveThemeColor())
                    }

                    "cut_more" -> {
                        // Posts a CLEAR_SHARE_MSG event with an empty payload on the default
                        // EventBus, then asks for this screen to close.
                        EventBus.getDefault().post(EventMessage(EventType.CLEAR_SHARE_MSG.value, ""))
                        finish()
                    }

                    else -> {
                       shareCard(platformName)
                    }
                }
                // This runs after every branch, including "cut_more", because finish only
                // schedules the close and does not return from this method.
                PingbackUtils.sendPingback20WithExtra(
                    "share_chat_page",
                    "share_icon",
                    ShareChannel.getTrackingName(platformName),
                    mapOf("npc_name" to npcName, "npc_id" to npcId)
                )
            }
        }
        val adapter = ShareGridAdapter(this, darkMode, listener)
        binding.gridList.adapter = adapter
        binding.titleText.setOnClickListener {
            finish()
        }
    }

    private fun setupContent(isDarkMode: Boolean) {
        setupPlatformList(isDarkMode)
        applyTheme(isDarkMode)
    }

    private fun applyTheme(darkTheme: Boolean) {
        binding.bodyLayout.setBackgroundResource(if (darkTheme) R.drawable.share_foot_background_dark else R.drawable.share_foot_background_light)
        binding.footerLayout.setBackgroundResource(if (darkTheme) R.drawable.decorate_shadow_dark else R.drawable.decorate_shadow_light)
        binding.titleText.setTextColor(
                if (darkTheme) ContextCompat.getColor(baseContext, R.color.share_dialog_text_color_light) else
                ContextCompat.getColor(baseContext, R.color.share_dialog_text_color_dark)
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // The string template turns a missing extra into the text "null", so chatBg, npcId and
        // npcName are never null.
        val chatBg = "${intent.getStringExtra("chat_bg")}"
        isDarkMode = intent.getBooleanExtra("is_dark_mode", false)
        npcId = "${intent.getStringExtra("npc_id")}"
        npcName = "${intent.getStringExtra("npc_name")}"
        // An unknown id yields null here, and initData then stays null; setupCard accepts a null
        // initData.
        var npcRuntimeInfo = NPCGlobal.gNpcRuntimeInfoMap[npcId]
        var initData = npcRuntimeInfo?.initData
        // This must run before setupCard, because the card renders gShareMsgList and should show
        // the appended notification entry.
        replaceNotificationMessage()
        setupContent(isDarkMode)
        // The card sets its own height later, after its chat list has been laid out.
        binding.shareCard.setupCard(initData, npcName, isDarkMode, chatBg, NPCGlobal.gShareMsgList)
        Log.i("jalronia#ShareMsgActivity", "onCreate, isDarkMode $isDarkMode")
        PingbackUtils.sendPingback22(
            "share_chat_page",
            mapOf("npc_name" to npcName, "uid" to npcId)
        )
    }

    private fun replaceNotificationMessage() {
        // A notification entry is removed only when it sits at index 0, while the new one is
        // appended at the end of the list.
        if (NPCGlobal.gShareMsgList.size > 0) {
            if (NPCGlobal.gShareMsgList[0].currentMessageType == ModelChatType.NOTIFICATION.value) {
                NPCGlobal.gShareMsgList.removeAt(0)
            }
        }
        var cardData = CardData(
            type = ModelChatType.NOTIFICATION.value,
        )
        val notificationMsg = Message(
            mid = "${System.currentTimeMillis()}",
            msgList = mutableListOf<CardData>(cardData)
        )
        NPCGlobal.gShareMsgList.add(notificationMsg)
    }

    override fun onDestroy() {
        // Lets the card recycle its background bitmap before the activity is torn down.
        binding.shareCard.onDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sets the existing binding root as the content again, reusing the same views instead of
        // inflating new ones.
        setContentView(binding.root)
    }
}
