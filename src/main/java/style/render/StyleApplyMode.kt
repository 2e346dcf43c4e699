/*
 * Maps the animation-named hooks of ViewAnimator onto ViewStyleSetRender calls, choosing which
 * parts of a style reach a view. DEFAULT sends each hook to one renderer method with values from
 * params.styleSet, IGNORE_BACKGROUND forwards to DEFAULT for every hook but fadeIn, and NONE does
 * nothing. The hook names do not match what they render: fadeIn draws the background, scaleIn
 * applies padding, reset renders borders.
 */
package style.render

import android.view.View
import android.view.ViewGroup

internal enum class StyleApplyMode : ViewAnimator {
    /**
     * Every hook here calls exactly one ViewStyleSetRender method and, for the two queries,
     * returns its result.
     */
    DEFAULT {
        // Hands the whole style set to renderFlexStyle rather than a single property.
        override fun <VR : ViewStyleSetRender<in V>, V : View> animateIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderFlexStyle(view, params.styleSet)
        }

        // Only the container width and height reach renderLayoutParams, in its fifth and sixth
        // slots; the other six arguments are null, so no style set value is passed along.
        override fun <VR : ViewStyleSetRender<in V>, V : View> animateOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            params.styleSet.width
            params.styleSet.height
            val layoutWidth = params.containerViewWidth
            val layoutHeight = params.containerViewHeight
            params.styleSet.scaleType
            params.styleSet.scaleLevel
            viewStyleSetRender.renderLayoutParams(view, layoutParams, null, null, layoutWidth, layoutHeight, null, null)
        }

        // The answer comes from isActionHandled for the style's align value; NONE returns false
        // without consulting the renderer.
        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean = viewStyleSetRender.isActionHandled(view, params.styleSet.align)

        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderPadding(view, params.styleSet.padding)
        }

        // renderActions receives null instead of any action data from the style set.
        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            params.styleSet.innerAlign
            viewStyleSetRender.renderActions(view, null)
        }

        // Result is shouldRenderLayout for the given layout params with a null third argument.
        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            params.styleSet.margin
            return viewStyleSetRender.shouldRenderLayout(view, layoutParams, null)
        }

        // The background is rendered only from this hook, which is why IGNORE_BACKGROUND can skip
        // it by emptying fadeIn alone.
        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderBackground(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // The full style set goes to renderMqyc; IGNORE_BACKGROUND keeps this call.
            viewStyleSetRender.renderMqyc(view, params.styleSet)
        }

        // Calls renderBorder with three nulls, so no border values from the style set are passed.
        override fun <VR : ViewStyleSetRender<in V>, V : View> reset(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            params.styleSet.minWidth
            params.styleSet.scaleType
            params.styleSet.scaleLevel
            viewStyleSetRender.renderBorder(view, null, null, null)
        }
    },
    /**
     * Shares DEFAULT's behaviour for eight of the nine hooks; only fadeIn differs, so the view
     * gets flex style, layout, padding, actions, renderMqyc and border, but its background is
     * never rendered by this mode.
     */
    IGNORE_BACKGROUND {
        override fun <VR : ViewStyleSetRender<in V>, V : View> animateIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // Delegation goes through the DEFAULT constant, so any change to a DEFAULT hook also
            // changes this mode.
            StyleApplyMode.DEFAULT.animateIn(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> animateOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            StyleApplyMode.DEFAULT.animateOut(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // Returns DEFAULT's answer unchanged, so both modes agree on whether the align action
            // is handled.
            return StyleApplyMode.DEFAULT.isAnimatingIn(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            StyleApplyMode.DEFAULT.scaleIn(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            StyleApplyMode.DEFAULT.scaleOut(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // Returns DEFAULT's shouldRenderLayout result unchanged.
            return StyleApplyMode.DEFAULT.isAnimatingOut(viewStyleSetRender, view, layoutParams, params)
        }

        // Empty body: renderBackground is never called in this mode, and whatever background the
        // view already has stays in place.
        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            StyleApplyMode.DEFAULT.fadeOut(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> reset(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // Border rendering is kept, via DEFAULT's null-argument renderBorder call.
            StyleApplyMode.DEFAULT.reset(viewStyleSetRender, view, layoutParams, params)
        }
    },
    /**
     * Every action hook is empty and both queries return false, so applying this mode leaves the
     * view untouched.
     */
    NONE {
        override fun <VR : ViewStyleSetRender<in V>, V : View> animateIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> animateOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        // Constant false, regardless of the view or style set.
        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean = false

        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> scaleOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        // Also constant false; shouldRenderLayout is never consulted.
        override fun <VR : ViewStyleSetRender<in V>, V : View> isAnimatingOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean = false

        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeIn(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> fadeOut(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }

        // Empty too, so no border call happens under NONE.
        override fun <VR : ViewStyleSetRender<in V>, V : View> reset(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {

        }
    },
}
