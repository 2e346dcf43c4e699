/*
 * Drives a QR-code login screen: it asks WXAuthUtil for a QR image, shows it, follows scan and
 * confirmation through the OAuthListener callbacks, and trades the resulting auth code for a
 * login. bind must run first, because it creates the main-thread Handler that WXAuthUtil.init
 * needs and looks up the views. After that, onResume requests a fresh code each time the page
 * shows. A small set of show/hide helpers toggles the tip views, the refresh button and the QR
 * image, and each tip helper leaves only one tip view visible. A cancelled authorisation or a
 * failed login loops back into refreshQrcode, while success ends in completeLogin.
 */
package app.selrivio

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.pui.login.union.WXAuthUtil
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.BitmapUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback
import com.iqiyi.passportsdk.login.LoginManager
import passport.api.PassportSdk
import passport.trace.LoginPingback
import passport.trace.VerifyStatistics
import net.rentarex.HttpRequest
import app.login.CodeLoginTask
import app.vip.FeatureSwitch
import app.account.dialog.SecondVerifyDialog
import app.pingback2.ChildPingbackSender
import app.pingback2.SpeakerPingback
import app.protocol.ProtocolCheckHolder
import app.dialog2.ToastHelper
import login.ApiClient

/**
 * 微信登录二维码控制器
 */
class WXLoginController : BaseLoginController(), View.OnClickListener, OAuthListener {

  private var logTag = "WXLoginController"
  private var handler: Handler? = null
  private var wxAuthUtil = WXAuthUtil()
  private var qrcodeView: QiyiDraweeView? = null //二维码展示view
  private var refreshView: ImageView? = null  //刷新二维码view
  private var primaryTipView: TextView? = null  //default tip
  private var secondaryTipView: TextView? = null  //status tip: 扫描成功，请在手机上确认登录
  /**
   * Cleared after the first scan pingback and set again on cancel or manual refresh, so repeated
   * scans of the same code report only once.
   */
  private var needScanPingback = true //是否需要上送扫码pingback
  /**
   * Looked up lazily in updatePrivacyMask and stays null until that runs, so calling
   * hidePrivacyMask before then has no effect.
   */
  private var privacyMask: View? = null


  override fun bind(
    activity: WeakReference<Activity>, rootView: View?,
    protocolChecker: ProtocolCheckHolder, verifyRequestCode: Int, rPage: String
  ) {
    super.bind(activity, rootView, protocolChecker, verifyRequestCode, rPage)
    // The handler must exist before initWxAuth, because WXAuthUtil.init is skipped while handler
    // is null.
    initHandler()
    initWxAuth()
  }

  private fun initHandler() {
    // Bound to the main looper so messages from WXAuthUtil are handled on the UI thread, where the
    // views may be touched. Only GET_SDK_TICKET_FAILED is acted on, and any other what value is
    // ignored.
    handler = object : Handler(Looper.getMainLooper()) {
      override fun handleMessage(msg: Message) {
        if (isActivityFinished()) {
          return
        }
        when (msg.what) {
          //获取二维码失败时显示 二维码失效
          WXAuthUtil.GET_SDK_TICKET_FAILED -> {
            showQrcodeExpired()
          }
        }
      }
    }
  }

  private fun initWxAuth() {
    handler?.let {
      wxAuthUtil.init(it, this)
    }
    findViews()
  }

  //是否显示隐私政策
  override fun onProtocolResult(checked: Boolean) {
    // A checked agreement removes the mask. An unchecked one re-runs updatePrivacyMask, which lets
    // the checker decide whether the mask shows.
    if (checked) {
      hidePrivacyMask()
    } else {
      updatePrivacyMask()
    }
  }


  private fun findViews() {
    refreshView = rootView?.findViewById(R.id.iv_qrlogin_refresh)
    refreshView?.setOnClickListener(this)
    qrcodeView = rootView?.findViewById(R.id.iv_qrlogin)
    // The QR image and its white backing are clipped with the same radius of 10 so their corners
    // line up.
    BitmapUtils.clipRoundCorner(qrcodeView, 10)
    BitmapUtils.clipRoundCorner(rootView?.findViewById<View>(R.id.qrcode_white_bg), 10)
    primaryTipView = rootView?.findViewById(R.id.tips1)
    secondaryTipView = rootView?.findViewById(R.id.qrcode_status_tips)
    DebugLog.i(logTag, "PassportCacheData.needShowDuVipInvalidTips: ${FeatureSwitch.INSTANCE.flagOne}")
    showPrimaryTipText()
    updatePrivacyMask()
  }

  private fun hidePrivacyMask() {
    privacyMask?.visibility = View.GONE
  }

