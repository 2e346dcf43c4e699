/*
 * Receives voice-command URIs, either through dispatherUri or through the disposer registered by
 * init, and dispatches them on the main thread. A command registered with VoiceCommandRouter goes
 * to that router with its raw param string. Any other command is routed by the URI path: app-level
 * commands open activities, search or start playback; home-page, subscription and short-video
 * commands go to the VoiceController's current controller; player commands go out as a
 * VoiceMessageEvent through the message dispatch module. "finish" and "back" are deferred through
 * mHandler messages, and handleAppCommand sends one statistics event for each app command that
 * reaches its end.
 */
package com.velreren.video.speaker.voice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.stats2.PingbackCollector
import app.stats2.ResourceDisposer
import app.childmode.ChildModeController
import com.velreren.baselib.utils.NumberUtils
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.ActGlobalController
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.ValroViaActivity
import com.velreren.video.speaker.activity.SearchActivity
import com.velreren.video.speaker.activity.WelcomeActivity
import com.velreren.video.speaker.galroto.GalroToSecondPageActivity
import com.velreren.video.speaker.init.ActivityRouterUtil
import com.velreren.video.speaker.search.VoiceSearch
import com.velreren.video.speaker.voice.netparsing.NetParsRequest
import player.module.AppPreferences
import player.module.SpeakerActivityManager
import player.module.SpeakerLog
import player.module.VoiceCommandRouter
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.ActivityUtils
import org.velreren.speaker.util.SpeakerStringUtils
import org.velreren.speaker.util.WhiteListChecker
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.ModuleManager
import org.velreren.video.module.message.exbean.MessageDispatchExBean
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent
import passport.module.PassportModuleHelper
import app.pingback2.PlayerPingbackController
import app.speaker.playback.PlayerLauncher
import org.velreren.video.router.registry.RegistryJsonUtil
import app.browser.RouterUtils
import app.dialog2.ToastHelper
import voice.VoiceTtsController2
import card.url.UrlBuilder
import app.vip.VipConfig
import java.net.URLDecoder

/**
 * @Description: 语音交互分发类.
 * 处理信道中接收到语音推送消息，解析消息，分发给应用的其他模块进行处理
 */
object VoiceReceiverDispather {
    /**
     * Log tag shared by every SpeakerLog call and some DebugLog calls in this object.
     */
    private val TAG = "VoiceReceiverDispather"
    /**
     * Message what-code for a delayed finish() of the top activity, posted by the "finish" app
     * command.
     */
    private val ACTIVITY_FINISH = 1
    /**
     * Message what-code for a delayed onBackPressed() on the top activity, posted by the "back"
     * app command.
     */
    private val ACTIVITY_BACKPRESSED = 2

    /**
     * handler in main thread look
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so finish() and onBackPressed() are called on the UI thread.
        // The top activity is looked up when the message fires, not when it was posted, so it acts
        // on whatever is in front 150 ms after the command.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A missing top activity is a no-op, and any exception is printed rather than
            // rethrown, so a failing finish or back leaves the handler usable for later messages.
            if (msg.what == ACTIVITY_FINISH) {
                try {
                    var topActivity = ActivityUtils.getTopActivity()
                    if (topActivity != null) {
                        topActivity.finish()
                    }
                } catch (e: Exception) {
                    ExceptionUtils.printStackTrace(e)
                }

            } else if (msg.what == ACTIVITY_BACKPRESSED) {
                try {
                    var topActivity = ActivityUtils.getTopActivity()
                    if (topActivity != null) {
                        topActivity.onBackPressed()
                    }
                } catch (e: Exception) {
                    ExceptionUtils.printStackTrace(e)
                }
            }
        }
    }

    /**
     * Callback handed to PingbackCollector by init: every non-null URL it receives is parsed and
     * sent through the same path as a direct dispatherUri call, using the application context.
     */
    private val disposer = object : ResourceDisposer {
        override fun dispose(url: String?) {
            // A null URL is dropped without logging.
            url?.let {
                dispatherUri(Uri.parse(url), QyContext.getAppContext())
            }
        }
    }

