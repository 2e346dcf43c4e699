/*
 * Decides which guide or promotion popup to show and keeps the most recent one in currentPopup,
 * the single slot that every show path checks first. A new popup is created only when no popup is
 * currently showing; otherwise the show methods return true without displaying anything. Each show
 * path sets content, then calls initView, then show, and sends a pingback. The buy and login
 * guides also record each show with their own counters, and their close callbacks reset those
 * counters.
 */
package app.popup3

import android.app.Activity
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.pingback2.SpeakerPingback
import app.popup2.BuyVipPopup
import app.popup2.LoginPopup
import app.vip.FeatureSwitch
import com.iqiyi.passportsdk.model.PassportExBean
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.ModuleManager
import player.module.ResStringIds

/**
 * popup 展示工具类
 */
object PopupShowUtil {

  //============================== popup 相关代码 ==============================

  /**
   * 保存当前所展示的 popup
   */
  private var currentPopup: LoginTipPopup? = null

  /**
   * 关闭掉当前的 popup
   */
  fun dismissPopup() {
    currentPopup?.apply {
      close()
    }
  }

  /**
   * 屏幕配置变化时通知正在展示的 popup
   */
  fun onConfigurationChanged(newConfig: Configuration) {
    // The true == comparison treats anything other than true as not showing, so a hidden popup is
    // not told about the change.
    currentPopup?.apply {
      if (true == isShowing()) {
        onConfigurationChanged(newConfig)
      }
    }
  }

  /**
   * 展示开通会员引导
   */
  fun showBuyGuide(view: View, activity: WeakReference<Activity>, darkMode: Boolean): Boolean {
    // 已有 popup 在展示时不再展示
    if (currentPopup != null && true == currentPopup?.isShowing()) {
      // Returns true without showing anything, the same result as a fresh show.
      return true
    }

    // 判断是否可以展示开通会员弹窗
    if (BuyVipPopup.getInstance().shouldShow(QyContext.getAppContext())) {
      SpeakerPingback.sendClickPingback(
        SpeakerPB2Statics().rpage("myqiyi").block("buy_guide")
      )
      BuyVipPopup.getInstance().recordShow(QyContext.getAppContext())
      val buyTipPopup = LoginTipPopup(activity, view as ViewGroup, darkMode)
      currentPopup = buyTipPopup
      buyTipPopup.setContent(BuyVipPopup.getInstance().message,
        BuyVipPopup.getInstance().buttonText,
        BuyVipPopup.getInstance().jumpUrl) { onBuyGuideClose(it) }
      currentPopup?.initView()
      currentPopup?.show()
      return true
    }
    return false
  }

  /**
   * 展示登陆引导
   */
  fun showLoginGuide(view: View, activity: WeakReference<Activity>, darkMode: Boolean): Boolean {
    // 如果开关没开启，则直接跳过展示
    if (!FeatureSwitch.INSTANCE.getFlagTwo()) {
      return false
    }
    // debug Tip
    Log.i("PopShowUtil", "showLoginGuidePop")
    // 判断是否可以展示登陆弹窗
    if (LoginPopup.getInstance().shouldShow(QyContext.getAppContext())) {
      // If another popup is showing, this returns true but leaves flag two set, so a later call
      // can try again; only an actual show clears the flag.
      if (!showLoginGuidePop(view, activity, darkMode)) {
        return true
      }
      // 记录展示过登录提示tab
      FeatureSwitch.INSTANCE.setFlagTwo(false)
      return true
    }
    return false
  }

