/*
 * Applies server-supplied TEXT meta data to TextViews. It sets the text, then a style chosen by
 * extra_type, then shared color, size, max-line and visibility settings. The styles are a compound
 * icon, an outer frame, rich text, highlight, two-line spans or a bordered background. bindMeta
 * handles one view, bindMetas pairs a list of metas with views by index, and setMeta feeds an
 * item's meta list to bindMetas and hides the views when there is no item. The only shared state
 * is the cached area mode, read from the dependence handler and used for rich text.
 */
package org.velreren.basecore.card.tool;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.color.ColorUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.common.constant.CardDependenceHandler;

import java.util.List;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 卡片Meta工具
 * 
 * 主要用于设置TextView样式
 */
public final class CardMetaTools {

    /**
     * Cached area mode, where -1 means not fetched yet; being static, one value serves every call
     * once loaded.
     */
    private static int mAreaMode = -1;

    /**
     * 通过Meta TEXT数据配置TextView 
     * 
     * @param view
     *            设置Meta TEXT的TextView
     * @param meta
     *            Meta TEXT数据
     * @param visibilityWhenNull
     *            当Meta TEXT数据为空，View的状态值
     */
    public static void bindMeta(ResourcesToolForPlugin resourcesToolForPlugin, TextView view, TEXT meta, int visibilityWhenNull) {
        if (view == null) return;

        // A meta with neither text nor extra counts as empty: the view is cleared and given the
        // caller's visibility instead of VISIBLE.
        if (meta == null || (TextUtils.isEmpty(meta.text) && meta.extra == null)) {
            view.setText("");
            view.setVisibility(visibilityWhenNull);
            return;
        }

        if (TextUtils.isEmpty(meta.text)) {
            view.setText("");
        } else {
            view.setText(meta.text);
        }
        // Each extra_type selects one branch; the shared color, size, max-line and visibility
        // steps after the chain run for every type except 3, which returns early.
        if (meta.extra_type == 5) {
            view.setCompoundDrawablesWithIntrinsicBounds(resourcesToolForPlugin.getResourceIdForDrawable("meta_ugc_icon"), 0, 0, 0);
            view.setCompoundDrawablePadding(10);
        } else if (meta.extra_type == 9) {
            if (view instanceof OuterFrameTextView) {
                // border_type 1 gives a round frame and 2 a rectangular one; any other value, or a
                // missing extra, removes the frame.
                switch (meta.extra != null ? meta.extra.border_type : 0) {
                    case 1: {
                        ((OuterFrameTextView) view).setOuterFrameType(OuterFrameTextView.FrameType.ROUND);
                        break;
                    }
                    case 2: {
                        ((OuterFrameTextView) view).setOuterFrameType(OuterFrameTextView.FrameType.RECT);
                        break;
                    }
                    default: {
                        ((OuterFrameTextView) view).setOuterFrameType(OuterFrameTextView.FrameType.NON);
                        break;
                    }
                }
            }
        } else if(meta.extra_type == 3) {
            // 富文本
            IDependenceHandler dependenceHandler = CardDependenceHandler.dependenceHandler;
            // The area mode is fetched only while it is still -1 and a handler exists, so with no
            // handler it is tried again on each rich-text bind.
            if (mAreaMode == -1 && null != dependenceHandler) {
                mAreaMode = dependenceHandler.pull("GET_AREA_MODE", null).getInt("AREA_MODE");
            }
            // Rich text binding is handed off entirely; returning here skips the shared color,
            // size, max-line and visibility steps below.
            MetaTool.bindRichMeta(resourcesToolForPlugin, view, meta, (mAreaMode == 2) ? true : false);
            return;
        } else if (meta.extra_type == 13) {
            // getHighlightText returns null when the markers or the highlight color are missing,
            // and the plain text is used instead.
            Spannable spannableText = getHighlightText(meta);
            if (spannableText != null){
                view.setText(spannableText);
            } else {
                view.setText(meta.text);
            }
        } else if(meta.extra_type == 18) {
            //边框文字
            if(view instanceof OuterFrameTextView){
                if(meta.extra != null){
                    if(!TextUtils.isEmpty(meta.extra.bg_color)){
                        int bgColor = ColorUtil.parseColor(meta.extra.bg_color);
                        ((OuterFrameTextView) view).setOuterFrameBgColor(bgColor);
                    }

                    // extra.txt is only a fallback for an empty meta.text.
                    if(TextUtils.isEmpty(meta.text) && !TextUtils.isEmpty(meta.extra.txt)) {
                        view.setText(meta.extra.txt);
                    }
                }

                OuterFrameTextView outerFrameTextView = (OuterFrameTextView)view;
                outerFrameTextView.setlineWidth(1.0f);
                outerFrameTextView.setNeedOutFrame(true);
            }
        }else if (meta.extra_type == 24) {
            if (view instanceof OuterFrameTextView) {
                // Light gray default border, kept when extra.border_color is empty.
                int lineColor = 0xffcccccc;
                OuterFrameTextView outerFrameTextView = (OuterFrameTextView)view;
                if(meta.extra != null) {
                    if(TextUtils.isEmpty(meta.text) && !TextUtils.isEmpty(meta.extra.txt)) {
                        view.setText(meta.extra.txt);
                    }
                    if(meta.extra.txt_size != 0) {
                        // The size is halved and applied in dp, e.g. txt_size 24 gives 12dp.
                        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, meta.extra.txt_size / 2f);
                    }
                    if(!TextUtils.isEmpty(meta.extra.txt_color)) {
                        view.setTextColor(ColorUtil.parseColor(meta.extra.txt_color));
                    }
                    if(!TextUtils.isEmpty(meta.extra.border_color)) {
                        lineColor = ColorUtil.parseColor(meta.extra.border_color);
                    }
                }
                outerFrameTextView.setOuterFrameType(OuterFrameTextView.FrameType.ROUND_PADDING);
                // A view tagged "ad_meta_round" gets a filled light background with zero line
                // width instead of a colored border.
                if("ad_meta_round".equals(view.getTag())) {
                    outerFrameTextView.setOuterFrameBgColor(0xfff9f9f9);
                    outerFrameTextView.setlineWidth(0f);
                }else {
                    outerFrameTextView.setOuterFrameColor(lineColor);
                    outerFrameTextView.setlineWidth(1f);
                }
            }
        } else if (meta.extra_type == 29) {
            if (meta.extra != null && !StringUtils.isEmpty(meta.text) && !StringUtils.isEmpty(meta.extra.name)) {
                String first = meta.text;
                String second = meta.extra.name;
                int firstLen = first.length();
                int secondLen = second.length();
                // Example: text "ab" and name "xyz" give "ab\nxyz"; the first spans cover [0,2)
                // and the second [3,6), skipping the newline at index 2.
                SpannableStringBuilder sb = new SpannableStringBuilder(first + "\n" + second);
                AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(14, true);
                AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(12, true);
                ForegroundColorSpan ss1 = new ForegroundColorSpan(0xffef484c);
                ForegroundColorSpan ss2 = new ForegroundColorSpan(0xff666666);
                sb.setSpan(ass1, 0, firstLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(ss1, 0, firstLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(ass2, firstLen + 1, firstLen + secondLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(ss2, firstLen + 1, firstLen + secondLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(sb);
            } else {
                view.setText(meta.text);
            }
        } else if (meta.extra_type == 34) {
            if (meta.extra != null) {
                // The second argument is the fallback color, opaque black here.
                int borderColor = ColorUtils.parseColor(meta.extra.border_color, 0xff000000);
                int txtColor = ColorUtils.parseColor(meta.extra.txt_color, 0xff000000);
                view.setTextColor(txtColor);
                view.setBackgroundDrawable(DrawableUtils.createShapeDrawable(0, 0, 2, UIUtils.dip2px(5f), borderColor));
            }
        } else {
            // Resets any frame or compound icon that an earlier bind may have left on the same
            // view; the icon is cleared only when padding is positive, as type 5 sets it to 10.
            if(view instanceof OuterFrameTextView){
                ((OuterFrameTextView) view).setOuterFrameType(OuterFrameTextView.FrameType.NON);
            }
            if(view.getCompoundDrawablePadding() > 0){
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (meta.extra != null) {
            // Applied after the type branch, so extra.color overrides text colors set there, e.g.
            // by types 24 and 34.
            if (!TextUtils.isEmpty(meta.extra.color)) {
                int color = ColorUtil.parseColor(meta.extra.color);
                view.setTextColor(color);
            }
            if (meta.extra.font_size > 0) {
                // font_size is halved and passed without a unit, which TextView takes as sp:
                // font_size 28 gives 14sp.
                view.setTextSize(meta.extra.font_size / 2f);
            }
        }
        // A max_line of zero or less leaves the view's current line limit unchanged.
        if (meta.max_line > 0) {
            Utility.setTextViewMaxLine(view, meta.max_line);
        }
        // Every non-empty meta ends visible, even if an earlier empty bind hid the view.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 通过Meta TEXT集合数据配置多个TextView 
     * 
     * @param views
     *            设置Meta TEXT的TextView集合
     * @param metas
     *            Meta TEXT数据集合
     * @param visibilityWhenNull
     *            当Meta TEXT数据为空，View的状态值
     */
    public static void bindMetas(ResourcesToolForPlugin resourcesToolForPlugin, List<TEXT> metas, int visibilityWhenNull, TextView... views) {
        if (views == null || views.length == 0) return;

        if (metas == null || metas.isEmpty()) {
            for (TextView tv : views) {
                if (tv != null) {
                    tv.setVisibility(visibilityWhenNull);
                }
            }
            return;
        }

        int metasLen = metas.size();
        int viewsLen = views.length;

        // 按两者中较短的长度逐一设置TextView，多余的metas丢弃
        int len = Math.min(metasLen, viewsLen);
        for (int i = 0; i < len; i++) {
            bindMeta(resourcesToolForPlugin, views[i], metas.get(i), visibilityWhenNull);
        }

        // views元素比metas多，多出的TextView清空并设置为visibilityWhenNull
        if (viewsLen > metasLen) {
            for (int i = metasLen; i < viewsLen; i++) {
                if (views[i] != null) {
                    views[i].setText("");
                    views[i].setVisibility(visibilityWhenNull);
                }
            }
        }
    }

    /**
     * 设置高亮文字样式,textview只需要设置这一个
     *
     * @param text
     *            <<<你好>>>
     */
    public static Spannable getHighlightText(String text, String highLightColor){
        // Returns null when the text or color is empty or either marker is absent, so callers need
        // a fallback.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(highLightColor)){
            return null;
        }
        if(text.contains("<<<") && text.contains(">>>")){
            // begin indexes the original text and end indexes the text with "<<<" removed, so both
            // point into the final string. Example: "ab<<<cd>>>e" gives begin 2, temp "abcd>>>e",
            // end 4 and result "abcde", so the color covers "cd".
            int begin = text.indexOf("<<<");
            String temp = text.replace("<<<", "");
            int end = temp.indexOf(">>>");
            String result = temp.replace(">>>", "");
            Spannable txt2 = new SpannableString(result);
            int curColor = ColorUtil.parseColor(highLightColor);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(curColor);
            txt2.setSpan(foregroundColorSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return txt2;
        }
        return null;
    }

    public static Spannable getHighlightText(TEXT meta){
        if (meta == null || meta.extra_type != 13) return null;
        String text = meta.text;
        if (text == null || !(text.contains("<<<") && text.contains(">>>"))) return null;
        int begin = text.indexOf("<<<");
        String temp = text.replace("<<<", "");
        int end = temp.indexOf(">>>");
        String result = temp.replace(">>>", "");
        Spannable txt2 = new SpannableString(result);
        // The color check comes after the text is built, so a missing highlight_color still yields
        // null and the caller falls back to plain text.
        if (meta.extra == null || TextUtils.isEmpty(meta.extra.highlight_color)) return null;
        int curColor = ColorUtil.parseColor(meta.extra.highlight_color);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(curColor);
        txt2.setSpan(foregroundColorSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For show_type 115 with subshow_type 9, the highlighted range also gets a 25dp size and
        // bold style.
        if(meta.card.show_type == 115  && meta.card.subshow_type == 9){
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(25,true);
            txt2.setSpan(absoluteSizeSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            txt2.setSpan(styleSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return txt2;
    }

    /**
     * 设置卡片Meta信息展现
     * 
     * @param cardItem
     *            卡片体元素
     * @param resourcesToolForPlugin
     *            资源工具
     * @param metaTags
     *            展现Meta的TextView集合
     */
    public static void setMeta(_B cardItem, ResourcesToolForPlugin resourcesToolForPlugin, TextView... metaTags) {
        // A null item hides every view with GONE instead of leaving stale text showing.
        if (cardItem == null) {
            if(metaTags != null) {
                for(TextView tag : metaTags) {
                    if(tag != null) {
                        tag.setVisibility(View.GONE);
                    }
                }
            }
            return;
        }

        List<TEXT> metaList = cardItem.meta;
        // GONE is passed as the empty-state visibility, so views without a matching meta take no
        // space.
        bindMetas(resourcesToolForPlugin, metaList, View.GONE, metaTags);
    }

}
