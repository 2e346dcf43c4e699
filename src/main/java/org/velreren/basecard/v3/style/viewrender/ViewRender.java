/*
 * Applies a parsed style set to an Android view and remembers per view which style set was
 * applied. render skips a style set the view's record already reports as rendered; otherwise
 * onRenderStyleSet reads or creates margin layout params and runs, in order, margins, padding,
 * minimum width, width and height, background, then alignment. It commits the layout params only
 * when margins, size or alignment changed. Percent and relative sizes are resolved against the
 * parent size the caller passes in. Background drawing goes through a shared CssDrawableHelper,
 * with absent attributes sent as 0 for colors and Integer.MIN_VALUE for sizes and gradient values.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.data.CssDrawableHelper;
import org.velreren.basecard.common.data.GradientState;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.EndColor;
import org.velreren.basecard.v3.style.attribute.GradientAngle;
import org.velreren.basecard.v3.style.attribute.GradientCenterX;
import org.velreren.basecard.v3.style.attribute.GradientCenterY;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.StartColor;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Aligning;
import org.velreren.basecard.v3.style.unit.Line;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;

public class ViewRender<V extends View> implements IViewRender<V> {

    private static final String TAG = "ViewRender";
    /**
     * One helper per renderer instance, used for every view this renderer styles.
     */
    CssDrawableHelper mCssDrawableHelper = new CssDrawableHelper();

    /**
     * Gathers every background, border, pressed, selected and gradient attribute and hands them to
     * the helper in a single call, so one drawable state reflects the whole style set.
     */
    protected void onRenderBackground(V rowView, StyleSet styleSet, StyleRenderRecord record) {
        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
        BackgroundPressedColor backgroundPressedColor = styleSet.getBackgroundPressedColor();
        BackgroundPressedRippleColor backgroundPressedRippleColor = styleSet.getBackgroundPressedRippleColor();
        BackgroundSelectedColor backgroundSelectedColor = styleSet.getBackgroundSelectedColor();
        BorderColor borderColor = styleSet.getBorderColor();
        BorderWidth borderWidth = styleSet.getBorderWidth();
        BorderRadius borderRadius = styleSet.getBorderRadius();
        PressBorderColor pressBorderColor = styleSet.getPressBorderColor();
        PressBorderWidth pressBorderWidth = styleSet.getPressBorderWidth();
        PressBorderRadius pressBorderRadius = styleSet.getPressBorderRadius();
        StartColor startColor = styleSet.getStartColor();
        EndColor endColor = styleSet.getEndColor();
        GradientCenterX gradientCenterX = styleSet.getGradientCenterX();
        GradientCenterY gradientCenterY = styleSet.getGradientCenterY();
        GradientAngle gradientAngle = styleSet.getGradientAngle();
        Color commonColor = styleSet.getColor();
        // Absent colors become 0, so an unset color and an explicit transparent 0 reach the helper
        // as the same value.
        int color = commonColor == null ? 0 : commonColor.getAttribute();
        int backgroundColors = backgroundColor == null ? 0 : backgroundColor.getAttribute();
        int backgroundPressedColors = backgroundPressedColor == null ? 0 : backgroundPressedColor.getAttribute();
        int backgroundPressedRippleColors = (backgroundPressedRippleColor == null) ? 0 : backgroundPressedRippleColor.getAttribute();
        int borderColors = borderColor == null ? 0 : borderColor.getAttribute();
        int backgroundSelectedColors = backgroundSelectedColor == null ? 0 : backgroundSelectedColor.getAttribute();
        int pressBorderColors = pressBorderColor == null ? 0 : pressBorderColor.getAttribute();
        // Absent widths become Integer.MIN_VALUE instead of 0, so an unset width and a zero width
        // reach the helper as different values; the size is truncated, e.g. 1.5 becomes 1.
        int borderWidths = borderWidth == null ? Integer.MIN_VALUE : (int) borderWidth.getAttribute().size;
        int pressBorderWidths = pressBorderWidth == null ? Integer.MIN_VALUE : (int) pressBorderWidth.getAttribute().size;
        // A radius of 0 or less is sent as Integer.MIN_VALUE just like an absent one, while the
        // per-corner radii array from the same attribute is still passed on the next line.
        float borderRadiuss = borderRadius == null || borderRadius.getRadius() <= 0 ? Integer.MIN_VALUE : borderRadius.getRadius();
        float[] borderRadii = borderRadius == null ? null : borderRadius.getRadii();
        float[] pressBorderRadii = (pressBorderRadius == null) ? null : pressBorderRadius.getRadii();
        float pressBorderRadiuss = (pressBorderRadius == null || pressBorderRadius.getRadius() <= 0) ? Integer.MIN_VALUE : pressBorderRadius.getRadius();
        // A fresh GradientState per call; colors default to 0 and center and angle to
        // Integer.MIN_VALUE when unset.
        GradientState gradientState = new GradientState();
        gradientState.startColor = startColor == null ? 0 : startColor.getAttribute();
        gradientState.endColor = endColor == null ? 0 : endColor.getAttribute();
        gradientState.centerX = (null == gradientCenterX) ? Integer.MIN_VALUE : gradientCenterX.getAttribute();
        gradientState.centerY = (null == gradientCenterY) ? Integer.MIN_VALUE : gradientCenterY.getAttribute();
        gradientState.angle = (null == gradientAngle) ? Integer.MIN_VALUE : gradientAngle.getAttribute();

        // Arguments are positional, so their order must match setCssDrawable's parameters; for
        // example the ripple color comes before the plain pressed color.
        mCssDrawableHelper
                .setCssDrawable(rowView, color, backgroundColors, backgroundSelectedColors, borderColors, borderWidths, borderRadii,
                        borderRadiuss, backgroundPressedRippleColors, backgroundPressedColors, pressBorderColors, pressBorderWidths,
                        pressBorderRadii, pressBorderRadiuss, gradientState);
        // Only these nine attributes are reported; the common color and gradient values are not
        // recorded.
        if (CardContext.isDebug()) {
            record.onDebugRender(styleSet.getCssName(), backgroundColor);
            record.onDebugRender(styleSet.getCssName(), backgroundPressedColor);
            record.onDebugRender(styleSet.getCssName(), borderColor);
            record.onDebugRender(styleSet.getCssName(), backgroundSelectedColor);
            record.onDebugRender(styleSet.getCssName(), borderWidth);
            record.onDebugRender(styleSet.getCssName(), borderRadius);
            record.onDebugRender(styleSet.getCssName(), pressBorderColor);
            record.onDebugRender(styleSet.getCssName(), pressBorderWidth);
            record.onDebugRender(styleSet.getCssName(), pressBorderRadius);
        }
    }

    /**
     * Builds a rectangle drawable from border and fill values, returning null when width, fill
     * color and radius are all absent, so a border color or line style alone yields no drawable.
     */
    static GradientDrawable getShapeDrawable(BorderColor borderColor, BorderWidth borderWidth, BorderLine borderLine,
                                             BorderRadius borderRadius, Integer backgroundColor) {
        if (borderWidth == null && backgroundColor == null && borderRadius == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int borderW = borderWidth == null ? 0 : (int) borderWidth.getAttribute().size;
        int borderC = borderColor == null ? 0 : borderColor.getAttribute();
        // Solid when no line style is set or it is SOLID; DASHED uses 20-pixel dashes and any
        // other style 5-pixel dashes, both with 5-pixel gaps.
        if (borderLine == null || borderLine.getAttribute() == Line.SOLID) {
            drawable.setStroke(borderW, borderC);
        } else {
            int bl = borderLine.getAttribute() == Line.DASHED ? 20 : 5;
            drawable.setStroke(borderW, borderC, bl, 5);
        }

        // A positive single radius takes precedence; otherwise the per-corner array is used, which
        // GradientDrawable expects to hold eight values, two per corner.
        if (borderRadius == null) {
            drawable.setCornerRadius(0);
        } else if (borderRadius.getRadius() > 0) {
            drawable.setCornerRadius(borderRadius.getRadius());
        } else {
            drawable.setCornerRadii(borderRadius.getRadii());
        }


        // A fill of 0 is treated as no fill, so the drawable keeps its default color rather than
        // being set to transparent.
        if (null != backgroundColor && 0 != backgroundColor) {
            drawable.setColor(backgroundColor);
        }

        return drawable;
    }


    /**
     * Returns true only when it actually changed the params, letting the caller skip
     * setLayoutParams. Example: params 0,0,0,0 and style 8,0,8,0 call setMargins and return true;
     * equal values return false. A null margin leaves existing margins untouched.
     */
    protected boolean onRenderMargins(V rowView, ViewGroup.MarginLayoutParams marginLayoutParams, Margin margin) {
        if (margin != null) {
            Spacing margins = margin.getAttribute();
            if (marginLayoutParams.leftMargin != margins.getLeft()
                    || marginLayoutParams.rightMargin != margins.getRight()
                    || marginLayoutParams.bottomMargin != margins.getBottom()
                    || marginLayoutParams.topMargin != margins.getTop()) {
                marginLayoutParams.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only an EXACT unit is applied; percent or other units are ignored, and with no minWidth the
     * view keeps whatever minimum it had before.
     */
    protected void onRenderMinWidth(V rowView, MinWidth minWidth) {
        if (minWidth != null) {
            Sizing minS = minWidth.getAttribute();
            if (Sizing.SizeUnit.EXACT.equals(minS.unit)) {
                rowView.setMinimumWidth((int) minS.size);
            }
        }
    }

    /**
     * Padding is always written, so a view restyled without padding is reset to 0 instead of
     * keeping the previous style's padding.
     */
    protected void onRenderPadding(V rowView, Padding padding) {
        if (padding != null) {
            Spacing paddings = padding.getAttribute();
            rowView.setPadding(paddings.getLeft(), paddings.getTop(), paddings.getRight(), paddings.getBottom());
        } else {
            rowView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 处理百分比情况时需要计算宽度，此宽度为去除marin和padding后的剩余控件
     */
    protected void onRenderStyleSet(V rowView, StyleSet styleSet, int parentWidth, int parentHeight, StyleRenderRecord record) {
        // The cast requires the view's params to be MarginLayoutParams or null; a view without
        // params gets new wrap_content params.
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) rowView.getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Captured before the hooks run so a size change can be detected afterwards.
        int originalWidth = layoutParam.width;
        int originalHeight = layoutParam.height;
        // Margins go before width and height because percent sizing subtracts the margins just
        // written.
        boolean layoutChanged = onRenderMargins(rowView, layoutParam, styleSet.getMargin());
        onRenderPadding(rowView, styleSet.getPadding());
        onRenderMinWidth(rowView, styleSet.getMinWidth());
        onRenderWidthAndHeight(rowView, layoutParam, styleSet.getWidth(), styleSet.getHeight(), record, parentWidth, parentHeight);
        onRenderBackground(rowView, styleSet, record);

        // Layout is dirty if margins changed or either dimension differs from its starting value.
        boolean dynamicChanged = layoutChanged || originalWidth != layoutParam.width || originalHeight != layoutParam.height;
        // The alignment hook reads the view's current params rather than layoutParam, so for a
        // view that had no params it applies no rule but still returns true when an align is set.
        dynamicChanged |= onRenderViewAlign(rowView, styleSet.getAlign());
        onRenderViewInnerAlign(rowView, styleSet.getInnerAlign());


        // setLayoutParams requests a new layout pass; skipping it when nothing changed avoids one,
        // and it also attaches freshly created params.
        if (dynamicChanged) {
            rowView.setLayoutParams(layoutParam);
        }
        if (CardContext.isDebug()) {
            record.onDebugRender(styleSet.getCssName(), styleSet.getWidth());
            record.onDebugRender(styleSet.getCssName(), styleSet.getHeight());
            record.onDebugRender(styleSet.getCssName(), styleSet.getMargin());
            record.onDebugRender(styleSet.getCssName(), styleSet.getAlign());
            record.onDebugRender(styleSet.getCssName(), styleSet.getInnerAlign());
            record.onDebugRender(styleSet.getCssName(), styleSet.getIncludeFontPadding());
            record.onDebugRender(styleSet.getCssName(), styleSet.getMinWidth());
        }
    }

    /**
     * 处理RelativeLayout和LinearLayout子控件的对齐
     */
    protected boolean onRenderViewAlign(V rowView, Align align) {
        if (align != null) {
            Aligning al = align.getAttribute();
            ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false;
                }
                // addRule adds to the rules already present, so rules from an earlier style stay
                // in place.
                if (al == Aligning.CENTER) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (al == Aligning.LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (al == Aligning.RIGHT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (al == Aligning.TOP) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (al == Aligning.BOTTOM) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    return true;
                }
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                if (params.weight > 0 || layoutParams.width == LinearLayout.LayoutParams.MATCH_PARENT) {
                    return false;
                }
                // gravity is replaced, so only the latest alignment applies for LinearLayout
                // children.
                if (al == Aligning.CENTER) {
                    params.gravity = Gravity.CENTER;
                } else if (al == Aligning.LEFT) {
                    params.gravity = Gravity.LEFT;
                } else if (al == Aligning.RIGHT) {
                    params.gravity = Gravity.RIGHT;
                } else if (al == Aligning.TOP) {
                    params.gravity = Gravity.TOP;
                } else if (al == Aligning.BOTTOM) {
                    params.gravity = Gravity.BOTTOM;
                } else {
                    return true;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty by default; subclasses override it to align the view's content.
     */
    protected void onRenderViewInnerAlign(V rowView, Align align) {
    }

    /**
     * Runs two passes: first EXACT, AUTO and PERCENT for height then width, then RELATIVE height
     * and RELATIVE width, so relative sizes see the dimension computed in the first pass. PERCENT
     * sizes are fractions, while RELATIVE sizes are scaled by 0.01.
     */
    protected void onRenderWidthAndHeight(V rowView, ViewGroup.MarginLayoutParams layoutParam, Width width, Height height,
                                          StyleRenderRecord styleRenderRecord, int parentWidth, int parentHeight) {
        int tempHeight;
        int tempWidth;
        if (height != null) {
            Sizing heightSurvey = height.getAttribute();
            if (heightSurvey.unit == Sizing.SizeUnit.EXACT) {
                layoutParam.height = (int) heightSurvey.size;
            } else if (heightSurvey.unit == Sizing.SizeUnit.AUTO) {
                layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (heightSurvey.unit == Sizing.SizeUnit.PERCENT) {
                // With no width, or a relative width, percent height is taken of the parent's
                // width. Example: parentWidth 1080, margins 16+16, parent padding 24+24, size 0.5
                // gives ceil(0.5 × 1000) = 500.
                if (width == null || (width.getAttribute().unit == Sizing.SizeUnit.RELATIVE)) {
                    // When the parent width is unknown, the height is left unchanged.
                    if (parentWidth > 0) {//这里用height去乘以宽度
                        tempHeight = layoutParam.leftMargin + layoutParam.rightMargin;
                        ViewParent p = rowView.getParent();
                        int ph = 0;
                        if (p instanceof ViewGroup) {//这里计算其剩余宽度，需要把它的padding和margin计算到剩余宽度中
                            ViewGroup pv = (ViewGroup) p;
                            ph = pv.getPaddingLeft() + pv.getPaddingRight();
                        }
                        layoutParam.height = (int) Math.ceil(heightSurvey.size * (parentWidth - (tempHeight + ph)));
                    }
                } else {
                    // When the parent height is unknown, only a full 100 percent or more becomes
                    // MATCH_PARENT; smaller fractions leave the height unchanged.
                    if (parentHeight <= 0) {
                        if (heightSurvey.size >= 1) {
                            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } else {
                        tempHeight = layoutParam.topMargin + layoutParam.bottomMargin;
                        ViewParent p = rowView.getParent();
                        int ph = 0;
                        if (p instanceof ViewGroup) {
                            ViewGroup pv = (ViewGroup) p;
                            ph = pv.getPaddingTop() + pv.getPaddingBottom();
                        }
                        // Example: parentHeight 800, margins 10+10, parent padding 0, size 0.25
                        // gives ceil(0.25 × 780) = 195.
                        layoutParam.height = (int) Math.ceil(heightSurvey.size * (parentHeight - (tempHeight + ph)));
                    }
                }
            }
        }
        if (width != null) {
            Sizing widthSurvey = width.getAttribute();
            if (widthSurvey.unit == Sizing.SizeUnit.EXACT) {
                layoutParam.width = (int) widthSurvey.size;
            } else if (widthSurvey.unit == Sizing.SizeUnit.AUTO) {
                layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (widthSurvey.unit == Sizing.SizeUnit.PERCENT) {
                // Same fallback as for height: unknown parent width turns only a size of 1 or more
                // into MATCH_PARENT.
                if (parentWidth <= 0) {
                    if (widthSurvey.size >= 1) {
                        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    tempWidth = layoutParam.leftMargin + layoutParam.rightMargin;
                    tempHeight = 0;
                    ViewParent p = rowView.getParent();
                    if (p instanceof ViewGroup) {
                        ViewGroup pv = (ViewGroup) p;
                        tempHeight = pv.getPaddingLeft() + pv.getPaddingRight();
                    }
                    // Example: parentWidth 1080, margins 20+20, parent padding 20+20, size 0.5
                    // gives ceil(0.5 × 1000) = 500; ceil rounds any fraction up.
                    layoutParam.width = (int) Math.ceil(widthSurvey.size * (parentWidth - (tempWidth + tempHeight)));
                }
            }
        }
        // Relative height uses the final width when it is positive, else the parent width.
        // Example: width 400, size 50 gives ceil(400 × 50 × 0.01) = 200; WRAP_CONTENT or
        // MATCH_PARENT widths are negative, so parentWidth is used.
        if (height != null) {
            Sizing heightSurvey = height.getAttribute();
            if (heightSurvey.unit == Sizing.SizeUnit.RELATIVE) {
                tempWidth = layoutParam.width > 0 ? layoutParam.width : parentWidth;
                layoutParam.height = (int) Math.ceil(tempWidth * heightSurvey.size * 0.01);
            }
        }
        // Runs last, so it sees the height from every earlier step, including a relative height
        // just computed; non-positive heights fall back to parentHeight.
        if (width != null) {
            Sizing widthSurvey = width.getAttribute();
            if (widthSurvey.unit == Sizing.SizeUnit.RELATIVE) {
                tempWidth = layoutParam.height > 0 ? layoutParam.height : parentHeight;
                layoutParam.width = (int) Math.ceil(tempWidth * widthSurvey.size * 0.01);
            }
        }
    }

    /**
     * Hook for subclasses that sets a plain background color through ViewUtils.
     */
    protected void setBackgroundColor(V rowView, int backgroundColor) {
        ViewUtils.setBackgroundColor(rowView, backgroundColor);
    }

    /**
     * Final, so subclasses customize rendering only through the protected hooks. When the view's
     * record reports this style set as rendered, the call returns at once, whatever parent sizes
     * are passed.
     */
    @Override
    public final void render(@NonNull V rowView, @NonNull StyleSet styleSet, int parentWidth, int parentHeight) {
        StyleRenderRecord renderRecord = StyleRenderUtils.getRenderRecord(rowView);
        if (renderRecord != null && renderRecord.hasRendered(styleSet)) {
            return;
        }
        if (renderRecord == null) {
            // A view styled for the first time gets a new record.
            renderRecord = new StyleRenderRecord();
        }
        onRenderStyleSet(rowView, styleSet, parentWidth, parentHeight, renderRecord);
        // The style set is recorded only after rendering finishes, then the record is stored on
        // the view so the next call can find it.
        renderRecord.onRender(styleSet);
        StyleRenderUtils.onViewRender(rowView, renderRecord);
    }
}
