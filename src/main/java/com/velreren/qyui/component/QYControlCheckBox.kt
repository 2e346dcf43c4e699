/*
 * Check box that draws its own icon in place of the standard button. onDraw picks the checked or
 * unchecked drawable, tints it with a color from the theme token and draws it in a square whose
 * side comes from widthOrHeight. The color is chosen by state, with disabled first, then checked,
 * then unchecked. Each color is read either as the token's static value or resolved for the
 * current theme. The checked state is kept in a local field that setChecked updates, and
 * setLayoutParams forces the view to the icon size.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.theme2.PlayerSettings
import app.ui.sizing.Sizing
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme
import danmaku.listener.QYStyleable
import font.FontSizeLevelProvider
import res.ids.DrawableIds

/**
 * QYC 复选框控件：未选/已选图标，支持静态模式与禁用状态
 */
class QYControlCheckBox : AppCompatCheckBox, QYStyleable {
    /**
     * 0 selects 24px; any other value selects 36px.
     */
    private var size = 1
    private var staticModel = false
    /**
     * Mirrors the superclass state; isChecked reports this field.
     */
    private var checked = false
    private var disabled = false
    /**
     * When null, getToken falls back to CompactTheme.INSTANCE.
     */
    private var token: BaseTheme? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val widthOrHeight: Float
        get() {
            val sizeStr: String
            val baseSize = if (size == 0) {
                sizeStr = "24px"
                Sizing.fromString(sizeStr).size
            } else {
                sizeStr = "36px"
                Sizing.fromString(sizeStr).size
            }
            // Only LEVEL_1 and LEVEL_2 enlarge the icon; for example, a base of 36 at LEVEL_2
            // gives 43.2, which is truncated to 43 when converted to an Int.
            val result = when (ScaleConfig.instance.settings) {
                FontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> baseSize * 1.1f
                FontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> baseSize * 1.2f
                else -> baseSize
            }
            return result
        }

    private val paintColor: Int?
        get() {
            var resultColor: Int? = if (staticModel) {
                getToken().uncheckedColor.static
            } else {
                getToken().uncheckedColor.resolveCurrent()
            }
            // A checked state replaces the unchecked color chosen above.
            if (checked) {
                resultColor = if (staticModel) {
                    getToken().checkedColor.static
                } else {
                    getToken().checkedColor.resolveCurrent()
                }
            }
            // Disabled wins over both other states. In static mode it returns straight away;
            // otherwise the resolved disabled color replaces the earlier choice.
            if (disabled) {
                if (staticModel) {
                    return getToken().disabledColor.static
                }
                resultColor = getToken().disabledColor.resolveCurrent()
            }
            return resultColor
        }

    private val showDrawable: Drawable?
        get() {
            var drawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.thirdIconRes)
            if (checked) {
                drawable = ContextCompat.getDrawable(context, DrawableIds.secondIconRes)
            }
            return drawable
        }

    private fun getToken(): BaseTheme {
        val localToken = token
        return if (localToken != null) {
            localToken
        } else {
            CompactTheme.INSTANCE
        }
    }

    override fun setToken(token: BaseTheme) {
        this.token = token
    }

    override fun applyTheme(settings: PlayerSettings?) {
        super.applyTheme(settings)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val drawable = showDrawable
        val paint = paintColor
        // If either value is null nothing is drawn. super.onDraw is not called, so the default
        // button and text are not painted.
        if (drawable != null && paint != null) {
            val w = widthOrHeight.toInt()
            val h = widthOrHeight.toInt()
            drawable.bounds = Rect(0, 0, w, h)
            // SRC_IN keeps the icon's alpha shape and fills it with the single state color.
            drawable.colorFilter = PorterDuffColorFilter(paint, PorterDuff.Mode.SRC_IN)
            drawable.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are consumed without toggling while disabled.
        if (disabled) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun setBackground(background: Drawable?) {
        // Whatever background is passed, null is set instead.
        super.setBackground(null)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Updated after the superclass call, so onDraw and isChecked follow every change made
        // through setChecked.
        this.checked = checked
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // The caller's width and height are replaced by the icon size.
        val width = widthOrHeight
        val height = widthOrHeight
        params?.width = width.toInt()
        params?.height = height.toInt()
        super.setLayoutParams(params)
    }

    /**
     * 设置禁用
     */
    fun setQyDisabled(disabled: Boolean) {
        this.disabled = disabled
        // Redraws so paintColor picks the disabled color at once.
        invalidate()
    }

    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
    }

    /**
     * 设置尺寸：0 - 24px，1 - 36px（默认）
     */
    fun setQySize(size: Int) {
        this.size = size
        // Redraws at the new icon size, but the layout params keep the old size until
        // setLayoutParams is called again.
        invalidate()
    }

    /**
     * 设置静态模式
     */
    fun setQyStaticModel(staticModel: Boolean) {
        this.staticModel = staticModel
        // Redraws so colors switch between static and theme-resolved values.
        invalidate()
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun setSizes(sizes: Int) {
        super.setSizes(sizes)
    }
}
