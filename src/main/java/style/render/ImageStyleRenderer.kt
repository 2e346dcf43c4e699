/*
 * Extends the base view renderer for ImageView subclasses. After the base class applies its
 * params, a view that is a StyleHolder gets the params' style set pushed to it and stops there;
 * any other image view has a non-null scale type forced to CENTER_CROP. When the background
 * changes on a Fresco SimpleDraweeView, the rounding border is reset through styleCache.
 */
package style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView
import danmaku.listener.QYStyleable
import danmaku.listener.StyleHolder

/**
 * 图片通用渲染
 *
 */
open class ImageStyleRenderer<V : ImageView> : ViewStyleSetRender<V>() {

    /**
     * 设置CENTER_CROP裁剪方式
     */
    private fun applyCenterCrop(view: V, styleSet: StyleSet) {
        styleSet.imageScaleType
        // Whatever scale type the view had, a non-null one is replaced by CENTER_CROP.
        if (view.scaleType != null) {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * 读取按压透明度
     */
    private fun applyPressAlpha(view: V, styleSet: StyleSet) {
        if (view is QyUiImageView) {
            styleSet.pressAlpha
        }
    }

    override fun onBackgroundChanged(view: V, mustExecute: Boolean) {
        super.onBackgroundChanged(view, mustExecute)
        // When mustExecute is true, it is passed on as keepFrescoParams, so the reset call leaves
        // the rounding as it is.
        if (view is SimpleDraweeView) {
            // 重置fresco的rounding设置
            styleCache.resetRoundingBorder(view,mustExecute)
        }
    }

    override fun applyStyleParams(v: V, params: RenderParams) {
        super.applyStyleParams(v, params)
        if (v is StyleHolder) {
            // A StyleHolder must also be a QYStyleable, or this cast throws. Such views get their
            // style set updated and skip crop and press-alpha handling.
            val engine = v as QYStyleable
            engine.updateMqycStyle(params.getStyleSet().mQYCStyleSet)
            return
        }
        // Only views that are not StyleHolders reach this point, after the base params have been
        // applied.
        applyCenterCrop(v, params.getStyleSet())
        applyPressAlpha(v, params.getStyleSet())
    }

}