    @JvmStatic
    fun init() {
        // Must run before voice URLs can arrive through PingbackCollector; until then the disposer
        // is not registered and nothing reaches the dispatcher that way.
        PingbackCollector.setCallback(disposer)
    }

    /**
     * 对语音推送的url进行分发处理.
     * @param uri 语音推送下来的信息
     * @param context 上下文对象
     */
    fun dispatherUri(uri: Uri, context: Context) {
        // Callers may be on any thread. Posting to the main-looper handler makes every dispatch,
        // and the activity starts and UI controller calls it triggers, run on the UI thread in
        // arrival order.
        mHandler.post {
            //更新到主线程
            dispatherUriOnUIThread(uri, context)
        }
    }

    /**
     * 在主线程对语音推送的url进行分发处理.
     * @param uri 语音推送下来的信息
     * @param context 上下文对象
     */
    private fun dispatherUriOnUIThread(uri: Uri, context: Context) {
        // The path is read from the incoming uri before it is re-parsed below, and it alone picks
        // the handler group in the when at the end.
        val path = uri.path
        SpeakerLog.info(TAG, "voice receiver uri:$uri")

        // Android's getQueryParameter decodes '+' as a space, so literal pluses are escaped first
        // to keep them in parameter values. For example "param=a+b" would read as "a b" without
        // this, and reads as "a+b" with it.
        var uri = Uri.parse(uri.toString().replace("+", "%2B"))
        val command = uri.getQueryParameter("command")
        var param = if ("category_lib" == command) {
            // For category_lib, param is everything after the first "param=" in the whole URI
            // string, so '&' and any later parameters stay in it. The value is still
            // percent-encoded here and handleAppCommand decodes it. For
            // "...&param=%7B..%7D&from=x", param is "%7B..%7D&from=x".
            uri.toString()
                    .run { substring(indexOf("param=") + 6) }
        } else {
            uri.getQueryParameter("param")
        }
        DebugLog.i("voice", "receive command : $command , param : $param")

        // 已注册的命令通过router分发，param为字符串形式
        val commandRouter = VoiceCommandRouter
        // A registered command is handed to the router and the method returns, so the ori request,
        // the path switch and the app statistics are skipped for it. A null command that the
        // router reports as registered does nothing at all.
        if (commandRouter.isControllerRegistered(command)) {
            command?.let {
                commandRouter.postCommand(command, param)
                return
            }
        } else {
            SpeakerLog.info(TAG, "command:" + command + ", param:"
                    + param + " , from: " + uri.getQueryParameter("from"))

            // The ori request is sent before the empty-command check, so a URI that carries ori
            // but no command still triggers it.
            val oriUri = uri.getQueryParameter("ori")
            if (!StringUtils2.isEmpty(oriUri)) {
                val netParsRequest = NetParsRequest()
                oriUri?.let {
                    netParsRequest.sendOri(oriUri, context)
                }
            }

            // Empty commands stop here. The null check below repeats it for command and also
            // covers a URI without a path, which the when needs as a non-null String.
            if (SpeakerStringUtils.isEmptyString(command)) {
                SpeakerLog.error(TAG, "command is null return")
                return
            }

            if (null == command || null == path) {
                return
            }

            // Paths other than the five listed fall through and the URI is ignored after logging.
            when (path) {
            //当前页面设置
                "/homepage" -> {
                    handleHomepageCommand(command, param, context)
                    return
                }

            //应用设置
                "/app" -> {
                    handleAppCommand(command, param, context)
                    return
                }

            //订阅设置
                "/knowledge" -> {
                    handleKnowledgeSubscribe(command, param)
                    return
                }

            //播放控制
                "/player" -> {
                    handlePlayerCommand(command, param)
                    return
                }

            //短视频
                "/shortvideo" -> {
                    handleShortVideoPage(command, param)
                }
            }
        }
    }

