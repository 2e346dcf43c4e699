/*
 * Shows the settings page for one NPC, reading its InitData and runtime flags from the shared
 * NPCGlobal map keyed by the npc_id extra. initViews fills in the avatar, name, album tag and
 * creator line, and wires the two switches and two action rows. Each switch flips a flag in the
 * runtime map, sends the new value to the server through NpcApi and redraws its icon. The rows
 * open the background picker or a restart confirmation. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy; in between, a CHANGE_BG_DONE event from the background
 * picker finishes it.
 */
package com.velreren.jalronia.ui.settings

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import jalronia.base.BaseActivity
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.NpcRuntimeInfo
import com.velreren.baselib.immersion.ImmersionBar
import common.SettingsViewModel
import app.ui.binding.CardDetailBinding
import jalronia.helper.ColorHelper
import jalronia.helper.MultiClickHelper
import jalronia.helper.NPCUIUtils
import jalronia.helper.NpcNavigator
import jalronia.helper.PingbackUtils
import jalronia.helper.Task
import jalronia.helper.UiHelper
import app.net.NpcApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import preview.AvatarPreview
import res.R
import app.theme3.ThemeUtils

class SettingsActivity : BaseActivity<CardDetailBinding, SettingsViewModel>() {
    /**
     * Read once in onCreate from the runtime map; it is null when npcId has no entry, and every
     * read goes through safe calls.
     */
    private var initData: InitData?  = null
    private val tag = "jalronia#SettingsActivity"
    private var npcId : String = ""
    /**
     * Built with toString, so a missing role name becomes the text "null" rather than empty.
     */
    private var npcName : String = ""

    private fun showRestartSessionDialog(activity: Activity) {
        Log.i(tag, "showRestartSessionDialog")
        // Two-button confirmation with an empty title; only the confirm button acts, and cancel
        // runs an empty callback.
        UiHelper.showTwoButtonDialog(activity, "", "重启对话后，将清除你和Ta的所有聊天记录和记忆，请谨慎操作", "取消", "确认重启", object : UiHelper.ConfirmListener {
            override fun onConfirm() {
                PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "restart_session_confirm", "",
                    mapOf(
                        "npc_name" to npcName,
                        "npc_id" to npcId
                    )
                )

                // The restart itself is left to whoever subscribes to SEND_RESTART_MSG; this
                // screen only posts the request with an empty payload and then closes.
                EventBus.getDefault().post(
                    EventMessage(
                        EventType.SEND_RESTART_MSG.getValue(),
                        ""
                    )
                )
                finish()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Callers pass the value already held in the runtime map, or the value just written to it, so
     * the icon follows that flag.
     */
    private fun updateSwitchIcon(imageView: ImageView, open: Boolean) {
        if (open) {
            imageView.setImageResource(R.drawable.cardinfo_switch_open)
        } else {
            imageView.setImageResource(R.drawable.cardinfo_switch_close)
        }
    }

    private fun onBackClick(activity: SettingsActivity, view: View) {
        activity.finish()
    }

    private fun onCreatorClick(activity: SettingsActivity, s: String, view: View) {
        // creatorUserId may be null; it is passed as is to both the pingback and the navigator.
        val creatorUserId : String? = activity.initData?.roleConfig?.creatorUserId
        PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "jalronia_creator", "click_bottom",
            mapOf(
                "creator_name" to s,
                "uid" to creatorUserId
            )
        )
        NpcNavigator.openSelfNpcList(activity, creatorUserId, s)
    }

    private fun onAutoPlayAudioClick(activity: SettingsActivity, view: View) {
        // A missing runtime entry counts as off, so the first tap turns it on; e.g. cur false
        // gives newValue true, sends "1" and reports "true".
        val cur = NPCGlobal.gNpcRuntimeInfoMap[activity.npcId]?.autoPlayAudio == true
        val newValue = !cur
        // The safe call skips the write when there is no entry, yet the server update and icon
        // change below still happen.
        NPCGlobal.gNpcRuntimeInfoMap[activity.npcId]?.autoPlayAudio = newValue
        val newValueStr = if (cur) "0" else "1"
        NpcApi.updateSetting(activity.npcId, "autoPlayAudioReply", newValueStr)
        val autoPlayAudio = activity.binding.secondImageView
        activity.updateSwitchIcon(autoPlayAudio, newValue)
        PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "auto_play_voice", if (cur) "false" else "true",
            mapOf(
                "npc_name" to activity.initData?.roleConfig?.name,
                "npc_id" to activity.npcId
            )
        )
    }

    private fun onAudioToTextClick(activity: SettingsActivity, view: View) {
        // Same flow as onAutoPlayAudioClick, using the autoAudio2Text flag and the autoAudioToText
        // server key.
        val cur = NPCGlobal.gNpcRuntimeInfoMap[activity.npcId]?.autoAudio2Text == true
        val newValue = !cur
        NPCGlobal.gNpcRuntimeInfoMap[activity.npcId]?.autoAudio2Text = newValue
        val newValueStr = if (cur) "0" else "1"
        NpcApi.updateSetting(activity.npcId, "autoAudioToText", newValueStr)
        val autoAudio2Text = activity.binding.thirdImageView
        activity.updateSwitchIcon(autoAudio2Text, newValue)
        PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "auto_text", if (cur) "false" else "true",
            mapOf(
                "npc_name" to activity.npcName,
                "npc_id" to activity.npcId
            )
        )
    }