  private fun updatePrivacyMask() {
    // Re-resolved on every call from the privacy_mask child of pop_wx_root. If either view is
    // missing, the field becomes null and the checker is passed null.
    privacyMask = rootView?.findViewById<View>(R.id.pop_wx_root)?.findViewById(R.id.privacy_mask)
    if (protocolChecker?.isUnchecked() == true) {
      protocolChecker?.updateVisibility(privacyMask)
    } else
      protocolChecker?.hideView(privacyMask)
  }

  override fun onDestroy() {
    super.onDestroy()
    handler?.removeCallbacksAndMessages(null)
    wxAuthUtil.destroy()
  }

  override fun onPause() {}

  /**
   * Pending handler messages are dropped first, so a ticket-failure message left from an earlier
   * request cannot switch the new code into the expired state. The spinning icon keeps turning
   * until onAuthGotQrcode or showQrcodeExpired clears it.
   */
  private fun refreshQrcode() { //刷新二维码
    if (isActivityFinished()) {
      return
    }
    handler?.removeCallbacksAndMessages(null)
    startRefreshAnimation()
    wxAuthUtil.getWXQrCode()
  }


  private fun showPrimaryTip() {
    primaryTipView?.visibility = View.VISIBLE
    secondaryTipView?.visibility = View.GONE
  }

