/*
 * Shows a square icon from a local drawable or a URL and tints it with SRC_IN. The constructor
 * reads the XML attributes, then refresh applies size, colour and source in that order. setToken
 * reruns all three steps, while the other setters rerun only the step they affect. The tint is the
 * explicit colour when one is non-zero; otherwise it is a palette chosen by iconColorMode and
 * resolved for the theme mode, or for STATIC when static is set.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import font.FontScaler
import danmaku.listener.SeekSink
import app.theme2.PlayerSettings
import app.theme2.ThemeMode
import org.velreren.basecore.imageloader.ImageLoader
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme
import app.ui.theme.UIColor

/**
 * 图标组件：按尺寸档位显示本地图标或网络URL图标，并按主题与模式着色。
 */
open class QYControlIcon(
  context: Context,
  attrs: AttributeSet?
) : AppCompatImageView(context, attrs), SeekSink {

  private var sizes: Int = 1
  private var iconColorMode: Int = 0
  private var iconDrawable: Drawable? = null
  private var iconUrl: String? = null
  private var themeCode: Int = 2
  private var qyStatic: Boolean = false
  private var token: BaseTheme? = null
  /**
   * Placeholder until refresh runs. With the default iconColorMode of 0, selectIconToken replaces
   * it with colorSetR during construction.
   */
  private var colorSet: UIColor = tokenOrDefault.colorSetP
  /**
   * Zero means no explicit colour, and READ then falls back to the palette.
   */
  private var iconColor: Int = 0
  private var icon: Drawable? = null
  private var iconSize: Float = tokenOrDefault.offsetI

  init {
    readAttributes(context, attrs)
    refresh()
  }

  private fun READ(colorMode: ThemeMode): Int =
    if (iconColor != 0) iconColor else colorSet.resolve(colorMode)

  private fun selectIconToken(index: Int) {
    // Indexes not listed here, such as 6 to 11, leave the previous palette in place.
    when (index) {
      0 -> colorSet = tokenOrDefault.colorSetR
      1 -> colorSet = tokenOrDefault.colorSetT
      2 -> colorSet = tokenOrDefault.colorSetU
      3 -> colorSet = tokenOrDefault.colorSetP
      4 -> colorSet = tokenOrDefault.colorSetF2
      5 -> colorSet = tokenOrDefault.colorSetI
      12 -> colorSet = tokenOrDefault.colorSet3
    }
  }

  private fun refreshColor() {
    val colorMode = if (qyStatic) {
      ThemeMode.STATIC
    } else {
      ThemeMode.fromCode(themeCode)
    }
    selectIconToken(iconColorMode)
    applyColorFilter(colorMode)
  }

  private fun applySizeMode(mode: Int) {
    // Level 5 and any unknown value fall back to offsetI, the same size as the default level 1.
    iconSize = FontScaler.scaleDefault(when (mode) {
      0 -> tokenOrDefault.offsetJ
      1 -> tokenOrDefault.offsetI
      2 -> tokenOrDefault.offsetH
      3 -> tokenOrDefault.offsetK
      4 -> tokenOrDefault.offsetM
      6 -> tokenOrDefault.offsetL
      else -> tokenOrDefault.offsetI
    })
  }

  private fun applySizes(sizes: Int) {
    applySizeMode(sizes)
    val px = iconSize.toInt()
    val view = this
    // During construction the view has no layout params yet, so only iconSize changes, and
    // onMeasure still uses it.
    view.layoutParams?.width = px
    view.layoutParams?.height = px
  }

  private fun applyIconSource() {
    when {
      // A drawable wins over a URL. With neither set, the current image is left as it is.
      iconDrawable != null -> setIcon(iconDrawable!!)
      iconUrl != null -> loadUrl(iconUrl)
    }
  }

  private fun loadUrl(url: String?) {
    if (url != null) {
      // Anything starting with "http", including "https", is used unchanged. Other strings become
      // the path of a URI with the res scheme.
      val finalUrl = if (url.startsWith("http")) {
        url
      } else {
        Uri.Builder()
          .scheme("res")
          .path(url)
          .build()
          .toString()
      }
      tag = finalUrl
      ImageLoader.loadImage(this)
    }
  }

  private fun refresh() {
    applySizes(sizes)
    refreshColor()
    applyIconSource()
  }

  private fun readAttributes(context: Context, attrs: AttributeSet?) {
    attrs?.let {
      val ta = context.obtainStyledAttributes(it, AttrIds.icon)
      try {
        sizes = ta.getInt(AttrIds.iconSizes, sizes)
        iconColorMode = ta.getInt(AttrIds.iconVariant, 0)
        iconDrawable = ta.getDrawable(AttrIds.iconRes)
        iconUrl = ta.getString(AttrIds.iconUrl)
        qyStatic = ta.getBoolean(AttrIds.iconStatic, qyStatic)
        themeCode = ta.getInt(AttrIds.iconMode, themeCode)
      } finally {
        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // fails.
        ta.recycle()
      }
    }
  }

  private val tokenOrDefault: BaseTheme
    get() = token ?: CompactTheme.INSTANCE

  private fun applyColorFilter(colorMode: ThemeMode) {
    setColorFilter(READ(colorMode), PorterDuff.Mode.SRC_IN)
  }

  private fun setIcon(drawable: Drawable) {
    icon = drawable
    setImageDrawable(drawable)
  }

  override fun setToken(token: BaseTheme) {
    this.token = token
    refresh()
  }

  override fun applyTheme(settings: PlayerSettings) {
  }


  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Ignores the parent's specs and always reports a square of iconSize truncated to whole
    // pixels; for example, 23.7 gives 23 by 23.
    val px = iconSize
    setMeasuredDimension(
      View.MeasureSpec.makeMeasureSpec(px.toInt(), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(px.toInt(), View.MeasureSpec.EXACTLY)
    )
  }


  fun setIconColor(color: Int) {
    iconColor = color
    // Only the filter is reapplied; the palette stays as selectIconToken last chose it.
    applyColorFilter(if (qyStatic) ThemeMode.STATIC else ThemeMode.fromCode(themeCode))
  }

  override fun setIconSizes(sizes: Int) {
    this.sizes = sizes
    applySizes(sizes)
  }

  override fun setQyIconColor(color: Int) {
    this.iconColorMode = color
    refreshColor()
  }

  override fun setQyIconRes(res: Int) {
    this.iconDrawable = ContextCompat.getDrawable(context, res)
    applyIconSource()
  }

  override fun setQyIconRes(drawable: Drawable?) {
    this.iconDrawable = drawable
    applyIconSource()
  }

  override fun setQyIconUrl(url: String?) {
    // If a drawable is already set, the new URL is stored but not loaded, because applyIconSource
    // prefers the drawable.
    this.iconUrl = url
    applyIconSource()
  }

  override fun setQyMode(mode: Int) {
    super<SeekSink>.setQyMode(mode)
  }

  override fun setQyVersion(version: Int) {
    super<SeekSink>.setQyVersion(version)
  }

  override fun setSizes(sizes: Int) {
    // Sizes coming through the interface are treated as icon size levels.
    setIconSizes(sizes)
  }
}