    private fun onChangeBgClick(activity: SettingsActivity, view: View) {
        Log.i(activity.tag, "click change bg")
        // The picker posts CHANGE_BG_DONE only when an item is chosen, and onMessageEvent then
        // closes this page; closing the picker without choosing leaves this page open.
        NpcNavigator.openChangeBg(activity, activity.npcId)
        PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "chat_background", "",
            mapOf(
                "npc_name" to activity.npcName,
                "npc_id" to activity.npcId
            )
        )
    }

    private fun onRestartSessionClick(activity: SettingsActivity, view: View) {
        Log.i(activity.tag, "click restart session bg")
        // This pingback is sent when the dialog opens, before any choice; confirming sends a
        // separate restart_session_confirm pingback.
        activity.showRestartSessionDialog(activity)
        PingbackUtils.sendPingback20WithExtra("jalronia_set_up", "restart_session", "",
            mapOf(
                "npc_name" to activity.npcName,
                "npc_id" to activity.npcId
            )
        )
    }

    private fun initViews() {
        val supportAudio : Int? = initData?.roleConfig?.supportAudio
        // Only an explicit 0 hides headerLayout; a null supportAudio keeps it shown.
        if (supportAudio == 0) {binding.headerLayout.visibility = View.GONE}
        // Switch icons start from the runtime map and treat a missing entry as off.
        updateSwitchIcon(binding.secondImageView, NPCGlobal.gNpcRuntimeInfoMap[npcId]?.autoPlayAudio == true)
        updateSwitchIcon(binding.thirdImageView, NPCGlobal.gNpcRuntimeInfoMap[npcId]?.autoAudio2Text == true)

        // The avatar preview opens through MultiClickHelper rather than a plain click listener on
        // firstTextView.
        MultiClickHelper.setMultiClickListener(binding.firstTextView, object : Task {
            override fun run() {
                showAvatarPreview()
            }
        })

        // firstImageView closes the page, the two switch icons take their own taps, and
        // firstLayout and secondLayout open the picker and the restart dialog.
        binding.firstImageView.setOnClickListener { view -> this.onBackClick(this, view) }
        binding.secondImageView.setOnClickListener { view -> this.onAutoPlayAudioClick(this, view)}
        binding.thirdImageView.setOnClickListener { view -> this.onAudioToTextClick(this, view)}
        binding.firstLayout.setOnClickListener { view -> this.onChangeBgClick(this, view) }
        binding.secondLayout.setOnClickListener { view -> this.onRestartSessionClick(this, view) }

        binding.secondTextView.text = npcName
        val avatarUrl = initData?.roleConfig?.avatar
        NPCUIUtils.loadDraweeImage(binding.coverView, avatarUrl)

        // Sent on each onCreate, with npcId under the uid key.
        PingbackUtils.sendPingback22("jalronia_set_up",  mapOf(
            "npc_name" to npcName,
            "uid" to npcId
        ))

        val albumName = initData?.roleConfig?.albumName
        if (!albumName.isNullOrEmpty()) {
            binding.thirdTextView.visibility = View.VISIBLE
            binding.thirdTextView.text = albumName
        } else {
            // INVISIBLE, unlike GONE, keeps the tag's space in the layout, so neighbouring views
            // do not shift.
            binding.thirdTextView.visibility = View.INVISIBLE
        }
        // ColorHelper picks the tag colours from the night-mode flag and the three optional colour
        // strings, even when the tag is hidden.
        val dark = ThemeUtils.isAppNightMode(this)
        val albumTagTextColor: String? = initData?.roleConfig?.albumTagTextColor
        val lightColor: String? = initData?.roleConfig?.albumTagTextColorLight
        val darkColor: String? = initData?.roleConfig?.albumTagTextColorDark
        ColorHelper.setTagStyle(binding.thirdTextView, albumTagTextColor, lightColor, darkColor, dark)

        val creatorName = initData?.roleConfig?.creatorName
        if (!creatorName.isNullOrEmpty()) {
            binding.fourthTextView.visibility = View.VISIBLE
            binding.fourthTextView.text = "创建者: $creatorName"
            // The click handler is attached only when a creator name is shown, and it passes the
            // captured name on to onCreatorClick.
            binding.fourthTextView.setOnClickListener { view ->
                this.onCreatorClick(this, creatorName, view)
            }
        } else {
            binding.fourthTextView.visibility = View.INVISIBLE
        }
    }

    private fun showAvatarPreview() {
        val previewer = AvatarPreview(this)
        val avatarImage = binding.coverView
        previewer.show(avatarImage)
    }

    override fun getViewModelClass(): Class<SettingsViewModel> {
        return SettingsViewModel::class.java
    }

    override fun createBinding(): CardDetailBinding {
        return CardDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null" through toString, and that text is then used as
        // the map key.
        npcId = intent.getStringExtra("npc_id").toString()
        val info : NpcRuntimeInfo? = NPCGlobal.gNpcRuntimeInfoMap[npcId]
        initData = info?.initData
        npcName = initData?.roleConfig?.name.toString()
        Log.i(tag, "onCreate, npcId $npcId" + " name $npcName")

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // Must be balanced by the unregister in onDestroy, since EventBus keeps a reference to
        // every registered subscriber.
        EventBus.getDefault().register(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Under EventBus's default mode this runs on the posting thread, and every event type other
     * than CHANGE_BG_DONE is ignored.
     */
    @Subscribe
    fun onMessageEvent(event: EventMessage) {
        if (event.type == EventType.CHANGE_BG_DONE.getValue()) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
    }

}
