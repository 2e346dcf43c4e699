/*
 * Combines a QYControlTextView and a QYControlIcon in one vertically centred LinearLayout. Both
 * children are built from the same AttributeSet, so each reads its own attributes from the same
 * XML tag. The orientation value decides whether the icon sits before or after the text and which
 * side gets the margin. The icon is tinted with the text colour at construction and on each
 * applyTheme, and most setters just forward to the text view or the icon view.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import danmaku.listener.QYTextStyleable
import danmaku.listener.SeekSink
import app.theme2.PlayerSettings
import app.ui.theme.BaseTheme

class QYControlIconTextView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), QYTextStyleable, SeekSink {
  private var textView: QYControlTextView? = null
  private var iconView: QYControlIcon? = null
  /**
   * A value of 0 puts the icon before the text with a right margin, and 1 puts it after the text
   * with a left margin. Other non-zero values put it after the text with no margin.
   */
  private var orientation: Int = 0
  private var iconMargin: Int = 0
  private var text: String? = null

  init {
    readAttributes(context, attrs)
    gravity = Gravity.CENTER_VERTICAL
    // The text view is added first so that setIconOrientation can insert the icon at index 0 or 1
    // around it.
    val textView = QYControlTextView(context, attrs)
    this.textView = textView
    addView(textView)
    val iconView = QYControlIcon(context, attrs)
    this.iconView = iconView
    // When the text colour is non-zero, this explicit tint takes precedence over any palette later
    // chosen through setQyIconColor.
    iconView.setIconColor(textView.getQyColor())
    setIconOrientation(orientation)
    textView.setText(text)
    updateIconMargin()
  }

  private fun readAttributes(context: Context, attrs: AttributeSet?) {
    attrs?.let {
      val ta = context.obtainStyledAttributes(it, AttrIds.iconTextView)
      orientation = ta.getInt(AttrIds.iconTextViewIconOrientation, orientation)
      iconMargin = ta.getDimensionPixelSize(AttrIds.iconTextViewIconMargin, iconMargin)
      text = ta.getString(AttrIds.iconTextViewText)
      ta.recycle()
    }
  }

  fun updateIconMargin() {
    setIconMargin(iconMargin)
  }

  override fun setToken(token: BaseTheme) {
    super<QYTextStyleable>.setToken(token)
  }

  override fun applyTheme(settings: PlayerSettings) {
    // The text view is themed first so that getQyColor returns its updated colour for the icon
    // tint. The icon's own applyTheme is empty in QYControlIcon.
    textView!!.applyTheme(settings)
    iconView?.setIconColor(textView!!.getQyColor())
    iconView?.applyTheme(settings)
  }

  fun getIconView(): QYControlIcon? {
    return iconView
  }

  fun getTextView(): QYControlTextView? {
    return textView
  }

  /**
   * This colour holds only until the next applyTheme, which retints the icon with the text colour.
   */
  fun setIconColor(color: Int) {
    iconView?.setIconColor(color)
  }

  /**
   * The margin is written into the icon's existing layout params. Nothing happens when it has
   * none, and the margin on the opposite side is not cleared.
   */
  fun setIconMargin(margin: Int) {
    iconMargin = margin
    iconView?.let { iconView ->
      val lp = iconView.layoutParams
      if (lp != null) {
        if (orientation != 0) {
          if (orientation == 1) {
            (lp as LayoutParams).leftMargin = iconMargin
            return
          }
        } else {
          (lp as LayoutParams).rightMargin = iconMargin
        }
      }
    }
  }

  fun setIconOrientation(value: Int) {
    orientation = value
    // Orientation 0 gives index 0, so the icon precedes the text; any other value gives index 1.
    val index = if (orientation != 0) 1 else 0
    val iconViewCopyAddRemove = iconView
    // Margins are not touched here, so call updateIconMargin after changing orientation to put the
    // margin on the side that matches the new value.
    if (iconViewCopyAddRemove?.parent != null) {
      if (indexOfChild(iconView) != index) {
        removeView(iconView)
        addView(iconView, index)
      }
    } else {
      addView(iconView, index)
    }
  }

  fun setIconRes(res: Int) {
    iconView?.setQyIconRes(res)
  }

  override fun setIconSizes(sizes: Int) {
    // Goes through QYControlIcon.setSizes, which treats the value as an icon size level.
    iconView?.setSizes(sizes)
  }

  fun setIconUrl(url: String) {
    iconView?.setQyIconUrl(url)
  }

  override fun setQyAllowScale(scale: Boolean) {
    textView?.setQyAllowScale(scale)
  }

  override fun setQyEldersMode(eldersMode: Boolean) {
    textView?.setQyEldersMode(eldersMode)
  }

  override fun setQyFont(font: Int) {
    textView?.setQyFont(font)
  }

  override fun setQyIconColor(color: Int) {
    iconView?.setQyIconColor(color)
  }

  override fun setQyIconRes(res: Drawable?) {
    iconView?.setQyIconRes(res)
  }

  override fun setQyIconUrl(url: String?) {
    iconView?.setQyIconUrl(url)
  }

  override fun setQyLineBreakMode(mode: Int) {
    textView?.setQyLineBreakMode(mode)
  }

  override fun setQyLineSpacing(lineSpace: Int) {
    textView?.setQyLineSpacing(lineSpace)
  }

  override fun setQyMode(mode: Int) {
    super<QYTextStyleable>.setQyMode(mode)
  }

  override fun setQyNumberOfLines(lines: Int) {
    textView?.setQyNumberOfLines(lines)
  }

  override fun setQyScale(scale: Int) {
    textView?.setQyScale(scale)
  }

  override fun setQyStatic(static: Boolean) {
    textView?.setQyStatic(static)
  }

  override fun setQyTextAlign(textAlign: Int) {
    textView?.setQyTextAlign(textAlign)
  }

  override fun setQyTheme(theme: Int) {
    super<QYTextStyleable>.setQyTheme(theme)
  }

  override fun setQyType(type: Int) {
    textView?.setQyType(type)
  }

  override fun setQyVariant(variant: Int) {
    textView?.setQyVariant(variant)
  }

  override fun setQyVersion(version: Int) {
    super<QYTextStyleable>.setQyVersion(version)
  }

  override fun setSizes(sizes: Int) {
    super<QYTextStyleable>.setSizes(sizes)
  }

  override fun setSpans(spans: List<Any>) {
    textView?.setSpans(spans)
  }

  override fun setSuffix(suffix: View?) {
    textView?.setSuffix(suffix)
  }

  fun setText(text: String?) {
    this.text = text
    textView?.setText(text)
  }

  fun setIconRes(drawable: Drawable?) {
    iconView?.setQyIconRes(drawable)
  }

  override fun setQyIconRes(res: Int) {
    iconView?.setQyIconRes(res)
  }

}
