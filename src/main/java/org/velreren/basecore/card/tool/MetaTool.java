/*
 * Builds styled text for card items. bindRichMeta takes a TEXT unit and assembles one
 * SpannableStringBuilder from the main text, an optional left and right label or icon, and an
 * optional color. It sets that text on the view right away, then lets bindMetaIcon swap
 * placeholder spaces for image spans once each icon has loaded. buildExtraSpannableStringType30
 * separately builds a two-part string for extra_type 30, where each part can have its own color
 * and strikethrough. The resolved view-tag ids are cached in static fields that every call shares.
 */
package org.velreren.basecore.card.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.widget.DrawableSpan;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class MetaTool {
    private MetaTool() {
    }

    /**
     * Returns null for a null or empty color so that callers can skip the color span. Bare hex of
     * 6 or 8 digits gets a leading '#', so "ff2a00" becomes "#ff2a00". Any other value goes
     * straight to Color.parseColor.
     */
    private static Integer parseExtraColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        if (color.charAt(0) != '#' && color.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            color = "#" + color;
        }
        return Color.parseColor(color);
    }

    /**
     * Resource ids used as view tag keys, resolved lazily from the names below; 0 means not yet
     * resolved.
     */
    private static int sTagIdLeft;
    private static int sTagIdRight;

    private static final String sTagIdLeftName = "id_1";
    private static final String sTagIdRightName = "id_2";

    /**
     * 设置extra信息
     */
    private static void bindMetaIcon(String url, final TextView view, final int tagId,
                                     final SpannableStringBuilder ssb, final int start, final int end,
                                     ResourcesToolForPlugin resourceTool) {
        // Loads asynchronously, and the callback keeps the same ssb that bindRichMeta has already
        // set on the view. Both icons share that builder, so whichever icon finishes last calls
        // setText with both spans in place.
        ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.SimpleImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String url) {
                // Applies the bitmap only if the view's tag still holds this URL. A view rebound
                // to other data meanwhile carries a newer URL, so this stale result is dropped.
                if (url.equals(view.getTag(tagId))) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    TextPaint textPaint = view.getPaint();
                    Rect rectf = new Rect();
                    // Measures the glyph bounds of a sample that has tall, descending and CJK
                    // glyphs, so the icon height matches the full visible text height.
                    String temp = "aDg" + "天";
                    textPaint.getTextBounds(temp, 0, temp.length(), rectf);
                    int textHeight = rectf.height();
                    // Scales the icon to the text height and keeps its aspect ratio. For example,
                    // a text height of 30 and an intrinsic size of 120x60 give per = 0.5, so the
                    // bounds are 60x30.
                    float per = textHeight * 1.0f / drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * per), textHeight);
                    DrawableSpan span = new DrawableSpan(drawable);
                    if (null != ssb) {
                        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        view.setText(ssb);
                    }
                }
            }
        }, true);
    }

    /**
     * 设置extra的text
     */
    private static void bindMetaText(TEXT textUnit, String text, SpannableStringBuilder ssb) {
        // Empty text adds nothing to ssb, so in that case both icon spans would point past the end
        // of an empty builder.
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(textUnit.extra.color)) {
                ColorTool.ColorElement color_e = ColorTool.parseColor(textUnit.extra.color);
                if (color_e != null && color_e.valid()) {
                    spannableString.setSpan(new ForegroundColorSpan(color_e.color()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ssb.append(spannableString);
        }
    }

    /**
     * 设置icon信息
     */
    public static void bindRichMeta(ResourcesToolForPlugin resourceTool, final TextView view, TEXT textUnit, boolean isFromCache) {
        // Without extra, none of the view's size, line count, text or visibility is changed.
        if (null == textUnit.extra)
            return;

        if (textUnit.extra.font_size > 0) {
            float fontSize = textUnit.extra.font_size;
            view.setTextSize(fontSize / 2.0f); // FIXME: dp,sp转化
        }

        if (textUnit.max_line > 0) {
            Utility.setTextViewMaxLine(view, textUnit.max_line);
        }

        /**
         * 优先使用直接ICON
         */
        String iconUrl;
        // A direct image URL wins over a named icon, which is resolved to a cached URL. An empty
        // string means there is no icon on that side.
        if (!TextUtils.isEmpty(textUnit.extra.img)) {
            iconUrl = textUnit.extra.img;
        } else if (!TextUtils.isEmpty(textUnit.extra.n)) {
            iconUrl = DynamicIconResolver.getIconCachedUrl(view.getContext(), textUnit.extra.n, isFromCache);
        } else {
            iconUrl = "";
        }
        String iconRULR;
        if (!TextUtils.isEmpty(textUnit.extra.r_img)) {
            iconRULR = textUnit.extra.r_img;
        } else if (!TextUtils.isEmpty(textUnit.extra.r_n)) {
            iconRULR = DynamicIconResolver.getIconCachedUrl(view.getContext(), textUnit.extra.r_n, isFromCache);
        } else {
            iconRULR = "";
        }
        String metaText = "";
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        int indexRight = 0;

        if (!TextUtils.isEmpty(textUnit.text)) {
            metaText = textUnit.text;

        }

        // 左边的空间不为空
        if (!TextUtils.isEmpty(iconUrl)) {
            metaText = "  " + metaText;
        } else if (!TextUtils.isEmpty(textUnit.extra.txt)) {
            metaText = textUnit.extra.txt + metaText;
        }

        // 右面左有内容
        if (!TextUtils.isEmpty(iconRULR)) {
            metaText = metaText + "  ";
        } else if (!TextUtils.isEmpty(textUnit.extra.r_txt)) {
            metaText = metaText + textUnit.extra.r_txt;
        }

        bindMetaText(textUnit, metaText, ssb);

        // 左图标
        if (!TextUtils.isEmpty(iconUrl)) {
            // The id is resolved through resourceTool only on the first use and then reused by
            // every later call.
            if (sTagIdLeft == 0) {
                sTagIdLeft = resourceTool.getResourceIdForID(sTagIdLeftName);
            }
            // The tag records which URL this view is now waiting for, and bindMetaIcon checks it
            // before drawing.
            view.setTag(sTagIdLeft, iconUrl);
            bindMetaIcon(iconUrl, view, sTagIdLeft, ssb, indexRight, indexRight + 1, resourceTool);
        }
        // 右图标
        if (!TextUtils.isEmpty(iconRULR)) {
            if (sTagIdRight == 0) {
                sTagIdRight = resourceTool.getResourceIdForID(sTagIdRightName);
            }
            view.setTag(sTagIdRight, iconRULR);
            bindMetaIcon(iconRULR, view, sTagIdRight, ssb, metaText.length() - 1, metaText.length(), resourceTool);
        }
        // Shows the text at once without icons; the placeholder spaces stay blank until the images
        // arrive.
        view.setText(ssb);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 解析多文本
     * 数据格式:{"item_class":"text","text_color":"666666","extra_type":30,"extra":{"type":1,"txt":"原价:
     * 999元","color":"ff2a00","r_type":0,"r_txt":"热销3500件","r_color":"9E7800"}}
     */
    public static SpannableStringBuilder buildExtraSpannableStringType30(TEXT text) {
        SpannableStringBuilder span = new SpannableStringBuilder();

        // Returns an empty builder unless extra_type is 30 and extra.txt is present.
        if (text != null && text.extra_type == 30 && text.extra != null && text.extra.txt != null) {
            span = new SpannableStringBuilder(text.extra.txt);
            String color = text.extra.color;
            int txtType = text.extra.type;

            // color may be absent or bare hex; any other value must be one Color.parseColor accepts,
            // otherwise it throws IllegalArgumentException. r_color has the same rule when r_txt is present.
            Integer leftColor = parseExtraColor(color);
            ForegroundColorSpan colorSpan = leftColor == null ? null : new ForegroundColorSpan(leftColor);
            if (text.extra.r_txt != null) {
                String l_color = text.extra.r_color;
                int l_txtType = text.extra.r_type;

                // A single space separates the left part from r_txt, which is why the right spans
                // start at txt.length() + 1. For example, txt "abc" with r_txt "xy" gives "abc
                // xy", and the right part spans 4..6.
                StringBuilder ssb = new StringBuilder();
                ssb.append(" ").append(text.extra.r_txt);
                /**
                 * 设置其他样式
                 */
                span.append(ssb);
                Integer rightColor = parseExtraColor(l_color);
                if (rightColor != null) {
                    span.setSpan(new ForegroundColorSpan(rightColor), text.extra.txt.length() + 1,
                            span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                /**
                 * 增加删除线
                 */
                if (1 == l_txtType) {
                    span.setSpan(new StrikethroughSpan(), text.extra.txt.length() + 1, span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            /**
             * 增加删除线
             */
            if (1 == txtType) {
                span.setSpan(new StrikethroughSpan(), 0, text.extra.txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            /**
             * 前部的字体颜色
             */
            if (colorSpan != null) {
                span.setSpan(colorSpan, 0, text.extra.txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return span;
    }
}