    /**
     * Handles "/app" commands, most of which start an activity or route through RouterUtils and
     * PlayerLauncher. voiceId and uvt keep their defaults of "-1" and "" unless play_from_id or
     * play_history_from_id read them from JSON; they feed the pingback data and the whitelist
     * check.
     */
    private fun handleAppCommand(command: String, param: String?, context: Context) {
        SpeakerLog.info(TAG, "command = $command, param = $param")

        //语音指令id
        var voiceId = "-1"
        //uvt
        var uvt = ""

        // Each branch that returns early (empty play_key, play_from_id or play_from_h5 param,
        // registry-routed buy_vip, unparsable id list) also skips the statistics event sent after
        // this when. Unknown commands hit the empty else and still send it.
        when (command) {
            "start_app" -> {
                val intent = Intent()
                // The context can be the application context when the URI came through the
                // disposer, and starting an activity from a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClass(context, WelcomeActivity::class.java)
                // A non-empty param is passed to WelcomeActivity as the "category" extra;
                // otherwise the activity starts without it.
                if (!SpeakerStringUtils.isEmptyString(param)) {
                    intent.putExtra("category", param)
                }
                context.startActivity(intent)
            }

            "exit_app" -> {
                // "exit_app" and "exit" do the same thing and differ only in this log text.
                Log.i("exitApp", "VoiceReceiverDispather#handleAppCommand")
                ActGlobalController.getInstance().exitApp()
            }

            "exit" -> {
                Log.i("exitApp", "VoiceReceiverDispather#handleAppCommand -1")
                ActGlobalController.getInstance().exitApp()
            }

            "finish" -> {
                //延时关闭顶部Activity
                mHandler.removeMessages(ACTIVITY_FINISH)
                // The pending message was removed first, so several finish commands in a row
                // collapse into one finish that fires 150 ms after the last command instead of
                // finishing several activities.
                val message = mHandler.obtainMessage(ACTIVITY_FINISH)
                mHandler.sendMessageDelayed(message, 150)
            }

            "back" -> {
                //延时对顶部Activity执行返回
                mHandler.removeMessages(ACTIVITY_BACKPRESSED)
                // Same collapsing as for finish: only one back press is delivered 150 ms after the
                // last "back" command.
                val message = mHandler.obtainMessage(ACTIVITY_BACKPRESSED)
                mHandler.sendMessageDelayed(message, 150)
            }

            "login" -> {
                // param is read as the login type; a missing or non-numeric value passes -1.
                RouterUtils.openLoginWithType(null, NumberUtils.parseInt(param, -1))
            }

            "logout" -> {
                // Only when isAdultVerified is true is the dialog opened; otherwise the user just
                // sees a toast and no dialog is opened.
                if (PassportModuleHelper.isAdultVerified()) {
                    SpeakerLog.error(TAG, "RouterUtils.onClickLogout()")
                    RouterUtils.showDialog(null)
                } else {
                    ToastUtils.defaultToast(QyContext.getAppContext(), "您已退出")
                }
            }

            "back_home" -> {
                // backToHome returning false means it could not bring the home screen forward, so
                // WelcomeActivity is started in a new task instead.
                if (!ActGlobalController.getInstance().backToHome()) {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setClass(context, WelcomeActivity::class.java)
                    context.startActivity(intent)
                }
            }

            "move_back" -> {
                // Starts the launcher home screen, which moves this app to the background without
                // finishing its activities.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                context.startActivity(intent)
            }

            "play_short" -> PlayerLauncher.startShortVideo(context, "206302301", "728855200", 155, 0, null, null, null)

            "search_key" -> {
                // param may be percent-encoded JSON such as {"searchKey":"abc"}, giving key "abc".
                // If decoding, parsing or the searchKey lookup throws, the raw param is the key,
                // so a plain "abc" also searches for "abc"; a null param becomes "".
                var key = param
                try {
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    key = jsonObject.get("searchKey").toString()
                } catch (e: Exception) {
                    if (param == null) {
                        key = ""
                    }
                }

                if(ChildModeController.isChildModeEnabled()){
                    //儿童模式下只查找卡通分类
                    VoiceSearch.doCartoonSearch(context, key)
                } else {
                    VoiceSearch.doSearch(context, key)
                }
            }

            "play_key" -> {
                // An empty key returns here, which also skips the statistics event at the end.
                if (SpeakerStringUtils.isEmptyString(param)) {
                    SpeakerLog.error(TAG, "play key is null")
                    return
                }

                val activityManager = SpeakerActivityManager.instance
                SpeakerLog.error(TAG, "PLAY_KEY" + activityManager.getActivityCount())

                // && binds tighter than ||, so WelcomeActivity is started when no activity is
                // open, or when the only one is VoiceReceiverActivity. With two or more activities
                // open, doPlay runs on top of the current stack without it.
                if(activityManager.getActivityCount() == 0 || activityManager.getActivityCount() == 1
                        && activityManager.getLastActivityName() == "VoiceReceiverActivity"){
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setClass(context, WelcomeActivity::class.java)
                    context.startActivity(intent)
                }

                VoiceSearch.doPlay(context, param)
            }

            "awake_key" -> {
                // The new awake key is stored before the UI refresh, so it is kept even when no
                // controller is showing; a missing controller skips only the refresh.
                AppPreferences.setAwakeKey(context, param)

                //如果Control不为空，刷新语音关键字展示
                VoiceController.getInstance().controller?.get()?.run {
                    refreshAwakeName(param)
                }
            }

            "home_ranking" -> RouterUtils.openRankingPage(context, "https://cards.video.example/views_category/3.0/com_rank_list_tab?category_id=-1")

            "home_booked" ->
                //新片速递
                GalroToSecondPageActivity.callStart(context, "新片速递", "https://openapi.m.video.example/audio_views_category/3.0/category_sub?from_type=7&page_st=preheating&card_v=3.0&from_subtype=53", false)

            "start_search" -> SearchActivity.callStart(context, 20)

            "start_radio" -> {
                //轮播台暂不可用，提示用户
                ToastHelper.showTextToast(context, "轮播台功能正在升级，敬请期待吧！")
                // The same notice is shown as a toast and spoken through TTS, and no radio page is
                // opened.
                VoiceTtsController2.getInstance().speak("轮播台功能正在升级，敬请期待吧！", null)
            }

            "vip_center" -> {
                // run gives access to getString on the context for the localized title; the URL
                // comes from UrlBuilder.getVipHomeUrl.
                context.run {
                    GalroToSecondPageActivity.callStart(context, getString(R.string.vip_center_title),
                            UrlBuilder.getVipHomeUrl(), false)
                }
            }

            "open_homeaiproblem" -> {
                //打开ai智能问答问题列表界面
                val intent = Intent()
                // NEW_TASK for the same reason as start_app: the context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClass(context, ValroViaActivity::class.java)
                context.startActivity(intent)
            }

            "personal_center" -> RouterUtils.openPersonalCenter(context)

            "start_record" -> RouterUtils.openPlayerRecord(context, 11, "2")

            "start_collection" -> {
                RouterUtils.openCollection(context)
            }

            "play_from_id" -> {
                // Defaults used when a field is absent: tvid and type stay "", and offset -1 means
                // no start offset.
                var id = ""
                var tvid = ""
                var offset = -1
                var `type` = ""

                // An empty param returns before any parsing, so the statistics event is not sent.
                if (SpeakerStringUtils.isEmptyString(param)) {
                    SpeakerLog.error(TAG, "play id is null")
                    return
                }

                // Preferred form is percent-encoded JSON with aid required and tid, ctype, offset,
                // fromType and uvt optional, for example {"aid":"1","tid":"2","offset":30}.
                try {
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    id = jsonObject.get("aid").toString()
                    tvid = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""
                    `type` = if (jsonObject.has("ctype")) jsonObject.get("ctype").toString() else ""
                    offset = if (jsonObject.has("offset")) jsonObject.get("offset") as Int else -1
                    voiceId = if (jsonObject.has("fromType")) jsonObject.get("fromType").toString() else "-1"
                    uvt = if (jsonObject.has("uvt")) jsonObject.optString("uvt", "") else ""
                } catch (e: Exception) {
                    // If decoding or parsing throws, param is read as "id" or "id,tvid". Trailing
                    // empty pieces are dropped, so "111,222," gives id "111" and tvid "222", and
                    // "111" gives only id; anything after the second piece is ignored.
                    val result = param?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                    if (result == null) {
                        SpeakerLog.error(TAG, "play id is null")
                        return
                    }

                    if (result.size == 1) {
                        id = result[0]
                    } else {
                        id = result[0]
                        tvid = result[1]
                    }
                }

                // The whitelist branch is taken only for a non-empty uvt that WhiteListChecker
                // accepts; it ignores offset. Every branch passes the same pingback data built
                // from voiceId, id and tvid.
                if (!SpeakerStringUtils.isEmptyString(uvt)
                        && WhiteListChecker.isInWhiteList(uvt)) {
                    PlayerLauncher.playTalteRio(context, id, tvid,
                            `type`, PlayerPingbackController.buildOutsideData(voiceId, id, tvid))
                } else {
                    // -1 is the "no offset" marker, so an explicit offset of -1 in the JSON also
                    // plays without one.
                    if (offset != -1) {
                        PlayerLauncher.playWithOffset(context, id, tvid, offset,
                                `type`, PlayerPingbackController.buildOutsideData(voiceId, id, tvid))
                    } else {
                        PlayerLauncher.playWithType(context, id, tvid,
                                `type`, PlayerPingbackController.buildOutsideData(voiceId, id, tvid))
                    }
                }
            }

            "play_list" -> PlayerLauncher.playPlaylist(param)

            "start_short" -> RouterUtils.openShortVideo(context)

            "play_from_h5" -> {
                // Unlike play_key, param is passed on to playH5Next unparsed; only an empty value
                // is rejected here.
                if (SpeakerStringUtils.isEmptyString(param)) {
                    SpeakerLog.error(TAG, "play id is null")
                    return
                }

                // The stat data tags this playback as started by a voice command.
                val statData = PlayerPingbackController.createStatData("voicecommand_play", null, null, "2")
                PlayerLauncher.playH5Next(context, param, statData, -1)
            }

            "category_lib" -> {
                // param here is the raw remainder of the URI cut out in dispatherUriOnUIThread, so
                // it is decoded first. Text that is not valid JSON is ignored through runCatching,
                // and the page opens only when url is non-empty; a missing name becomes "".
                param?.let {
                    val paramDecode = URLDecoder.decode(it, "utf-8")
                    runCatching { JSONObject(paramDecode) }.getOrNull()?.let { jsonParam ->
                        val name = jsonParam.optString("name")
                        val url = jsonParam.optString("url")
                        if (url.isNotEmpty() && url.isNotEmpty()) {
                            GalroToSecondPageActivity.callStart(context, name, url, true)
                        }
                    }
                }
            }

            "buy_vip" -> {
                var fc = ""
                var vipType = 0

                // When the decoded JSON resolves to a registry bean with both biz_id and
                // biz_sub_id, it is routed directly and the method returns, so no stats are sent.
                // Any exception is swallowed and the cashier opens with the defaults: fc falls
                // back to VipConfig.voiceSchema and vipType is 0.
                try {
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    val backbean = RegistryJsonUtil.parse(jsonObject.toString())

                    if (backbean != null && !SpeakerStringUtils.isEmptyString(backbean.biz_id) && !SpeakerStringUtils.isEmptyString(backbean.biz_sub_id)) {
                        DebugLog.i(TAG, "BUY_VIP with registerBean: ${jsonObject.toString()}")
                        val data = Bundle()
                        data.putBoolean("needBackToHome", true)
                        ActivityRouterUtil.start(QyContext.getAppContext(), jsonObject.toString(), data)
                        return
                    }

                    fc = jsonObject.optString("fc")
                    vipType = jsonObject.optInt("vipType")
                } catch (e: Exception) {

                }

                // The cashier's auto flag is false in child mode and true otherwise.
                val auto = if (ChildModeController.isChildModeEnabled()) {
                    false
                } else {
                    true
                }
                RouterUtils.openPelteTro(null, if (SpeakerStringUtils.isEmptyString(fc)) VipConfig.voiceSchema else fc, vipType, false, auto)
            }

            "open_favor" -> RouterUtils.openCollection(context)

            "play_history_from_id" -> {
                param?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                var id = ""
                var tvid = ""
                var `type` = ""

                // Same JSON and comma-list parsing as play_from_id, except that offset is not
                // read, so history playback has no offset branch.
                try {
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    id = jsonObject.get("aid").toString()
                    tvid = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""
                    `type` = if (jsonObject.has("ctype")) jsonObject.get("ctype").toString() else ""
                    voiceId = if (jsonObject.has("fromType")) jsonObject.get("fromType").toString() else "-1"
                    uvt = if (jsonObject.has("uvt")) jsonObject.optString("uvt", "") else ""
                } catch (e: Exception) {
                    val result = param?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                    if (result == null) {
                        SpeakerLog.error(TAG, "play id is null")
                        return
                    }

                    if (result.size == 1) {
                        id = result[0]
                    } else {
                        id = result[0]
                        tvid = result[1]
                    }
                }

                // A whitelisted uvt goes to playTalteRio as in play_from_id; everything else uses
                // playWithCtype rather than playWithType or playWithOffset.
                if (!SpeakerStringUtils.isEmptyString(uvt)
                        && WhiteListChecker.isInWhiteList(uvt)) {
                    PlayerLauncher.playTalteRio(context, id, tvid,
                            `type`, PlayerPingbackController.buildOutsideData(voiceId, id, tvid))
                } else {
                    PlayerLauncher.playWithCtype(context, id, tvid,
                            `type`, PlayerPingbackController.buildOutsideData(voiceId, id, tvid))
                }
            }

            else -> {
            }
        }

        /**
         * 语音交互原子统计
         */
        SpeakerPB2Statics()
                .setPage("AIvoice_control")
                .setModule("AIvoice")
                .setCommand(command)
                .setOpType("2")
                .send(true)
    }

