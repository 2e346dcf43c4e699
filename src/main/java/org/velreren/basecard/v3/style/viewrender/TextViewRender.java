/*
 * Applies text-specific style attributes from a StyleSet to a TextView on top of the generic view
 * rendering it inherits. onRenderStyleSet runs the base styling unless text-only mode is set, then
 * onRenderTextStyleSet reads every text attribute from the StyleSet and applies each through a
 * small helper in a fixed order. Most helpers do nothing when their attribute is absent, so
 * earlier settings on the view are kept; decoration is the exception and clears underline and
 * strike-through when unset. In debug builds the applied attributes are also recorded on the
 * StyleRenderRecord.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.TextShadow;
import org.velreren.basecard.v3.style.unit.Aligning;
import org.velreren.basecard.v3.style.unit.Decoration;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.V3DrawableUtils;

public class TextViewRender extends ViewRender<TextView> {
    private static final String TAG = "TextViewRender";
    /**
     * When true, the base view styling is skipped and only text attributes are applied.
     */
    private boolean mRenderTextStyleSet;

    private void onRenderTextShadow(TextView textView, TextShadow textShadow) {
        if (textShadow != null) {
            // Shadow errors are rethrown in debug builds; otherwise they are logged and the rest
            // of the rendering still runs.
            try {
                textView.setShadowLayer(
                        textShadow.getShadowLayerRadius(),
                        textShadow.getShadowLayerDx(),
                        textShadow.getShadowLayerDy(),
                        textShadow.getShadowLayerColor()
                );

            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
                CardLog.e(TAG, e);
            }
        }
    }

    private void renderColor(TextView textView, StyleSet styleSet) {
        PressedColor pressedColor = styleSet.getPressedColor();
        SelectedColor selectedColor = styleSet.getSelectedColor();
        Color fontColor = styleSet.getFontColor();
        // The font color takes precedence, and the general color is used only when no font color
        // is set; when both are missing the text color stays unchanged.
        if (fontColor == null) {
            fontColor = styleSet.getColor();
        }
        if (fontColor != null) {
            renderMetaColor(textView, fontColor, pressedColor, selectedColor);
        }
    }

    private void renderDecoration(TextView textView, TextDecoration decoration) {
        if (textView == null) {
            return;
        }
        // No decoration means both underline and strike-through are cleared, so a recycled view
        // does not keep an earlier style's lines.
        if (decoration == null) {
            TextPaint paint = textView.getPaint();
            if (paint != null) {
                if (paint.isUnderlineText()) {
                    paint.setUnderlineText(false);
                }
                if (paint.isStrikeThruText()) {
                    paint.setStrikeThruText(false);
                }
            }
        } else {
            TextPaint paint = textView.getPaint();
            if (paint != null) {
                Decoration attribute = decoration.getAttribute();
                // Only the requested line is turned on, and the other flag is left as it was.
                if (attribute == Decoration.UNDERLINE) {
                    if (!paint.isUnderlineText()) {
                        paint.setUnderlineText(true);
                    }
                } else if (attribute == Decoration.THROUGHLINE) {
                    if (!paint.isStrikeThruText()) {
                        paint.setStrikeThruText(true);
                    }
                }
            }

        }
    }

    private void renderFontColor(TextView textView, Color color) {
        textView.setTextColor(color.getAttribute());
    }

    private void renderFontFamily(TextView textView, FontFamily fontFamily) {
        if (fontFamily != null) {
            String attribute = fontFamily.getAttribute();
            // An empty family name or a typeface that cannot be resolved leaves the current
            // typeface in place.
            if (StringUtils.isNotEmpty(attribute)) {
                Typeface typeFace = CardFontFamily.getTypeFace(CardContext.getContext(), attribute);
                if (typeFace != null) {
                    textView.setTypeface(typeFace);
                }
            }
        }
    }

    private void renderFontSize(TextView textView, FontSize fontSize) {
        if (fontSize != null) {
            // The size is applied in raw pixels, so the attribute's size must already be in
            // pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getAttribute().size);
        }
    }

    private void renderFontStyle(TextView textView, FontWeight weight, FontStyle style) {
        // A missing weight or style is marked as -1.
        int weightId = weight != null ? weight.getAttribute() : -1;
        int styleId = style != null ? style.getAttribute() : -1;
        // A weight of 1 gives bold, or bold-italic when the style is 2; any other weight resets to
        // normal and ignores the style. With no weight, the style value is passed straight through
        // as the Typeface style, and with neither set the view returns to normal, so the typeface
        // is always reset.
        if (weightId != -1) {
            if (weightId == 1) {
                // 加粗
                if (styleId == 2) {
                    // 加粗 & 斜体
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                } else {
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                return;
            }
            weightId = Typeface.NORMAL;
        } else if (styleId != -1) {
            weightId = styleId;
        } else {
            weightId = Typeface.NORMAL;
        }
        textView.setTypeface(Typeface.DEFAULT, weightId);
    }

    private void renderLineSpace(TextView textView, TextLineSpace lineSpace) {
        if (lineSpace != null) {
            Sizing attribute = lineSpace.getAttribute();
            if (attribute != null) {
                // The attribute's size is added as extra spacing between lines, with the line
                // height multiplier kept at 1.
                textView.setLineSpacing(attribute.size, 1.0f);
            }
        }
    }

    private void renderMetaColor(
            TextView textView,
            Color fontColor, Color pressedColor, Color selectedColor
    ) {
        if (pressedColor == null && selectedColor == null) {
            renderFontColor(textView, fontColor);
        } else {
            ColorStateList colorStateList = V3DrawableUtils.createColorStateList(fontColor,
                    pressedColor, selectedColor);
            if (colorStateList != null) {
                textView.setTextColor(colorStateList);
            }
        }
    }

    private void renderTextAlign(TextView textView, Align align) {
        onRenderViewInnerAlign(textView, align);
    }

    private void renderTextLines(TextView textView, TextLines textLines) {
        if (textLines != null) {
            int attribute = textLines.getAttribute();
            // Zero or negative line counts are ignored.
            if (attribute > 0) {
                textView.setLines(attribute);
            }
        }
    }

    private void renderTextMaxLine(TextView textView, TextMaxLines max) {
        if (max != null) {
            int attribute = max.getAttribute();
            if (attribute > 0) {
                // Any positive limit ellipsizes at the end; a limit of 1 switches the view to
                // single-line mode.
                textView.setEllipsize(TextUtils.TruncateAt.END);
                if (attribute == 1) {
                    textView.setMaxLines(attribute);
                    textView.setSingleLine();
                    return;
                }
                // Single-line mode is turned off before setting the limit, because turning it off
                // can reset the maximum line count.
                textView.setSingleLine(false);
                textView.setMaxLines(attribute);
            }
        }
    }

    private void setIncludeFontPadding(TextView textView, IncludeFontPadding padding) {
        if (padding != null) {
            // Any value above zero enables font padding; zero or less disables it.
            textView.setIncludeFontPadding(padding.getAttribute() > 0);
        }
    }

    protected void onRenderMaxWidth(TextView view, MaxWidth maxWidth) {
        if (maxWidth != null) {
            Sizing sizing = maxWidth.getAttribute();
            Sizing.SizeUnit unit = sizing.unit;
            // EM units set a limit in ems and EXACT units a pixel width, with the size truncated
            // so 12.7 becomes 12; any other unit is ignored.
            if (Sizing.SizeUnit.EM.equals(unit)) {
                view.setMaxEms((int) sizing.size);
            } else if (Sizing.SizeUnit.EXACT.equals(unit)) {
                view.setMaxWidth((int) sizing.size);
            }
        }
    }

    @Override
    protected void onRenderMinWidth(TextView view, MinWidth minWidth) {
        if (minWidth != null) {
            Sizing sizing = minWidth.getAttribute();
            Sizing.SizeUnit unit = sizing.unit;
            // Same unit handling as the maximum width: EM sets ems, EXACT sets pixels truncated to
            // int, and any other unit is ignored.
            if (Sizing.SizeUnit.EM.equals(unit)) {
                view.setMinEms((int) sizing.size);
            } else if (Sizing.SizeUnit.EXACT.equals(unit)) {
                view.setMinWidth((int) sizing.size);
            }
        }
    }

    @Override
    protected void onRenderStyleSet(TextView view, StyleSet styleSet, int pw, int ph, StyleRenderRecord renderRecord) {
        if (!mRenderTextStyleSet) {
            super.onRenderStyleSet(view, styleSet, pw, ph, renderRecord);
        }
        // Text attributes are applied in both modes and after the base styling, so they take
        // effect last.
        onRenderTextStyleSet(view, styleSet, renderRecord);
    }

    protected void onRenderTextStyleSet(TextView textView, StyleSet styleSet, StyleRenderRecord renderRecord) {
        FontSize fontSize = styleSet.getFontSize();
        FontFamily fontFamily = styleSet.getFontFamily();
        TextMaxLines textMaxLines = styleSet.getTextMaxLines();
        TextLines textLines = styleSet.getTextLines();
        TextLineSpace textLineSpace = styleSet.getTextLineSpace();
        TextAlign textAlign = styleSet.getTextAlign();
        InnerAlign innerAlign = styleSet.getInnerAlign();
        FontWeight fontWeight = styleSet.getFontWeight();
        FontStyle fontStyle = styleSet.getFontStyle();
        TextDecoration textDecoration = styleSet.getTextDecoration();
        IncludeFontPadding includeFontPadding = styleSet.getIncludeFontPadding();
        MinWidth minWidth = styleSet.getMinWidth();
        MaxWidth maxWidth = styleSet.getMaxWidth();
        TextShadow textShadow = styleSet.getTextShadow();

        renderFontSize(textView, fontSize);
        // Font style resets the typeface to the default, so the family applied next replaces it
        // whenever a family typeface is resolved.
        renderFontStyle(textView, fontWeight, fontStyle);
        renderFontFamily(textView, fontFamily);
        renderTextMaxLine(textView, textMaxLines);
        renderTextLines(textView, textLines);
        renderLineSpace(textView, textLineSpace);
        // Text alignment wins, and inner alignment is used only when no text alignment is set.
        renderTextAlign(textView, textAlign == null ? innerAlign : textAlign);
        renderColor(textView, styleSet);
        renderDecoration(textView, textDecoration);
        setIncludeFontPadding(textView, includeFontPadding);
        onRenderMaxWidth(textView, maxWidth);
        onRenderMinWidth(textView, minWidth);
        onRenderTextShadow(textView, textShadow);
        // Only these attributes are recorded for debugging, each keyed by its own css name.
        if (CardContext.isDebug()) {
            renderRecord.onDebugRender(styleSet.getCssName(), textShadow);
            renderRecord.onDebugRender(styleSet.getCssName(), fontSize);
            renderRecord.onDebugRender(styleSet.getCssName(), fontFamily);
            renderRecord.onDebugRender(styleSet.getCssName(), textLines);
            renderRecord.onDebugRender(styleSet.getCssName(), textMaxLines);
            renderRecord.onDebugRender(styleSet.getCssName(), textLineSpace);
            renderRecord.onDebugRender(styleSet.getCssName(), textAlign);
            renderRecord.onDebugRender(styleSet.getCssName(), innerAlign);
            renderRecord.onDebugRender(styleSet.getCssName(), fontWeight);
            renderRecord.onDebugRender(styleSet.getCssName(), fontStyle);
            renderRecord.onDebugRender(styleSet.getCssName(), textDecoration);
            renderRecord.onDebugRender(styleSet.getCssName(), minWidth);
            renderRecord.onDebugRender(styleSet.getCssName(), maxWidth);
        }
    }

    @Override
    protected boolean onRenderViewAlign(TextView view, Align align) {
        return super.onRenderViewAlign(view, align);
    }

    @Override
    protected void onRenderViewInnerAlign(TextView view, Align innerAlign) {
        if (innerAlign != null) {
            Aligning attribute = innerAlign.getAttribute();
            // Left and right also center the text vertically, while top and bottom replace the
            // whole gravity; any other aligning value leaves the gravity unchanged.
            if (attribute == Aligning.CENTER) {
                view.setGravity(Gravity.CENTER);
            } else if (attribute == Aligning.LEFT) {
                view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else if (attribute == Aligning.RIGHT) {
                view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else if (attribute == Aligning.TOP) {
                view.setGravity(Gravity.TOP);
            } else if (attribute == Aligning.BOTTOM) {
                view.setGravity(Gravity.BOTTOM);
            }
        }
    }

    public void setRenderTextStyleSetOnly(boolean onlyTextStyle) {
        mRenderTextStyleSet = onlyTextStyle;
    }
}
