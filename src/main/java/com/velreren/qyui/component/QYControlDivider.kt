/*
 * Draws one anti-aliased, one-pixel line through the centre of the view, horizontal or vertical.
 * The line takes its colour from colorSet4 of the assigned theme, or of CompactTheme.INSTANCE when
 * none is set. That colour is cached in the paint, and only setQyMode recomputes it and asks for a
 * redraw, so token and static changes appear only after the next setQyMode call.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import danmaku.listener.PartSink
import app.theme2.PlayerSettings
import app.theme2.ThemeMode
import app.ui.sizing.Sizing
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme

/**
 * 播控自定义分割线控件。
 * 基于Paint按主题、模式和方向绘制分割线
 */
class QYControlDivider @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : View(context, attrs), PartSink {
  private var qyStatic = false
  /**
   * Theme-mode code passed to ThemeMode.fromCode whenever the paint colour is computed.
   */
  private var mode = 0x02
  private var orientation = 0 // 0横向，1纵向
  private var token: BaseTheme? = null
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    // This runs during construction, while token is still null, so the first colour comes from
    // CompactTheme.INSTANCE resolved for mode 0x02.
    color = paintColor
    style = Paint.Style.FILL
    strokeWidth = Sizing.fromString("1px").size // 线宽1px
    isAntiAlias = true // 抗锯齿
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) // 设置图形重叠时的处理方式
  }

  private val paintColor: Int
    get() {
      var color = tokenOrDefault.colorSet4.resolve(ThemeMode.fromCode(mode))
      // The static colour replaces the mode colour entirely, and static!! throws if the palette
      // has no static colour.
      if (qyStatic) {
        color = tokenOrDefault.colorSet4.static!!
      }
      return color
    }

  private
  val tokenOrDefault: BaseTheme
    get() = token ?: CompactTheme.INSTANCE

  init {
    attrs?.let {
      val ta = context.obtainStyledAttributes(it, AttrIds.divider)
      // A missing attribute keeps the horizontal default of 0.
      orientation = ta.getInt(AttrIds.dividerOrientation, 0)
      ta.recycle()
    }
  }


  override fun setToken(token: BaseTheme) {
    this.token = token
  }

  override fun applyTheme(settings: PlayerSettings) {
    super<PartSink>.applyTheme(settings)
  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    // height / 2 is integer division, so in a 5px-tall view the line sits at y = 2. Orientation
    // values other than 0 and 1 draw nothing.
    if (orientation == 0) {
      canvas.drawLine(0f, (height / 2).toFloat(), width.toFloat(), (height / 2).toFloat(), paint)
    }
    if (orientation == 1) {
      canvas.drawLine((width / 2).toFloat(), 0f, (width / 2).toFloat(), height.toFloat(), paint)
    }
  }

  override fun setQyMode(mode: Int) {
    this.mode = mode
    paint.color = paintColor
    postInvalidate()
  }

  override fun setQyOrientation(orientation: Int) {
    this.orientation = orientation
  }

  fun setQyStatic(static: Boolean) {
    this.qyStatic = static
  }

  override fun setQyVersion(version: Int) {
    super<PartSink>.setQyVersion(version)
  }

  override fun setSizes(sizes: Int) {
    super<PartSink>.setSizes(sizes)
  }
}