    /**
     * Handles "/homepage" commands by calling the current VoiceController controller. A missing
     * controller stops here with an error log; each branch then fetches it again and does nothing
     * if it is gone by then.
     */
    private fun handleHomepageCommand(command: String, param: String?, context: Context) {
        val control = VoiceController.getInstance().controller?.get()

        if (control == null) {
            SpeakerLog.error(TAG, "handle homepage controller is null")
            return
        }

        when (command) {
            "play_num", "home_play_num" -> {
                // param must parse to an int; a value that fails to parse, or a literal "-1",
                // gives -1 and is rejected.
                val playNum = NumberUtils.parseInt(param, -1)
                if (playNum == -1) {
                    SpeakerLog.error(TAG, "PLAY_NUM HOME_PLAY_NUM param error:$playNum")
                    return
                }

                VoiceController.getInstance().controller?.get()?.run {
                    voicePlayNum(playNum)
                }
            }

            "home_refresh" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    refresh()
                }
            }

            "home_category" -> {
                // Same rule as play_num but with a long: "12" selects category 12, while "abc" or
                // "-1" logs an error and returns.
                val categoryId = NumberUtils.parseLong(param, -1)
                if (categoryId == -1L) {
                    SpeakerLog.error(TAG, "HOME_CATEGORY param error:$categoryId")
                    return
                }
                VoiceController.getInstance().controller?.get()?.run {
                    changeCategory(categoryId)
                }
            }

