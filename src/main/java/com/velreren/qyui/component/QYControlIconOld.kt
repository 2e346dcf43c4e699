/*
 * Turns QYControlButton into an icon-only control. For every type it zeroes text size, icon
 * padding, side padding, radius and minimum width, so only the scaled icon size and the minimum
 * height vary. Its attributes come from the icon attribute set, the type is pinned to 2 whatever
 * the XML says, and applyTheme does nothing.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import font.FontScaler
import app.theme2.PlayerSettings
import app.ui.sizing.Sizing
import app.ui.theme.CompactTheme

/**
 * 旧版图标组件：基于QYControlButton，只显示图标，不显示文字。
 */
open class QYControlIconOld(
  context: Context,
  attrs: AttributeSet?
) : QYControlButton(context, attrs) {

  /**
   * The variant argument is not used; only type selects the metrics.
   */
  override fun applyTypeMetrics(type: Int, variant: Int) {
    this.mIconPadding = 0f
    iconPaddingPx = 0

    when (type) {
      // Types 0 and 6 share the offsetL icon and a 24px minimum height. For types 1, 2, 3 and 4
      // the minimum height is 40, 44, 52 and 72px.
      0 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.offsetL)
        // Minimum heights are parsed from px strings and then scaled by FontScaler, the same as
        // the icon size.
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("24px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      2 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.iconSizeLevel2)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("44px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      3 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.iconSizeLevel3)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("52px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      4 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.iconSizeLevel4)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("72px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      1 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.iconSizeLevel1)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("40px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      6 -> {
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.offsetL)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("24px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
      else -> {
        // Any other type, including 5, gets the offsetH icon with the same 40px minimum height as
        // type 1.
        mIconSize = FontScaler.scaleDefault(CompactTheme.INSTANCE.offsetH)
        this.mBtnMinHeight = FontScaler.scaleDefault(Sizing.fromString("40px").size)
        this.mBtnTextSize = 0f
        this.mBtnPaddingLR = 0f
        this.mBtnRadius = 0f
        this.mBtnMinW = 0f
      }
    }
  }

  override fun readAttributes(context: Context, attrs: AttributeSet?) {
    attrs?.let {
      val ta = context.obtainStyledAttributes(it, AttrIds.icon)
      try {
        val COMPONENT_TYPE = 2
        this.mType = COMPONENT_TYPE
        mVariant = ta.getInt(AttrIds.iconVariant, 0)
        // The size level comes from iconButtonSizes, not from the iconSizes attribute that
        // QYControlIcon reads.
        mSizes = ta.getInt(AttrIds.iconButtonSizes, mSizes)
        mQyBtnIconRes = ta.getDrawable(AttrIds.iconRes)
        mQyBtnIconUrl = ta.getString(AttrIds.iconUrl)
        mStatic = ta.getBoolean(AttrIds.iconStatic, mStatic)
        mMode = ta.getInt(AttrIds.iconMode, mMode)
        // initViews runs here, before the TypedArray is recycled. When attrs is null, this method
        // does not call it.
        initViews()
      } finally {
        ta.recycle()
      }
    }
  }

  override fun applyTheme(settings: PlayerSettings) {
  }

}
