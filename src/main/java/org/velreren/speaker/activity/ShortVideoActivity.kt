/*
 * Hosts one LorbeRoFragment player, chosen from the tvid or aid in the launch intent, and relays
 * voice commands to it. While the activity is resumed, six named callbacks are registered with
 * VoiceCommandRouter under a page id taken from the activity's hash code. Each callback passes its
 * command name and argument through doInShortVideo to the fragment's onPlayerCommand. Connectivity
 * broadcasts and activity results go to the same cached fragment. Pingbacks come from the base
 * class on resume and pause, plus one when the blank area is tapped, which also closes the screen.
 */
package org.velreren.speaker.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.dialog2.ToastHelper
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.lorbero.LorbeRoFragment
import app.stats2.PingbackCollector
import contract.ContentActivityContract
import app.voice.CurrentPageData
import com.iqiyi.videoview.network.NetworkStatusReceiver
import com.velreren.video.speaker.voice.VoiceController
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.module.ResLayoutIds
import player.module.ResViewIds
import player.module.StartCallback
import player.module.VoiceCommandRouter
import playerdata.PlayerPb2Data

class ShortVideoActivity : BasePingbackActivity(), View.OnClickListener,
    NetworkStatusReceiver.NetworkStatusListener2 {
    private var backView: View? = null
    private var networkReceiver: NetworkStatusReceiver? = null
    /**
     * Set from hashCode in onCreate and used as this instance's key in VoiceCommandRouter, so the
     * registration in onResume depends on onCreate having run first.
     */
    private var pageId: Long = 0
    private var playerFragment: LorbeRoFragment? = null
    private var fromType = 0
    private var fromSubType = 0
    private var nextData: PlayerPb2Data? = null
    /**
     * Built from nextData and aid in onCreate and handed to the fragment's constructor.
     */
    private var extraData: HashMap<String, String>? = null
    private val TAG = "ShortVideoActivity"
    private var tvid = ""
    private var aid = ""
    /**
     * Called from onResume and undone in onPause, so only a resumed page answers commands; each
     * key must match the string its send helper passes to doInShortVideo.
     */
    private fun registerPlayerCallbacks() {
        val commandRouter = VoiceCommandRouter
        commandRouter.registerController(pageId, "next", nextCallback)
        commandRouter.registerController(pageId, "previous", previousCallback)
        commandRouter.registerController(pageId, "play", playCallback)
        commandRouter.registerController(pageId, "pause", pauseCallback)
        commandRouter.registerController(pageId, "player_favor", favorCallback)
        commandRouter.registerController(pageId, "player_unfavor", unfavorCallback)
    }

    /**
     * Builds the fragment once and returns the cached one afterwards, so ids or from-types changed
     * later have no effect. A non-empty tvid is used before aid; if both are empty, a toast is
     * shown, finish is called, and a fragment with an empty id is still built. Example: from_type
     * 5 with no from_sub_type reads as 0, so both are replaced with 2 and 998.
     */
    private fun getOrCreateFragment(): LorbeRoFragment? {
        // This local shadows the aid field and holds the id the fragment is built with.
        var aid = ""
        if (StringUtils2.isEmptyString(tvid)) {
            aid = if (StringUtils2.isEmptyString(this.aid)) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "该视频无法播放")
                finish()
                ""
            } else {
                this.aid
            }
        } else {
            aid = tvid
        }
        if (fromType == 0 || fromSubType == 0) {
            fromType = 2
            fromSubType = 998
        }
        if (playerFragment == null) {
            playerFragment =
                LorbeRoFragment(aid, fromType, fromSubType, extraData)
        }
        return playerFragment
    }

    private fun initView() {
        backView = findViewById(ResViewIds.blankArea)
        backView?.setOnClickListener(this)
    }

    /**
     * The receiver is created once and reused, and onDestroy unregisters it; the action is the
     * platform connectivity-change broadcast, which leads to onNetworkChanged.
     */
    private fun registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = NetworkStatusReceiver(this)
        }
        registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    private fun sendNext(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("next", mid)
    }

    private fun sendPlayerFavor(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("player_favor", mid)
    }

    private fun sendPlayerUnfavor(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("player_unfavor", mid)
    }

    private fun sendPause(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("pause", mid)
    }

    private fun sendPlay(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("play", mid)
    }

    private fun sendPrevious(activity: ShortVideoActivity, mid: String) {
        activity.doInShortVideo("previous", mid)
    }

    private fun unregisterPlayerCallbacks() {
        val commandRouter = VoiceCommandRouter
        commandRouter.unregisterController(pageId, "next")
        commandRouter.unregisterController(pageId, "previous")
        commandRouter.unregisterController(pageId, "play")
        commandRouter.unregisterController(pageId, "pause")
        commandRouter.unregisterController(pageId, "player_favor")
        commandRouter.unregisterController(pageId, "player_unfavor")
    }

    /**
     * Each callback forwards the router's argument unchanged, under the same command name it is
     * registered with.
     */
    private val nextCallback : StartCallback = StartCallback { mid ->
        sendNext(this, mid)
    }
    private val previousCallback: StartCallback = StartCallback { mid ->
        sendPrevious(this, mid)
    }
    private val playCallback: StartCallback = StartCallback { mid ->
        sendPlay(this, mid)
    }

    private val pauseCallback: StartCallback = StartCallback { mid ->
        sendPause(this, mid)
    }

    private val favorCallback: StartCallback = StartCallback { mid ->
        sendPlayerFavor(this, mid)
    }

    private val unfavorCallback: StartCallback = StartCallback { mid ->
        sendPlayerUnfavor(this, mid)
    }


    /**
     * This page supplies no alert data and no current-page list, so both hooks return null.
     */
    override fun getAleartData(name: String): Array<String>? {
        return null
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    override fun getCurrentData(): ArrayList<CurrentPageData?>? {
        return null
    }

    override fun onNetworkChanged() {
        getOrCreateFragment()?.refreshIfEmptyVisible()
    }

    override fun doInShortVideo(operation: String?, arg: String?) {
        val fragment = getOrCreateFragment()?:return
        // Commands that arrive before the fragment is attached are dropped, not queued.
        if(fragment.isAdded){
            fragment.onPlayerCommand(operation, arg)
        }
    }

    override fun isSupportSensorOrientation(): Boolean {
        return false
    }

    override fun getBstp(): String {
        return "0"
    }

    /**
     * Used by the base class pingbacks and by the blank-area click, so all of them report the same
     * rpage.
     */
    override fun getRpage(): String {
        return "feed_play_rec"
    }

    override fun getVoicePageTag(): String {
        return "ShortVideo"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(reqeustCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqeustCode, resultCode, data)
        // Every result is also passed to the player fragment, which is created first if it does
        // not exist yet.
        getOrCreateFragment()?.onActivityResult(reqeustCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // Only the blank area is wired to this listener in initView; a tap there logs a back click
        // and closes the activity.
        if(v?.id == ResViewIds.blankArea){
            val statics =
                SpeakerPB2Statics().rpage(getRpage()).block("blankarea").rseat("back")
            SpeakerPingback.sendShowPingback(statics, true)
            finish()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResLayoutIds.shortVideoActivity)
        initView()
        val extras = intent.extras
        if (extras != null) {
            // A missing aid or tvid is read as empty, and any failure caught below leaves every
            // later field at its default. A zero fromType then falls back to the defaults.
            try {
                aid = extras.getString("aid") ?: ""
                tvid = extras.getString("tvid") ?: ""
                fromType = extras.getInt("from_type")
                fromSubType = extras.getInt("from_sub_type")
                nextData = extras.getSerializable("nextData") as PlayerPb2Data?
                extraData = PlayerPingbackController.buildStatMap(nextData, aid)
            } catch (e: Exception) {
            }
        }
        // commit only schedules the add, so the fragment may not be attached when onCreate
        // returns; doInShortVideo checks isAdded for this reason.
        getOrCreateFragment()?.let {
            supportFragmentManager.beginTransaction().add(ResViewIds.playerContainer, it).commit()
        }

        registerNetworkReceiver()
        // Each live instance gets its own key, and onDestroy removes the same id.
        pageId = hashCode().toLong()
        VoiceCommandRouter.registerInstance(pageId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver)
        }
        VoiceCommandRouter.unregisterInstance(pageId)
    }

    override fun onPause() {
        super.onPause()
        // super.onPause runs first and sends the duration pingback; after that the callbacks are
        // removed, so commands stop reaching a paused page.
        unregisterPlayerCallbacks()
        PingbackCollector.clearPage("ShortVideoPage")
    }


    override fun onResume() {
        super.onResume()
        registerPlayerCallbacks()
        // The WeakReference does not keep this activity from being collected after it finishes.
        VoiceController.getInstance().controller = WeakReference<ContentActivityContract>(this)
        // setPageId runs before collectAppCmds, and registerPage runs after it; onPause clears the
        // same page name.
        PingbackCollector.setPageId("ShortVideoPage")
        collectAppCmds()
        PingbackCollector.registerPage("ShortVideoPage")
        // The keep-screen-on flag is cleared only in onStop, so the screen stays on while the
        // activity is paused but still visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


}