  private fun showPrimaryTipText() {
    primaryTipView?.visibility = View.VISIBLE
    val tip = activityRef?.get()?.getString(R.string.wx_qrcode_tips1)
    val spanned = SpannableString(tip)
    val wxColor: Int = Color.parseColor("#0BBE06")
    // Colours the characters at indices 2 and 3, since the end index 4 is exclusive.
    // wx_qrcode_tips1 must therefore be at least four characters long, or setSpan throws.
    spanned.setSpan(ForegroundColorSpan(wxColor), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    primaryTipView?.text = spanned
    secondaryTipView?.visibility = View.GONE
  }

  private fun showScannedTip() {
    primaryTipView?.visibility = View.GONE
    secondaryTipView?.visibility = View.VISIBLE
    secondaryTipView?.text = "扫描成功, 请在手机上确认登录"
  }

  fun showQrcodeExpired() {
    // hideRefreshButton stops any running spin, and the line after the next shows the icon again
    // as a still button the user can tap.
    hideRefreshButton()
    // INVISIBLE rather than GONE keeps the QR area's size in the layout.
    qrcodeView?.visibility = View.INVISIBLE
    refreshView?.visibility = View.VISIBLE
    showManualRefreshTip()
  }

  private fun showManualRefreshTip() {
    primaryTipView?.visibility = View.VISIBLE
    primaryTipView?.text = "请手动刷新二维码"
    secondaryTipView?.visibility = View.GONE
  }

  private fun startRefreshAnimation() {
    refreshView?.visibility = View.VISIBLE
    val animation = AnimationUtils.loadAnimation(activityRef?.get(), R.anim.vcode_refresh_anim)
    refreshView?.animation = animation
    refreshView?.startAnimation(animation)
  }

  private fun hideRefreshButton() {
    refreshView?.clearAnimation()
    refreshView?.visibility = View.GONE
  }

  /**
   * Receives the encoded image bytes of a new code. It decodes them into a bitmap, stops the
   * spinner, restores the default tip and sends a pingback for every code that arrives.
   */
  override fun onAuthGotQrcode(url: String?, data: ByteArray?) {
    if (isActivityFinished()) {
      return
    }
    hideRefreshButton()
    val bmp = BitmapFactory.decodeByteArray(data!!, 0, data.size)
    DebugLog.i(logTag, "onAuthGotQrcode")
    qrcodeView?.visibility = View.VISIBLE
    qrcodeView?.setImageBitmap(bmp)
    showPrimaryTipText()
    //上送bi打点
    ChildPingbackSender.sendPageBlockPingback("half_screen_login", "wx_QRcode_get")  }

  override fun onQrcodeScanned() {
    if (isActivityFinished()) {
      return
    }
    DebugLog.i(logTag, "onQrcodeScanned")
    if (needScanPingback) { //只在首次扫描时上送 二维码扫描成功pingback
      //上送bi打点
      ChildPingbackSender.sendPageBlockPingback("half_screen_login", "wx_QRcode_scan")
      needScanPingback = false
    }
    showScannedTip()
  }

  /**
   * There are three outcomes. OK with a non-empty code starts the server login. Cancel resets the
   * tip, fetches a new code and re-arms the scan pingback. Anything else, including a null errCode
   * or OK with an empty code, shows the expired state and waits for a manual refresh.
   */
  override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {
    if (isActivityFinished()) {
      return
    }
    DebugLog.i(logTag, "onAuthFinish authCode = $authCode")
    //扫码成功、拿到微信登录code
    if (errCode != null && errCode == OAuthErrCode.WechatAuth_Err_OK && !StringUtils2.isEmptyString(authCode)) {
      authCode?.let { loginWithWxCode(it, loginCallback) }
    } else if (errCode == OAuthErrCode.WechatAuth_Err_Cancel) {
      //用户不允许授权
      showPrimaryTip()
      refreshQrcode()
      needScanPingback = true
    } else {
      showQrcodeExpired()
    }
  }

  /**
   * Receives the outcome of loginWithWxCode by way of WxLoginCallback. Only onSuccess, onFailed
   * and onLoginSecondVerify act; the other hooks only log.
   */
  private var loginCallback = object : ThirdPartyCallback {
    override fun onSuccess() {
      //上送bi打点
      ChildPingbackSender.sendPageBlockPingback("half_screen_login", "wechat_login_success")
      // The login type is stored before the finished-activity check, so it is recorded even when
      // no screen is left to update.
      ApiClient.getInstance().setLoginType(29)
      //保存最后一次登录方式
      SpeakerConfigUtils.setLatestLoginType(29)
      if (isActivityFinished()) {
        return
      }
      DebugLog.i(logTag, "ThirdpartyLoginCallback # onSuccess")
      completeLogin()
    }

    override fun onFailed(code: String, msg: String) {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onFailed")
      // Any failure, including network errors passed on by WxLoginCallback.onFailed, just brings
      // up a new QR code.
      refreshQrcode()
    }

    override fun onNewDeviceH5() {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onNewDeviceH5")
    }

    override fun onNewDevice() {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onNewDevice")
    }

    override fun onMustVerifyPhone() {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onMustVerifyPhone")
    }

    override fun beforeLogin() {
      DebugLog.i(logTag, "ThirdpartyLoginCallback # beforeLogin")
    }

    override fun onShowRegisterDialog(email: String?, phone: String?) {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onShowRegisterDialog")
    }

    override fun onProtect(event: String?) {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onProtect")
    }

    override fun onRemoteSwitchOff(s: String?, s1: String?) {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onRemoteSwitchOff")
    }

    //双验证
    override fun onLoginSecondVerify(code: String?, msg: String?) {
      DebugLog.i(logTag, "ThirdPartyLoginCallback # onLoginSecondVerify")
      // P00950 shows a dialog whose confirmation completes the login. P00951 with a non-empty
      // message only shows that message as a toast. Any other code is ignored.
      if (code == "P00950") {
        Log.i(logTag, "登录并发引导")
        SecondVerifyDialog.show(activityRef?.get()) { completeLogin() }
      } else if (code == "P00951" && !TextUtils.isEmpty(msg)) {
        ToastHelper.showToast(QyContext.getAppContext(), msg)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // A new code is requested on every resume, so returning to the page always starts a fresh one.
    refreshQrcode()
    //上送bi打点 半屏登录微信登录入口展示
    ChildPingbackSender.sendPageBlockPingback("half_screen_login", "login_wechat")
    val statics = SpeakerPB2Statics().rpage(rPage).block("half_login_wechat")
    SpeakerPingback.sendClickPingback(statics)
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.iv_qrlogin_refresh) {
      refreshQrcode()
      // A manual refresh also re-arms the scan pingback for the new code.
      needScanPingback = true
      startRefreshAnimation()
    }

  }

  override fun onLoginSucceeded() {
    val statics = SpeakerPB2Statics().rpage(rPage).block("wechat_success")
    SpeakerPingback.sendClickPingback(statics)
  }

  /**
   * 用微信code发起登录请求，返回请求url
   */
  fun loginWithWxCode(code: String, callback: ThirdPartyCallback): String {
    // Returns the URL as soon as the asynchronous request is queued. The result arrives later in
    // WxLoginCallback, which either calls this method again with the same code or hands the
    // response to callback.
    val loginTask = CodeLoginTask()
    val url = loginTask.buildUrl()
    LoginManager.getInstance().setThirdLoginType("pwechat")

    val statistics = VerifyStatistics.getInstance()
    statistics.recordLogin("pwechat", "weixin_callback.action")
    LoginPingback.sendVerifyBegin("")

    // CodeLoginTask both builds the parameters from code and parses the response, the same object
    // that produced the URL.
    val request = HttpRequest.create(UserInfo.LoginResponse::class.java)
        .setUrl(url)
        .setTimeout(1)
        .setParams(loginTask.buildParams(code))
        .setParser(loginTask)
        .setRetryCount(1)
        .enableAsync()
        .setCallback(WxLoginCallback(statistics, code, this, callback))
    PassportSdk.getCommonApi().request<UserInfo.LoginResponse>(request)
    return url
  }

}
