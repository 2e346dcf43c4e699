/*
 * Builds a login popup inside a container the caller supplies, and lets the user switch between
 * login methods, each identified by an integer type code. The constructor inflates the layout and
 * derives the pingback page name from fromType. It then restores the last used type and binds the
 * matching BaseLoginController to a ViewStub panel that is inflated on first use. Button clicks go
 * through setLoginType, which destroys the old controller before switchLoginType creates and binds
 * a new one. A local token-expired broadcast resets the selection, and callers drive the
 * controller through show, onActivityResult and dismiss.
 */
package com.iqiyi.pui.login.light

import app.account.PassportBroadcast
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.iqiyi.passportsdk.utils.LocalAccountUtils
import app.selrivio.BaseLoginController
import app.selrivio.SelriVioLoginController
import app.selrivio.LoginFromType
import app.selrivio.NoValidateLoginController
import app.selrivio.QrLoginController
import app.selrivio.SmsLoginController
import app.selrivio.WXLoginController
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.DuerosAuthUtil
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.ChildPingbackSender
import app.pingback2.SpeakerPingback
import app.popup2.LoginPopup
import player.module.AppPreferences
import app.protocol.ProtocolCheckHolder
import java.lang.ref.WeakReference
import java.util.HashMap

// 登录方式：0 爱奇艺扫码，11/12 短信，18 免验证，20 小度授权，29 微信
class LoginPopView(
  private val activity: WeakReference<Activity>,
  private var containerRef: WeakReference<ViewGroup>?,
  private val fromType: LoginFromType
) : View.OnClickListener {
  /**
   * Assigned only inside init when containerRef is non-null. Later init steps read it
   * unconditionally, so the container must be present and live at construction.
   */
  private lateinit var rootView: ViewGroup
  private lateinit var protocolChecker: ProtocolCheckHolder

  private lateinit var wechatButton: View
  private lateinit var phoneButton: View
  private lateinit var iqiyiButton: View
  private lateinit var selrivioButton: View
  private lateinit var novalidateButton: View
  private var currentView: View? = null

  /**
   * Controller for the panel on screen. It is replaced on every switch and is null only between
   * teardown and rebuild in setLoginType.
   */
  private var loginStrategy: BaseLoginController? = null
  private var logTag = "PlayerLoginPop"

  /**
   * Type restored at startup and normalized by initLoginType. It is passed to every controller's
   * bind and reset to 29 after a token-expired broadcast.
   */
  private var latestLoginType = 29
  /**
   * Currently selected type. setLoginType compares against it to skip switching to the type
   * already shown.
   */
  private var loginType = 29
  /**
   * Cache of inflated panels keyed by type code. A ViewStub can be inflated only once, so later
   * lookups depend on this map.
   */
  private val layoutViews: HashMap<Int, View?> =
    HashMap()

  private var passReceiver: BroadcastReceiver? = null

  /**
   * Page name sent in pingbacks and handed to controllers. init overwrites it from fromType before
   * the first switch.
   */
  private var rpage = "login_guidenew"
  private var statisticsPage = "login_guidenew"

  /**
   * Inflates the stub for the type on first request and caches the result. Any type not listed
   * falls back to the wechat_layout stub.
   */
  private fun getLayoutView(loginType: Int): View? {
    if (layoutViews[loginType] == null) {
      DebugLog.i(logTag, "getLayoutView loginType == $loginType")
      val stub = when (loginType) {
        0 -> rootView.findViewById<ViewStub>(R.id.iqiyi_qr_layout)
        18 -> rootView.findViewById<ViewStub>(R.id.novalidate_layout)
        20 -> rootView.findViewById<ViewStub>(R.id.xiaodu_auth_layout)
        11, 12 -> rootView.findViewById<ViewStub>(R.id.sms_layout)
        else -> rootView.findViewById<ViewStub>(R.id.wechat_layout)
      }
      // If findViewById finds no stub, null is cached, and the null check above makes the next
      // call look again.
      layoutViews.put(loginType, stub?.inflate())
    }
    return layoutViews[loginType]
  }

  /**
   * True only for a non-null, non-empty list. This decides whether type 18 can be offered.
   */
  private fun hasLocalAccounts(): Boolean {
    val accountList = LocalAccountUtils.getLocalAccounts()
    return accountList != null && !accountList.isEmpty()
  }

  /**
   * Runs before initLoginType, so this first updateSelectedState uses the default loginType of 29.
   * init refreshes the selection once the real type is known.
   */
  private fun initViews() {
    novalidateButton = rootView.findViewById(R.id.login_novalidate)
    wechatButton = rootView.findViewById(R.id.login_wechat)
    phoneButton = rootView.findViewById(R.id.login_phone)
    iqiyiButton = rootView.findViewById(R.id.login_iqiyi)
    selrivioButton = rootView.findViewById(R.id.login_selrivio)
    updateSelectedState()
    novalidateButton.setOnClickListener(this)
    wechatButton.setOnClickListener(this)
    phoneButton.setOnClickListener(this)
    iqiyiButton.setOnClickListener(this)
    selrivioButton.setOnClickListener(this)
    updateNovalidateVisibility()
    updateSelrivioVisibility()
  }


  /**
   * Sends a show pingback whose block depends on isClick and whose rseat is the type. It then
   * sends a per-type child pingback and builds a fresh controller. For example, type 11 creates
   * SmsLoginController and shows sms_layout while hiding every other cached panel.
   */
  private fun switchLoginType(type: Int, isClick: Boolean) {
    val sendShowPb = SpeakerPB2Statics().rpage(rpage)
      .block(
        if (isClick) {
          "loginType_click"
        } else {
          "LoginType_init"
        }
      )
      .rseat("$type")
    SpeakerPingback.sendShowPingback(sendShowPb, false)
    loginStrategy = when (type) {
      29 -> {
        ChildPingbackSender.sendPageBlockSeatPingback(
          "half_screen_login",
          "switch_to_wechat",
          "switch_to_wechat"
        )
        WXLoginController()
      }
      0 -> {
        ChildPingbackSender.sendPageBlockSeatPingback(
          "half_screen_login",
          "switch_to_iqiyi",
          "switch_to_iqiyi"
        )
        QrLoginController()
      }
      11, 12 -> {
        ChildPingbackSender.sendPageBlockSeatPingback(
          "half_screen_login",
          "switch_to_phone",
          "switch_to_phone"
        )
        SmsLoginController()
      }
      20 -> {
        ChildPingbackSender.sendPageBlockSeatPingback(
          "half_screen_login",
          "switch_to_xiaodu_auth",
          "switch_to_xiaodu_auth"
        )
        SelriVioLoginController()
      }
      18 -> {
        ChildPingbackSender.sendPageBlockSeatPingback(
          "half_screen_login",
          "switch_to_novalidate",
          "switch_to_novalidate"
        )
        NoValidateLoginController()
      }
      else -> {
        // Unknown types still get a controller but send no child pingback.
        WXLoginController()
      }
    }
    currentView = getLayoutView(type)
    // Only panels already in the cache are toggled. Panels never requested stay uninflated stubs.
    for (entity in layoutViews.entries) {
      if (entity.key == type) {
        entity.value?.visibility = View.VISIBLE
      } else {
        entity.value?.visibility = View.GONE
      }
    }
    // bind gets latestLoginType, not type, so a controller sees the remembered type even after the
    // user clicks another tab.
    loginStrategy?.bind(activity, currentView, protocolChecker, latestLoginType, rpage)
  }

  /**
   * Maps the stored value to a supported code: 0 and 10 become 0, 11 and 12 become 11, 18 and 20
   * are kept, anything else becomes 29. For example, a stored 12 becomes 11.
   */
  private fun initLoginType() {
    latestLoginType = SpeakerConfigUtils.getLatestLoginType()
    DebugLog.i(logTag, "initLoginType mLatestLoginType = $latestLoginType")
    latestLoginType = when (latestLoginType) {
      0, 10 -> 0
      11, 12 -> 11
      18 -> 18
      20 -> 20
      else -> 29
    }
    // Type 18 needs local accounts, because its button is hidden without them. A stored 18 with an
    // empty list therefore falls back to 29.
    if (!hasLocalAccounts() && latestLoginType == 18) {
      latestLoginType = 29
    }
    // Aligning both fields means a later setLoginType with the same value returns early.
    loginType = latestLoginType
  }

  /**
   * If the activity reference has been cleared, getString is skipped and the title text is set to
   * null.
   */
  private fun initTitle() {
    val title = rootView.findViewById<TextView>(R.id.welcome_tittle)
    if (fromType == LoginFromType.DANMAKU_CLICK) {
      title?.text =
        activity.get()?.getString(R.string.player_login_pop_title_for_danmaku)
    } else if (fromType == LoginFromType.RATE_CHANGE) {
      title?.text = activity.get()?.getString(R.string.player_login_pop_title_for_rate)
    } else {
      title?.text = activity.get()?.getString(R.string.player_login_pop_title)
    }
    if (fromType == LoginFromType.PLAYER_SOLVEVIA ||
      fromType == LoginFromType.DUANJU_PAY
    ) {
      // 这些场景下放大字体
      title!!.textSize = 18f
    }
  }

  /**
   * Goes through setLoginType, so nothing happens when latestLoginType is already selected.
   */
  private fun refreshLoginType() {
    setLoginType(latestLoginType)
  }

  private fun setLoginType(type: Int) {
    if (loginType == type) return
    loginType = type
    // The old controller is destroyed before switchLoginType builds the new one, so two
    // controllers are never bound at once.
    loginStrategy?.onDestroy()
    loginStrategy = null
    switchLoginType(type, true)
    // switchLoginType only binds, so the new controller is resumed here.
    loginStrategy?.onResume()
    updateSelectedState()
  }

  /**
   * passReceiver must be assigned first; otherwise let skips registration silently.
   */
  private fun registerReceiver() {
    val filter = IntentFilter()
    filter.addAction(PassportBroadcast.tokenExpiredAction)
    passReceiver?.let { LocalBroadcastManager.getInstance(QyContext.getAppContext()).registerReceiver(it, filter) }
  }

  private fun updateSelrivioVisibility() {
    val isChannelKeyTwo: Boolean = BuildConfigUtils.isChannelKeyTwo()
    // The button appears only on channel-key-two builds whose device supports auth login.
    if (isChannelKeyTwo && DuerosAuthUtil.deviceSupportAuthLogin()) {
      selrivioButton.visibility = View.VISIBLE
    } else {
      selrivioButton.visibility = View.GONE
    }
  }

  private fun updateNovalidateVisibility() {
    if (hasLocalAccounts()) {
      novalidateButton.visibility = View.VISIBLE
    } else {
      novalidateButton.visibility = View.GONE
    }
  }

  private fun unregisterReceiver() {
    passReceiver?.let { LocalBroadcastManager.getInstance(QyContext.getAppContext()).unregisterReceiver(it) }
  }

  /**
   * Marks exactly one button for each listed type. Any other value, such as 12, matches no branch
   * and leaves the states unchanged.
   */
  private fun updateSelectedState() {
    when (loginType) {
      29 -> {
        novalidateButton.isSelected = false
        wechatButton.isSelected = true
        phoneButton.isSelected = false
        iqiyiButton.isSelected = false
        selrivioButton.isSelected = false
      }
      11 -> {
        novalidateButton.isSelected = false
        wechatButton.isSelected = false
        phoneButton.isSelected = true
        iqiyiButton.isSelected = false
        selrivioButton.isSelected = false
      }
      0 -> {
        novalidateButton.isSelected = false
        wechatButton.isSelected = false
        phoneButton.isSelected = false
        iqiyiButton.isSelected = true
        selrivioButton.isSelected = false
      }
      20 -> {
        novalidateButton.isSelected = false
        wechatButton.isSelected = false
        phoneButton.isSelected = false
        iqiyiButton.isSelected = false
        selrivioButton.isSelected = true
      }
      18 -> {
        novalidateButton.isSelected = true
        wechatButton.isSelected = false
        phoneButton.isSelected = false
        iqiyiButton.isSelected = false
        selrivioButton.isSelected = false
      }
    }
  }

  /**
   * Order matters here: rootView and the buttons must exist before the title and selection code
   * run. rpage must be set before switchLoginType, which sends it in the pingback and to bind.
   */
  init {
    containerRef?.let {
      LayoutInflater.from(QyContext.getAppContext())
        .inflate(R.layout.player_login_pop, it.get(), true)
      // The !! throws if the inflated layout has no root_layout or the reference was cleared.
      rootView = containerRef?.get()?.findViewById<ViewGroup>(R.id.root_layout)!!
      // Under DUANJU_PAY the root shrinks to its content width instead of the layout's width.
      if (fromType == LoginFromType.DUANJU_PAY) {
        val layoutParams = rootView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        rootView.layoutParams = layoutParams
      }
      protocolChecker = ProtocolCheckHolder(rootView)
      initViews()
    }
    // Returning true consumes the touch so it does not reach views under the popup; in the
    // PLAYER_SOLVEVIA case touches pass through to the player.
    rootView.setOnTouchListener { v, event ->
      // 除试看场景外，弹窗消费触摸事件
      fromType != LoginFromType.PLAYER_SOLVEVIA
    }
    // statisticsPage copies this value right after.
    rpage = when (fromType) {
      LoginFromType.FIRST_INSTALL -> "first_install_login"
      LoginFromType.DANMAKU_CLICK -> "danmaku_login"
      LoginFromType.PLAYER_SOLVEVIA -> "player_solvevia"
      LoginFromType.RATE_CHANGE -> "player_ratechange"
      LoginFromType.NEW_FILM_SUBSCRIBE -> "new_film_subscribe"
      else -> {
        "player_login"
      }
    }
    statisticsPage = rpage
    initTitle()
    initLoginType()
    // isClick false makes the pingback block "LoginType_init".
    switchLoginType(latestLoginType, false)
    // Reapplies the selection now that loginType holds the restored value.
    updateSelectedState()
    passReceiver = PassLocalBroadCastReceiver()
    registerReceiver()
    DebugLog.i(logTag, "mRpage: $rpage")
  }

  internal inner class PassLocalBroadCastReceiver : BroadcastReceiver() {
    /**
     * Reacts only to the token-expired action and ignores a null intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent != null && intent.action == PassportBroadcast.tokenExpiredAction) {
        refreshAfterLogin()
      }
    }
  }

  /**
   * Hides or shows the quick-login button to match the current local accounts first.
   */
  private fun refreshAfterLogin() {
    updateNovalidateVisibility()
    // If accounts remain and quick login is active, that controller is told to hide instead of
    // being replaced.
    if (hasLocalAccounts() && loginStrategy is NoValidateLoginController) {
      // 当前为快登入口且有本地账号时，刷新快登
      loginStrategy?.let { (it as NoValidateLoginController).onHide() }
    } else {
      // 如果当前点击的不是快登入口，将微信设为默认登录
      latestLoginType = 29
      // Otherwise the selection resets to 29. For example, from SMS (11) this destroys
      // SmsLoginController and binds WXLoginController, but it is a no-op when 29 is already
      // selected.
      refreshLoginType()
    }
  }

  fun dismiss() {
    DebugLog.i(logTag, "LoginPopView dismiss")
    // Unregistered first so a later broadcast cannot act on views being torn down.
    unregisterReceiver()
    // The controller is paused before it is destroyed, mirroring the resume in show.
    loginStrategy?.onPause()
    loginStrategy?.onDestroy()
    layoutViews.clear()
    containerRef?.get()?.removeAllViews()
    rootView.removeAllViews()
    currentView = null
    containerRef = null
  }

  /**
   * Only the current controller receives the result.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    loginStrategy?.onActivityResult(requestCode, resultCode, data)
  }

  fun show() {
    DebugLog.i(logTag, "show()")
    // Resumes the controller bound during init or by the last switch.
    loginStrategy?.onResume()
    if (fromType == LoginFromType.FIRST_INSTALL) {
      AppPreferences.setInstallTime(QyContext.getAppContext())
    } else if (fromType == LoginFromType.PLAYER_PANEL) {
      LoginPopup.getInstance().recordShow(QyContext.getAppContext())
    }
    DebugLog.i(logTag, "PlayerLoginPop fromType: $fromType")
  }

  override fun onClick(v: View?) {
    // Maps each button id to its type code; clicks from other views are ignored.
    when (v?.id) {
      R.id.login_selrivio -> setLoginType(20)
      R.id.login_iqiyi -> setLoginType(0)
      R.id.login_phone -> setLoginType(11)
      R.id.login_wechat -> setLoginType(29)
      R.id.login_novalidate -> setLoginType(18)
    }
  }
}