  /**
   * 展示登陆引导
   */
  private fun showLoginGuidePop(anchorView: View, activityRef: WeakReference<Activity>, darkMode: Boolean): Boolean {
    if (currentPopup != null && true == currentPopup?.isShowing()) {
      return false
    }

    // 用户如果刚登录VIP过期的黑卡用户，修改弹窗内容
    var tip = LoginPopup.getInstance().message
    // When flag one is set and the latest login type equals the passport VIP value, the
    // expired-membership message is swapped in and flag one is cleared, so that message is used at
    // most once each time the flag is set.
    if (FeatureSwitch.INSTANCE.getFlagOne()) {
      val userType = SpeakerConfigUtils.getLatestLoginType()
      if (getPassportVipValue() == userType) {
        // 重置开关变量
        FeatureSwitch.INSTANCE.setFlagOne(false)
        tip = "智屏专享会员已到期，请登录示例视频账号"
      }
    }

    SpeakerPingback.sendClickPingback(
      SpeakerPB2Statics().rpage("qy_home").block("login_guide")
    )
    LoginPopup.getInstance().recordShow(QyContext.getAppContext())
    val loginTipPopup = LoginTipPopup(activityRef, anchorView as ViewGroup, darkMode)
    currentPopup = loginTipPopup
    loginTipPopup.setContent(tip,
      LoginPopup.getInstance().buttonText,
      LoginPopup.getInstance().jumpUrl) { onLoginGuideClose(it) }
    currentPopup?.initView()
    currentPopup?.show()
    return true
  }

  /**
   * 获取 VIP 等级
   */
  fun getPassportVipValue(): Int? {
    // The cast throws if the module returns a non-null value that is not an Int.
    return ModuleManager.getInstance().passportModule
      .getDataFromModule(PassportExBean.obtain(10003)
        ) as Int?
  }

  /**
   * 开通会员引导关闭按钮点击事件
   */
  private fun onBuyGuideClose(view: View) {
    // Runs as the close callback given to setContent and resets the buy guide's stored count
    // before sending the close pingback.
    BuyVipPopup.getInstance().resetCount(QyContext.getAppContext())
    SpeakerPingback.sendShowPingback(
      SpeakerPB2Statics().rpage("qy_home").block("buy_guide").rseat("close"),
      false
    )
  }

  /**
   * 登陆引导关闭按钮点击事件
   */
  private fun onLoginGuideClose(view: View) {
    LoginPopup.getInstance().resetCount(QyContext.getAppContext())
    SpeakerPingback.sendShowPingback(
      SpeakerPB2Statics().rpage("qy_home").block("login_guide").rseat("close"),
      false
    )
  }

  /**
   * 首页展示会员提升
   */
  fun showHomeBottomPromotion(anchorView: View?, activity: Activity?, darkMode: Boolean): Boolean {
    // 已有 popup 在展示时不再展示
    if (currentPopup != null && true == currentPopup?.isShowing()) {
      return true
    }

    // Both branches return true. The popup and its pingback are created only when both anchor and
    // activity are non-null, and HomePromotionPopup sets its text from its coupon config rather
    // than from these setContent values.
    if (anchorView != null && activity != null) {
      HomePromotionPopup(WeakReference(activity), anchorView as ViewGroup, darkMode).apply {
        currentPopup = this
        setContent("", "", "", null)
        initView()
        show()
      }

      SpeakerPingback.sendClickPingback(
        SpeakerPB2Statics().rpage("home_bottom").block("vip_promotion")
      )
      return true
    }
    return true
  }

  /**
   * 展示vip即将过期提醒 (当前仅适用于首页)
   *
   * @param day vip剩余天数
   */
  fun showVipRemind(anchorView: View?, activity: Activity?, day: Int, darkMode: Boolean): Boolean {
    // 已有 popup 在展示时不再展示
    if (currentPopup != null && true == currentPopup?.isShowing()) {
      return true
    }

    if (anchorView != null && activity != null) {
      // The day count is formatted into the vipRemindTip string and is also passed as remindType,
      // which chooses both the highlight span and the target opened on tap.
      val vipTip = String.format(anchorView.resources.getString(ResStringIds.vipRemindTip), day)
      VipRemindPopup(WeakReference(activity), anchorView as ViewGroup, day, darkMode).apply {
        currentPopup = this
        setContent(vipTip, "", "", null)
        initView()
        show()
      }

      SpeakerPingback.sendClickPingback(
        SpeakerPB2Statics().rpage("top_navi").block("vipremind")
      )
      return true
    }
    return true
  }
}