            "home_page_last" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    pageLast()
                }
            }

            "home_page_next" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    pageNext()
                }
            }

            "home_page_stop" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    pageStop()
                }
            }

            "back" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    voiceBack()
                }
            }

            "category_lib" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    openCategorylibPage(param)
                }
            }

            "disclaimer_agree" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    // The disclaimer answer is passed as 1 for agree and -1 for disagree.
                    onDisclaimerEvent(1)
                }
            }

            "disclaimer_disagree" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    onDisclaimerEvent(-1)
                }
            }

            "history_record_clear_ok"
                    , "history_record_clear_cancel", "history_edit"
                    , "history_delete_by_num", "history_select_all_cancel"
                    , "history_delete_record", "history_edit_exit"
                    , "history_select_all", "record_filter_short"
                    , "record_filter_full" -> {
                // All ten record commands reach the same controller method with their name and
                // param, and it tells them apart.
                VoiceController.getInstance().controller?.get()?.run {
                    doInRecord(command, param)
                }
            }

            "exit_search", "home_history_clear" -> {
                VoiceController.getInstance().controller?.get()?.run {
                    // Both search commands pass a null param, so any param in the URI is dropped.
                    doInSearch(command, null)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Handles "/knowledge" commands with the same controller calls as the home page. There is no
     * up-front controller check, so a missing controller turns each command into a silent no-op;
     * unknown commands are ignored.
     */
    private fun handleKnowledgeSubscribe(command: String?, param: String?) {
        command?.let {
            when (command) {
                "home_play_num" -> {
                    // Play numbers start at 1: "3" plays item 3, while "0", negative values or
                    // unparsable text (read as -1) are rejected.
                    val playId = NumberUtils.parseInt(param, -1)
                    if (playId < 1) {
                        SpeakerLog.error(TAG, "play id param error:$playId")
                        return
                    }

                    VoiceController.getInstance().controller?.get()?.run {
                        voicePlayNum(playId)
                    }
                }

                "home_page_last" -> {
                    VoiceController.getInstance().controller?.get()?.run {
                        pageLast()
                    }
                }

                "home_page_next" -> {
                    VoiceController.getInstance().controller?.get()?.run {
                        pageNext()
                    }
                }

                "home_page_stop" -> {
                    VoiceController.getInstance().controller?.get()?.run {
                        pageStop()
                    }
                }
            }
        }
    }

    private fun handlePlayerCommand(command: String?, param: String?) {
        DebugLog.e(TAG, "handlePlayerCommand, commond = $command, param = $param")
        // Player commands are not handled here; they are wrapped in a message and sent to the
        // message dispatch module.
        val messageDispatchModule = ModuleManager.getInstance().messageDispatchModule
        //发送语音数据到播放页控制
        val bean = MessageDispatchExBean.obtain(101)
        // The obtained bean may already carry a message. A VoiceMessageEvent is reused after
        // reset() clears its earlier fields; any other type is replaced by a new event set on the
        // bean.
        var message = bean.message
        if (message !is VoiceMessageEvent) {
            message = VoiceMessageEvent()
            bean.setMessage(message)
        } else {
            message.reset()
        }
        // The setters chain, so action, command and param are all set on the same event before it
        // is sent; command and param may be null.
        message.setAction("player_control").setCommand(command).setParam(param)
        messageDispatchModule.sendDataToModule(bean)
    }

    private fun handleShortVideoPage(command: String, param: String?) {
        // Short-video commands are forwarded unchanged; with no current controller the command is
        // dropped without logging.
        VoiceController.getInstance().controller?.get()?.run {
            doInShortVideo(command, param)
        }
    }
}
