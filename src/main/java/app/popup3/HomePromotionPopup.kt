/*
 * Shows a bottom-docked promotion bar whose images, text and tap target all come from coupon
 * config fetched once when the popup is constructed. createContentView inflates the layout, routes
 * taps on the text, image and close views to this popup's onClick, then starts the image chain.
 * The bottom background loads first, and the button image loads only after that succeeds. If the
 * background download fails, applyStyle falls back to bundled drawables. A configuration change
 * reloads the background so the size variant is chosen again, and scheduleAutoHide is a no-op, so
 * the bar stays until it is tapped or closed from outside.
 */
package app.popup3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.browser.RouterUtils
import app.imagefx.ImageUtils
import app.throttle.CouponData
import app.throttle.CouponsManager
import io.DensityUtils as ViewInflater
import io.WindowUtils
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.IconViewClose
import org.velreren.context.QyContext
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.ScreenUtils2
import player.module.ResDrawableIds
import player.module.ResLayoutIds
import player.module.ResViewIds

/**
 * 首页会员推广 popup
 */
class HomePromotionPopup(
  activityRef: WeakReference<Activity>?,
  rootView: ViewGroup,
  private var darkMode: Boolean
) : LoginTipPopup(activityRef, rootView, darkMode) {

  /**
   * Stays null when the layout has no promotionImage view; loadTopBackground then sets nothing.
   */
  private var actionButtonB: ImageView? = null

  /**
   * 获取到的 popup 的配置数据
   */
  private var config: CouponData? = CouponsManager.fetchCouponsData("802fbf5f113ed7f5")

  /**
   * Picks the background variant by screen: a large screen in a wide window reads bottom_bg_big, a
   * large screen in a narrower window reads bottom_bg_s, and anything else reads bottom_bg.
   */
  private fun getBottomBackgroundUrl(): String {
    // 后台资源图 需要根据大小屏展示不同的图
    val backgroundUrl: String = if (ScreenUtils2.isLargeScreen()) {
      if (WindowUtils.isWideWindow(activityRef.get())) {
        getConfigValue(KEY_BOTTOM_BG_BIG)
      } else {
        getConfigValue(KEY_BOTTOM_BG_S)
      }
    } else {
      getConfigValue(KEY_BOTTOM_BG)
    }
    Log.i("HomePromotionPop", "backgroundUrl: $backgroundUrl")
    return backgroundUrl
  }

  private fun getBottomButtonUrl(): String {
    return getConfigValue(KEY_BOTTOM_BUTTON)
  }

  private fun getBottomText(): String {
    return getConfigValue(KEY_BOTTOM_TEXT)
  }

  /**
   * Returns an empty string when the config, its JSON reader or the key's value is null, so
   * callers never receive null.
   */
  private fun getConfigValue(key: String): String {
    return config?.jsonReader?.getString(key) ?: ""
  }

  /**
   * 从json 更新ui
   */
  private fun applyStyle() {
    // Fallback for a failed remote background. Dark mode uses a fixed background color and a
    // grayscaled bitmap made from the bundled button drawable, while light mode applies the
    // bundled drawables directly.
    if (darkMode) {
      // 黑色模式 使用资源图替代
      rootView.setBackgroundColor(Color.parseColor("#808080"))
      // The !! throws if DrawableUtils returns null for the resource.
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
      setTopBackgroundRes(ResDrawableIds.popupBackground)
      setBottomBackgroundRes(ResDrawableIds.buttonBackground)
    }
    // 底部文案
    primaryButton.text = getBottomText()
  }

  private fun loadTopBackground() {
    // Loads the bottom_button artwork. It is started only from the background's success callback,
    // so the button image never appears without the remote background.
    ImageLoader.getBitmapRawData(
      QyContext.getAppContext(), getBottomButtonUrl(), true,
      object : AbstractImageLoader.ImageListener {
        override fun onSuccessResponse(
          bitmap: Bitmap?,
          url: String?
        ) {
          // A null bitmap is dropped with no fallback, leaving the image view without artwork.
          bitmap ?: return
          DebugLog.i("LoginTipsInHotspotPopup", "applyHomeTopPromotionBg onSuccessResponse")
          if (darkMode) {
            ImageUtils.grayscaleBitmap(bitmap)
          }
          // 要在loadTopBackground方法中做事情，需要使用外部类的实例来做
          this@HomePromotionPopup.actionButtonB?.background = BitmapDrawable(
            QyContext.getAppContext().resources, bitmap
          )
        }

        override fun onErrorResponse(code: Int) {
          DebugLog.i("LoginTipsInHotspotPopup", "applyHomeTopPromotionBg onErrorResponse")
        }
      }
    )
  }


  private fun loadBottomBackground() {
    ImageLoader.getBitmapRawData(
      QyContext.getAppContext(), getBottomBackgroundUrl(), true,
      object : AbstractImageLoader.ImageListener {
        // On failure, the bundled styling from applyStyle takes over and the button image is never
        // requested.
        override fun onErrorResponse(code: Int) {
          applyStyle()
          DebugLog.i("LoginTipsInHotspotPopup", "applyHomeTopPromotionBg onErrorResponse")
        }

        override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
          // A success with a null bitmap stops here, so neither applyStyle nor loadTopBackground
          // runs.
          bitmap ?: return
          DebugLog.i("LoginTipsInHotspotPopup", "applyHomeTopPromotionBg onSuccessResponse")
          if (darkMode) {
            ImageUtils.grayscaleBitmap(bitmap)
          }
          rootView.background =
            BitmapDrawable(QyContext.getAppContext().resources, bitmap)
          primaryButton.text = getBottomText()
          // 要在loadTopBackground方法中做事情，需要使用外部类的实例来做
          this@HomePromotionPopup.loadTopBackground()
        }
      })
  }


  @SuppressLint("ResourceAsColor")
  private fun loadBackground() {
    loadBottomBackground()
  }

  /**
   * activityRef.get() returns null once the activity has been collected, and that null is passed
   * to RouterUtils as it is.
   */
  private fun reportBottomPromotion() {
    val activity = activityRef.get()
    RouterUtils.openItem(config, activity, "bottom_promotion")
  }

  /**
   * 设置背景
   *
   * @param resId 背景资源id
   */
  fun setTopBackgroundRes(resId: Int) {
    rootView?.setBackgroundResource(resId)
  }

  /**
   * 设置背景
   *
   * @param resId 背景资源id
   */
  fun setBottomBackgroundRes(resId: Int) {
    secondaryButton?.setBackgroundResource(resId)
  }

  override fun scheduleAutoHide() {
    // 不自动隐藏
  }

  override fun createLayoutParams(): ViewGroup.LayoutParams {
    // 大屏高度的计算结果未被使用，高度固定为 72dp
    if (ScreenUtils2.isLargeScreen()) DensityUtils.dpToPx(96f) else DensityUtils.dpToPx(72f)
    return ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      DensityUtils.dpToPx(72f)
    )
  }

  /**
   * The artwork and the text both open the configured item before hiding; the close icon only
   * hides.
   */
  override fun onClick(view: View?) {
    when (view?.id) {
      ResViewIds.closeButton -> {
        hide()
      }

      ResViewIds.promotionImage -> {
        reportBottomPromotion()
        hide()
      }

      ResViewIds.popupText -> {
        reportBottomPromotion()
        hide()
      }
    }
  }

  /**
   * Docks the container to the parent's bottom at the inherited height and starts it GONE; the
   * text is pushed 132dp in from the start edge.
   */
  override fun bindView(v: View) {
    (container.layoutParams as RelativeLayout.LayoutParams).let {
      it.height = height
      it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      container.layoutParams = it
    }
    container.visibility = View.GONE

    val marginStart = DensityUtils.dpToPx(132f)
    (primaryButton.layoutParams as RelativeLayout.LayoutParams).marginStart = marginStart
  }

  /**
   * Reloads because getBottomBackgroundUrl may now pick a different size variant; the success path
   * reloads the button image as well.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    loadBottomBackground()
  }

  /**
   * The views must be bound before loadBackground runs, since its callbacks write to rootView,
   * primaryButton and actionButtonB.
   */
  override fun createContentView(): View {
    val contentView = ViewInflater.inflate(
      QyContext.getAppContext(),
      ResLayoutIds.homePromotionPopup, null
    )
    rootView = contentView.findViewById(ResViewIds.popupRoot)
    primaryButton = contentView.findViewById<TextView>(ResViewIds.popupText).apply {
      setOnClickListener(this@HomePromotionPopup)
    }
    actionButtonB = contentView.findViewById<ImageView>(ResViewIds.promotionImage)?.apply {
      setOnClickListener(this@HomePromotionPopup)
    }
    closeIcon = contentView.findViewById<IconViewClose>(ResViewIds.closeButton).apply {
      setOnClickListener(this@HomePromotionPopup)
    }

    // 获取后台资源进行加载
    loadBackground()
    return contentView
  }

  companion object {
    private const val KEY_BOTTOM_BG: String = "bottom_bg"

    private const val KEY_BOTTOM_BG_S: String = "bottom_bg_s"

    private const val KEY_BOTTOM_BG_BIG: String = "bottom_bg_big"

    private const val KEY_BOTTOM_BUTTON: String = "bottom_button"

    private const val KEY_BOTTOM_TEXT: String = "bottom_text"
  }
}
