/*
 * Shows a bottom-docked membership expiry reminder whose message and button text come from
 * setContent, styled for light or dark mode once its views are created. The day count passed as
 * remindType drives two choices: how many characters of the message are highlighted in light mode,
 * and which id openTarget passes to RouterUtils. Tapping the text or the button opens that target
 * and hides the view, while close only hides it. Each tap sends its own pingback, and
 * scheduleAutoHide is a no-op.
 */
package app.popup3

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.browser.RouterUtils
import app.imagefx.ImageUtils
import app.pingback2.SpeakerPingback
import io.DensityUtils as ViewInflater
import java.lang.ref.WeakReference
import org.velreren.basecore.widget.IconViewClose
import org.velreren.context.QyContext
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.module.ResColorIds
import player.module.ResDrawableIds
import player.module.ResLayoutIds
import player.module.ResViewIds

/**
 * 会员到期提醒 popup
 */
class VipRemindPopup(
  activityRef: WeakReference<Activity>?,
  rootView: ViewGroup,
  private var remindType: Int,
  private var darkMode: Boolean
) : LoginTipPopup(activityRef, rootView, darkMode) {

  @SuppressLint("ResourceAsColor")
  private fun applyStyle() {
    // The !! calls throw if the color lookup or the drawable conversion yields null.
    if (darkMode) {
      // 黑色模式 使用资源图替代
      rootView.setBackgroundColor(Color.parseColor("#808080"))
      primaryButton.setTextColor(
        QyContext.getAppContext().resources?.getColor(ResColorIds.colorId)!!
      )
      val bitmap = DrawableUtils.drawableToBitmap(
        QyContext.getAppContext(),
        ResDrawableIds.buttonBackground
      )!!
      ImageUtils.grayscaleBitmap(bitmap)
      secondaryButton?.setBackground(
        BitmapDrawable(
          QyContext.getAppContext().resources,
          bitmap
        )
      )
      closeIcon.setLineColor(Color.WHITE)
    } else {
      // 白色模式直接使用主题色
      setTopBackground(ResDrawableIds.popupBackground)
      setHighlightColor(Color.parseColor("#D46A02"))
      setSecondaryBackground(ResDrawableIds.buttonBackground)
    }
  }

  private fun openTarget() {
    // 启动对应的窗口
    val skuid = when (remindType) {
      7 -> "b8be9a49fa67dbfe"
      1 -> "a90b988051510dbb"
      else -> "aa0329ba9423e03b"
    }
    RouterUtils.openPelteTro(activityRef?.get(), skuid, 0,
      true, false
    )
  }

  /**
   * 设置背景
   *
   * @param resId 背景资源id
   */
  fun setSecondaryBackground(resId: Int) {
    secondaryButton?.setBackgroundResource(resId)
  }

  /**
   * 设置高亮颜色
   *
   * @param color 高亮文字颜色
   */
  fun setHighlightColor(color: Int) {
    // Highlights characters 20 to 21 of message, or 20 to 22 when remindType is 14, and message
    // must be at least spanTo characters long or setSpan throws. The styled text replaces the text
    // that createContentView put in primaryButton.
    val span = SpannableStringBuilder(message)
    val spanTo = if (14 == remindType) 23 else 22
    span.setSpan(ForegroundColorSpan(color), 20, spanTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    primaryButton?.text = span
  }

  override fun scheduleAutoHide() {
    // 不自动隐藏
  }

  /**
   * Text and button taps call hideView rather than hide and send the vip seat pingback with true;
   * the close tap sends the close seat with false.
   */
  override fun onClick(view: View?) {
    when (view?.id) {
      ResViewIds.closeButton -> {
        hide()
        SpeakerPingback.sendShowPingback(
          SpeakerPB2Statics().rpage("top_navi").block("vipremind").rseat("close"),
          false
        )
      }
      ResViewIds.popupText -> {
        openTarget()
        hideView()
        SpeakerPingback.sendShowPingback(
          SpeakerPB2Statics().rpage("top_navi").block("vipremind").rseat("vip"),
          true
        )
      }
      ResViewIds.popupButton -> {
        openTarget()
        hideView()
        SpeakerPingback.sendShowPingback(
          SpeakerPB2Statics().rpage("top_navi").block("vipremind").rseat("vip"),
          true
        )
      }
    }
  }

  override fun bindView(v: View) {
    (container.layoutParams as RelativeLayout.LayoutParams).let {
      it.height = height
      it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      container.layoutParams = it
    }
    container.visibility = View.GONE
  }

  /**
   * message and buttonText are read here, so setContent must run first. applyStyle runs last
   * because setHighlightColor overwrites the text set above.
   */
  override fun createContentView(): View {
    val contentView = ViewInflater.inflate(
      QyContext.getAppContext(),
      ResLayoutIds.vipRemindPopup, null
    )
    rootView = contentView.findViewById(ResViewIds.popupRoot)
    primaryButton = contentView.findViewById<TextView>(ResViewIds.popupText).apply {
      text = message
      setOnClickListener(this@VipRemindPopup)
    }
    secondaryButton = contentView.findViewById<TextView>(ResViewIds.popupButton).apply {
      text = buttonText
      setOnClickListener(this@VipRemindPopup)
    }
    closeIcon = contentView.findViewById<IconViewClose>(ResViewIds.closeButton).apply {
      setOnClickListener(this@VipRemindPopup)
    }

    applyStyle()

    return contentView
  }

  /**
   * 设置背景
   *
   * @param resId 背景资源id
   */
  fun setTopBackground(resId: Int) {
    rootView?.setBackgroundResource(resId)
  }
}
