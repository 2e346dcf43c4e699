/*
 * Builds the styled SpannableStrings that danmaku items are drawn with: plain bubble text, rhyme
 * text, search highlights, a clickable icon and a full styled line with user tag and like counter.
 * Each builder picks raw text, or falls back to charText when it is empty, then pads it with
 * spaces that act as placeholders for icons. It lays the text out through RichTextBuilder and then
 * overlays color, image, click and background spans at offsets counted from those placeholders.
 * Rhyme JSON from getTextValue() drives green highlights and a generated icon bitmap through
 * buildRhymeSpans. The builders also change the danmaku itself (paint style, designTagType,
 * bitmap) and the shared like-icon URLs on BaseDanmaku.
 */
package app.danmaku.richtext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import app.danmaku.style.DefaultStyleHolder;
import app.danmaku2.DanmakuUtils;
import app.datetime.ColorUtils2;
import app.log3.DisplayUtil;
import app.resid2.ColorResIds;
import danmaku.DanmakuLog;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuExtra;
import danmaku.model.RhymeDanmaku;
import danmaku.model.TextStyle;
import io.DensityUtils;
import res.ids.ui.DimenIds;
import res.ids.ui.DrawableIds;
import span.AnimatedIconSpan;
import span.BulletImageSpan;
import span.BulletSpan;
import types.DanmakuTypes;

import com.velreren.danmaku.bullet.ImageDescription.Padding;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;
import com.velreren.video.iv.danmaku.config.bean.RhymeBean;
import com.velreren.video.iv.danmaku.config.bean.StyleBean;
import com.velreren.video.iv.danmaku.rhyme.RhymeIcon2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class SpannableTools {

    /**
     * Lays one full-width background image under the whole string, checking the letter-X case
     * first so it wins over logo and grass layers; logo sets designTagType to 0 and grass to 1,
     * and any other danmaku gets no background and keeps its designTagType.
     */
    private static void applyBulletBackground(BaseDanmaku danmaku, SpannableString ss) {
        // Each branch uses its own padding and width/height ratios, which only make sense together
        // with that branch's image.
        if (DanmakuUtils.isLetterX(danmaku)) {
            Padding imgBgPadding = new Padding(DensityUtils.dpToPx(-100.0f), 0, DensityUtils.dpToPx(27.5f), 0);
            BulletBackgroundSpan backgroundSpan = new BulletBackgroundSpan(
                    "http://static.cdn.example/app/barrage/dm_sLegend2@2x.png", imgBgPadding);
            backgroundSpan.setWidthRatio(0.6f);
            backgroundSpan.setHeightRatio(0.61f);
            ss.setSpan(backgroundSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (DanmakuTypes.isLogoType(danmaku.layer)) {
            danmaku.designTagType = 0;
            Padding imgBgPadding = new Padding(DensityUtils.dpToPx(17.5f), 0, DensityUtils.dpToPx(45.0f), 0);
            BulletBackgroundSpan backgroundSpan = new BulletBackgroundSpan(DrawableIds.logoId, imgBgPadding);
            backgroundSpan.setWidthRatio(0.7f);
            backgroundSpan.setHeightRatio(0.71f);
            ss.setSpan(backgroundSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (DanmakuTypes.isGrassType(danmaku.layer)) {
            danmaku.designTagType = 1;
            Padding imgBgPadding = new Padding(DensityUtils.dpToPx(17.5f), 0, DensityUtils.dpToPx(20.0f), 0);
            BulletBackgroundSpan backgroundSpan = new BulletBackgroundSpan(DrawableIds.pauseIconId, imgBgPadding);
            backgroundSpan.setWidthRatio(0.7f);
            backgroundSpan.setHeightRatio(0.71f);
            ss.setSpan(backgroundSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 构建搜索弹幕的SpannableString
     *
     * @param baseDanmaku 弹幕item
     * @return SpannableString
     */
    public static SpannableString buildSearchHighlight(BaseDanmaku baseDanmaku) {
        // The span container holds the highlighted range as a start index plus a length, so
        // without it there is nothing to mark and null is returned.
        if (baseDanmaku.getSpanContainer() == null) {
            return null;
        }
        BaseDanmaku.TextSpanSegment spanSegment = baseDanmaku.getSpanContainer();
        String content;
        if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
            content = baseDanmaku.charText.toString();
        } else {
            content = baseDanmaku.getRawText();
        }
        // end is a length, not an end index: for "hello world" with start 6 and end 5 the range
        // 6..11 fits, while end 0 or start 8 with end 5 returns null.
        if (spanSegment.getEnd() <= 0 || spanSegment.getStart() + spanSegment.getEnd() > content.length()) {
            return null;
        }
        int start = spanSegment.getStart();
        int end = spanSegment.getEnd();
        // A space is inserted right after the highlighted range to carry the search icon, so the
        // colored range keeps its indices while the string grows by one.
        StringBuilder sb = new StringBuilder(content);
        if (end + start <= content.length()) {
            sb.insert(end + start, " ");
        }
        // With a paint set, the stroke style is replaced by white text on a black outline so the
        // highlight color stands out.
        if (baseDanmaku.hasPaint()) {
            baseDanmaku.setPaintStyle(new TextStyle(Color.WHITE, Color.WHITE, Color.BLACK));
        }
        SpannableString ss = new SpannableString(sb);
        int color = QyContext.getAppContext().getResources().getColor(DimenIds.smallDimenId);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Continuing the example, characters 6..11 get the highlight color and the inserted space
        // at 11..12 gets the image span below.
        ss.setSpan(span, start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Padding padding = new Padding(0, DensityUtils.dpToPx(2), DensityUtils.dpToPx(5), DensityUtils.dpToPx(18));
        if (end + start + 1 <= ss.length()) {
            BulletImageSpan imageSpan = new BulletImageSpan(QyContext.getAppContext(),
                    "https://static.cdn.example/app/barrage/dm_grass_search.png", padding);
            ss.setSpan(imageSpan, start + end, start + end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return null;
    }

    /**
     * Builds bubble text of the form "prefix: text", where the prefix is getEncodedContent(); it
     * returns null for third-party danmaku and for paint code 80, and adds either a rhyme icon or
     * a highlight, never both.
     */
    public static SpannableString buildDanmakuText(BaseDanmaku baseDanmaku) {
        if (DanmakuExtra.isThirdParty(baseDanmaku) || baseDanmaku.getPaintCode() == 80) {
            return null;
        }
        boolean needHighlight = false;
        String content;

        // Paint code 82 turns on the self path, which appends a trailing space for the rhyme icon
        // and turns off the highlight tag.
        boolean self = baseDanmaku.getPaintCode() == 82;
        if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
            content = baseDanmaku.charText.toString();
        } else {
            content = baseDanmaku.getRawText();
        }

        // A highlight is only considered for paint code 21 with a span container, and never on the
        // self path.
        boolean hasHighlightTag = baseDanmaku.getPaintCode() == 21 && baseDanmaku.getSpanContainer() != null && !self;
        int start = 0;
        int end = 0;
        if (self) {
            //最后加一个空格用于插入押韵图标
            DanmakuLog.info("[danmaku]", "do self");
            content += " ";
        }
        if (hasHighlightTag) {
            start = baseDanmaku.getSpanContainer().getStart();
            end = baseDanmaku.getSpanContainer().getEnd();
            // As in the search builder, start and end are a start index and a length; the check
            // lets through an end that is not positive, and applyHighlight later skips a zero
            // length.
            if (end <= 0 || start + end <= content.length()) {
                StringBuilder sb = new StringBuilder(content);
                if (start + end < sb.length()) {
                    sb.insert(start + end, " ");
                }
                // A space is added before the range as well as after it, so start moves right by
                // one: start 3, end 4 on "abcdefghij" gives "abc defg hij" with the range at 4..8.
                if (start > 0) {
                    sb.insert(start, " ");
                    start += 1;
                }
                content = sb.toString();
                needHighlight = true;
            }
        }

        content = String.format("%s: %s", baseDanmaku.getEncodedContent(), content);

        RichTextBuilder builder = new RichTextBuilder().setText(content);

        //根据背景index加上气泡背景
        applyBubbleStyle(builder, baseDanmaku.getDanmakuKey(), baseDanmaku.getBgColorIndex());
        // RichTextBuilder adds the bubble image chosen by getBgColorIndex() before the spans are
        // read back, so the spans below are placed on the built result.
        SpannableString ss = builder.build().toSpannable();

        // The offset passed to buildRhymeSpans is the prefix length plus 3; with a three-character
        // prefix, rhyme ranges in the raw text are shifted right by 6.
        int offset = baseDanmaku.getEncodedContent().length() + 3;
        if (self && !TextUtils.isEmpty(baseDanmaku.getTextValue())) {
            // The rhyme placeholder is the final character, the space appended on the self path.
            int insertStart = ss.length() - 1;
            int insertEnd = ss.length();
            DanmakuLog.info("DanmakuSpannableTools", "do updateRhymeInfo");
            ss = buildRhymeSpans(baseDanmaku, offset, ss, insertStart, insertEnd, true);
        } else {
            if (needHighlight) {
                // The highlight start is shifted by the prefix length plus 2 for the ": "
                // separator, so with a three-character prefix a start of 4 becomes 9.
                applyHighlight(baseDanmaku, ss, start + baseDanmaku.getEncodedContent().length() + 2, end);
            }
        }

        return ss;
    }

    /**
     * Builds plain rhyme text with no prefix, so the offset is 0, and the trailing space added
     * here is the icon slot passed to buildRhymeSpans.
     */
    public static SpannableString buildRhymeText(BaseDanmaku baseDanmaku) {
        String content;
        if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
            content = baseDanmaku.charText.toString();
        } else {
            content = baseDanmaku.getRawText();
        }
        // buildRhymeSpans may return a new string with the placeholder removed when the rhyme is
        // simple, but that result is not used here, so the returned string keeps its trailing
        // space either way.
        SpannableString spannableString = new SpannableString(content + " ");
        //用空格来占图标位置,判断是否是简单颜色搭配,是的话不显示图标
        buildRhymeSpans(baseDanmaku, 0, spannableString, spannableString.length() - 1, spannableString.length(),
                true);
        return spannableString;

    }


    /**
     * Builds the full styled line: optional leading space, text with a highlight, optional
     * trailing rhyme space, then a separator space and the like count, with an optional "prefix: "
     * in front for tag, logo and grass layers. Spans are then added in this order: like icon,
     * rhyme icon or click icon, background, highlight.
     */
    public static SpannableString buildStyledText(BaseDanmaku baseDanmaku, BulletSpan like, BulletSpan updateIcon, boolean showPunchline) {
        DanmakuExtra extra = (DanmakuExtra) baseDanmaku.getAttachedObject();

        boolean isShowLike = extra.isShowLike();
        boolean needTag = DanmakuTypes.isTagType(baseDanmaku.layer);
        boolean needLogo = DanmakuTypes.isLogoType(baseDanmaku.layer);
        boolean needGrass = DanmakuTypes.isGrassType(baseDanmaku.layer);
        // The punchline path is used only when the caller asks for it and the danmaku is flowing;
        // it shares the trailing rhyme placeholder with the self path.
        boolean isPunchline = showPunchline && DanmakuUtils.isFlowing(baseDanmaku);
        boolean self = baseDanmaku.getPaintCode() == 82;
        boolean video = baseDanmaku.getPaintCode() == 75;
        boolean hasHighlightTag = baseDanmaku.getPaintCode() == 21 && baseDanmaku.getSpanContainer() != null
                && !needLogo && !needGrass;
        // Paint codes 87 to 90 mark text that gets a clickable icon on its first character, but
        // never on grass or logo layers.
        boolean needrepaint = DanmakuUtils.isCode87To90(baseDanmaku) && !needGrass && !needLogo;
        // The like-changed flag is cleared on every rebuild.
        extra.setLikeChanged(false);
        String cachedLength;
        // A zero count is shown as one ideographic space, so the count slot is always at least one
        // character wide and the offsets counted back from the end still hold.
        if (baseDanmaku.getCachedLengthValue() == 0) {
            //0的时候做冗余处理
            cachedLength = "\u3000";
        } else {
            cachedLength = String.valueOf(baseDanmaku.getCachedLengthValue());
        }
        String content;
        int offset = 0;
        boolean needHighlight = false;
        boolean isSpace = false;
        if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
            content = baseDanmaku.charText.toString();
        } else {
            content = baseDanmaku.getRawText();
        }

        // Only one kind of padding is added: a leading space for the click icon (repaint, or paint
        // code 75 on a plain layer), or a trailing space for the rhyme icon on the self or
        // punchline paths.
        if (!self && !isPunchline) {
            // 判断是否需要加空格
            isSpace = needrepaint || (video && !needLogo && !needGrass && !needTag);
            if (isSpace) {
                //最前面加空格
                content = " " + content;
            }
        } else {
            //最后加一个空格用于插入押韵图标
            content += " ";
        }
        int start = 0;
        int end = 0;
        if (hasHighlightTag) {
            start = baseDanmaku.getSpanContainer().getStart();
            end = baseDanmaku.getSpanContainer().getEnd();
            // Same range check and space insertion as in buildDanmakuText, computed on the padded
            // text before the prefix and count are added.
            if (end <= 0 || start + end <= content.length()) {
                StringBuilder sb = new StringBuilder(content);
                if (start + end < sb.length()) {
                    sb.insert(start + end, " ");
                }
                if (start > 0) {
                    sb.insert(start, " ");
                    start += 1;
                }
                // For tag layers the "prefix: " added below shifts the range, so its length plus 2
                // is added to start here rather than after formatting.
                if (needTag) {
                    start += baseDanmaku.getEncodedContent().length() + 2;
                }
                content = sb.toString();
                needHighlight = true;
            }
        }

        // The space before the count becomes the like icon's placeholder; with count "12" and text
        // "hi" on the self path the text is "hi  12", where index 2 is the rhyme slot, index 3 the
        // like slot and 4..6 the count.
        content = content + " " + cachedLength;
        if (needTag || needLogo || needGrass) {
            content = String.format("%s: %s", baseDanmaku.getEncodedContent(), content);
        }

        // The offset gives buildRhymeSpans where the raw text begins: prefix length plus 3 for
        // tag, logo and grass layers, 1 for the punchline path and 0 otherwise.
        if (needTag || needLogo || needGrass) {
            offset = baseDanmaku.getEncodedContent().length() + 3;
        } else if (isPunchline) {
            offset = 1;
        }

        RichTextBuilder builder = new RichTextBuilder().setText(content);

        //用户标签
        applyTagSpan(baseDanmaku, builder, showPunchline);

        //赞图等
        int likeStart = content.length() - cachedLength.length();
        int likeEnd = content.length();
        // The count takes one resource color when liked and another when not, is scaled to 85
        // percent and gets a placeholder span, all over the last cachedLength characters.
        int likeColor = extra.isLiked() ? QyContext.getAppContext().getResources().getColor(DimenIds.mediumDimenId) : QyContext.getAppContext().getResources().getColor(DimenIds.largeDimenId);
        builder.addColorSpan(likeColor, likeStart, likeEnd);
        builder.addScaleSpan(0.85f, likeStart, likeEnd);
        builder.addPlaceholderSpan(likeStart, likeEnd);
        SpannableString ss = builder.build().toSpannable();

        Padding padding = new Padding(DisplayUtil.dipToPxAppContext(2), 0, 0, DisplayUtil.dipToPxAppContext(2));

        // A BulletSpan passed as like covers the like slot and the count together, from the
        // separator space to the end.
        if (like != null) {
            ss.setSpan(like, ss.length() - cachedLength.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The like icon sits only on the separator space just before the count.
        int placeholderStart = ss.length() - cachedLength.length() - 1;
        int placeholderEnd = ss.length() - cachedLength.length();
        BulletImageSpan bulletImageSpan;
        StyleBean styleBean = DefaultStyleHolder.getDefaultStyle();
        // A liked danmaku shown with isShowLike gets the animated change icon; otherwise a static
        // icon for the liked or not-liked state is used.
        if (isShowLike && extra.isLiked()) {
            AnimatedIconSpan animatedSpan = new AnimatedIconSpan(QyContext.getAppContext(), styleBean.getShowLikeChange());
            animatedSpan.setPadding(padding);
            animatedSpan.setAlignment(1);
            ss.setSpan(animatedSpan, placeholderStart, placeholderEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            bulletImageSpan = new BulletImageSpan(QyContext.getAppContext(),
                    extra.isLiked() ? styleBean.getShowLikeAfter() : styleBean.getShowLikeBefore());
            bulletImageSpan.setPadding(padding);
            bulletImageSpan.setAlignment(1);
            ss.setSpan(bulletImageSpan, placeholderStart, placeholderEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The like icon URLs from the default style are copied into static fields on BaseDanmaku
        // each time a line is built, so they follow the latest style.
        BaseDanmaku.loveWhiteIconUrl = styleBean.getShowLikeBefore();
        BaseDanmaku.loveRedIconUrl = styleBean.getShowLikeAfter();
        BaseDanmaku.loveHeartIconUrl = styleBean.getShowLikeChange();

        if ((self || isPunchline) && !TextUtils.isEmpty(baseDanmaku.getTextValue())) {
            // The rhyme slot is the trailing space just before the like slot, two characters
            // before the count; ss is replaced because a simple rhyme removes that slot and
            // shortens the string.
            int insertStart = ss.length() - cachedLength.length() - 2;
            int insertEnd = ss.length() - cachedLength.length() - 1;
            ss = buildRhymeSpans(baseDanmaku, offset, ss, insertStart, insertEnd, true);
        } else {

            // The click icon is only added when no rhyme icon was built, and relies on the leading
            // space added for repaint text at index 0.
            if (needrepaint && updateIcon != null) {
                applyClickSpan(ss, updateIcon, baseDanmaku);
            }
        }

        // The background is applied after the rhyme step so it covers the final string length.
        applyBulletBackground(baseDanmaku, ss);

        // The highlight runs last, on whatever string the rhyme step returned.
        if (needHighlight) {
            applyHighlight(baseDanmaku, ss, start, end);
        }
        return ss;
    }

    /**
     * 构建设置图标变化的ClickableSpan
     *
     * @param baseDanmaku        弹幕
     * @param updateIconListener 监听器
     * @return SpannableString
     */
    public static SpannableString buildClickableText(BaseDanmaku baseDanmaku, ClickableSpan updateIconListener) {
        String content;
        if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
            content = baseDanmaku.charText.toString();
        } else {
            content = baseDanmaku.getRawText();
        }
        // The leading space is the slot for both the image from getStyleResId and the click
        // listener, so a tap on the icon reaches updateIconListener.
        content = " " + content;

        SpannableString builder = new SpannableString(content);
        Padding padding = new Padding(0, DensityUtils.dpToPx(6), DensityUtils.dpToPx(5), DensityUtils.dpToPx(6));
        int backIconResId = getStyleResId(baseDanmaku);
        BulletImageSpan bulletImageSpan = new BulletImageSpan(QyContext.getAppContext(), backIconResId);
        bulletImageSpan.setPadding(padding);
        builder.setSpan(bulletImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(updateIconListener, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 是否是简单颜色搭配
     *
     * @param rhyme String
     * @return boolean
     */
    public static boolean isSimpleRhyme(String rhyme) {
        // Decides whether a rhyme can be shown without its icon: null or empty input is not
        // simple, and data missing ranges or content counts as simple.
        if (TextUtils.isEmpty(rhyme)) {
            return false;
        }

        // isSimple starts true, so a JSONException thrown after that point, including on malformed
        // input, leaves the result true.
        boolean isSimple = true;
        try {
            JSONObject rhymeObject = new JSONObject(rhyme);
            JSONArray rhymeArray = rhymeObject.optJSONArray("rhymeResults");
            // More than one entry in rhymeResults is never simple.
            if (rhymeArray != null && rhymeArray.length() > 1) {
                return false;
            }
            JSONArray originRanges = rhymeObject.optJSONArray("originRange");
            String originContent = rhymeObject.optString("originContent", "");
            String rhymeContent = rhymeObject.optString("rhymeContent", "");
            JSONArray hitRange = rhymeObject.optJSONArray("hitRange");
            // With exactly one result, its own hitRange replaces the top-level one.
            if (rhymeArray != null && rhymeArray.length() > 0) {
                JSONObject jsonObject = rhymeArray.optJSONObject(0);
                hitRange = jsonObject.optJSONArray("hitRange");
            }
            if (originRanges == null || originRanges.length() <= 0 || hitRange == null || hitRange.length() <= 0 || TextUtils.isEmpty(originContent) ||
                    TextUtils.isEmpty(rhymeContent)) {
                return isSimple;
            }
            String color = null;
            // Ranges come as (start, length) pairs and a trailing odd value is ignored; each
            // substring of originContent must equal the one before, e.g. "abab" with ranges
            // [0,2,2,2] gives "ab" and "ab", which match.
            for (int i = 0; i < originRanges.length() - 1; i += 2) {
                int start = originRanges.optInt(i);
                int range = originRanges.optInt(i + 1);
                String colorNow;
                if (start + range <= originContent.length()) {
                    colorNow = originContent.substring(start, start + range);
                    if (color != null && !color.equals(colorNow)) {
                        isSimple = false;
                        break;
                    }
                    color = colorNow;
                }
            }

            // The hit substrings of rhymeContent must also equal the last origin substring, so
            // every compared piece must be the same text; a range running past the content's end
            // is skipped and does not count against it.
            for (int i = 0; i < hitRange.length() - 1 && isSimple; i += 2) {
                int start = hitRange.optInt(i);
                int range = hitRange.optInt(i + 1);
                if (start + range <= rhymeContent.length()) {
                    String colorNow = rhymeContent.substring(start, start + range);
                    if (color != null && !color.equals(colorNow)) {
                        return false;
                    }
                    color = colorNow;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSimple;
    }


    /**
     * Paint code 87 maps to the volume icon, 88 to the close icon and every other code to the back
     * icon.
     */
    public static int getStyleResId(BaseDanmaku baseDanmaku) {
        int backIconResId = DrawableIds.backIconId;
        switch (baseDanmaku.getPaintCode()) {
            case 87:
                backIconResId = DrawableIds.volumeIconId;
                break;
            case 88:
                backIconResId = DrawableIds.closeIconId;
                break;
        }
        return backIconResId;
    }

    /**
     * icon
     *
     * @param builder RichTextBuilder
     * @param url     图标地址
     */
    private static void applyIcon(RichTextBuilder builder, String url) {
        builder.addImage(url, 0, 0, 0, 0, 0, null, false, 0);
    }

    /**
     * 构建tag相关的Icon
     *
     * @param baseDanmaku 弹幕
     * @param builder     RichTextBuilder
     * @param showPunch   显示punch
     */
    private static void applyTagSpan(BaseDanmaku baseDanmaku, RichTextBuilder builder, boolean showPunch) {
        // The letter-X case takes precedence and adds no tag; the layer checks then pick bubble,
        // logo tag, grass tag or flowing icon, in that order.
        if (DanmakuUtils.isLetterX(baseDanmaku)) {
            //不显示tag
        } else if (DanmakuTypes.isTagType(baseDanmaku.layer)) {
            applyBubbleStyle(builder, baseDanmaku.getDanmakuKey(), baseDanmaku.getBgColorIndex());
        } else if (DanmakuTypes.isLogoType(baseDanmaku.layer)) {
            applyTagStyle(builder, baseDanmaku.getDanmakuKey());
            // The logo prefix plus one more character (its ':' in "prefix: ") gets the logo text
            // color; with a null prefix only the first character is colored.
            int logoColor = QyContext.getAppContext().getResources().getColor(ColorResIds.logoTextColor);
            int logoStart = 0;
            if (baseDanmaku.getEncodedContent() != null) {
                logoStart = baseDanmaku.getEncodedContent().length() + logoStart;
            }
            logoStart++;
            builder.addColorSpan(logoColor, 0, logoStart);
        } else if (DanmakuTypes.isGrassType(baseDanmaku.layer)) {
            // The grass tag color comes from getSourceTag() and is used both for the tag image and
            // for the prefix text, which is colored the same way as the logo prefix.
            int color = ColorUtils2.parseColor(baseDanmaku.getSourceTag());
            applyColoredTag(builder, baseDanmaku.getDanmakuKey(), color);
            //Grass标签
            int grassStart = 0;
            if (baseDanmaku.getEncodedContent() != null) {
                grassStart = baseDanmaku.getEncodedContent().length() + grassStart;
            }
            int grassColor = color;
            grassStart++;
            builder.addColorSpan(grassColor, 0, grassStart);
        } else if (DanmakuUtils.isFlowing(baseDanmaku)) {
            String url = showPunch ? "http://static.cdn.example/app/barrage/legend_punchline_v3@3x.png"
                    : "http://static.cdn.example/app/barrage/dm_legend_left_tag1@2x.png";
            // Outside punchline mode, a RhymeDanmaku with a score that is neither empty nor "0"
            // uses its own tag icon URL instead of the default.
            if (!showPunch && baseDanmaku instanceof RhymeDanmaku) {
                RhymeDanmaku rhymeDanmaku = (RhymeDanmaku) baseDanmaku;
                String score = rhymeDanmaku.getScore();
                if (!TextUtils.isEmpty(score) && !"0".equals(score)) {
                    url = rhymeDanmaku.getTagIconUrl();
                }
            }
            applyIcon(builder, url);
        }
    }

    /**
     * 点击图标监听器
     *
     * @param span        SpannableString
     * @param updateIcon  监听器
     * @param baseDanmaku 弹幕
     */
    private static void applyClickSpan(SpannableString span, ClickableSpan updateIcon, BaseDanmaku baseDanmaku) {
        // Puts the icon from getStyleResId and the click listener together on the first character,
        // which the caller must have reserved as a space.
        Padding padding = new Padding(0, DensityUtils.dpToPx(6), DensityUtils.dpToPx(5), DensityUtils.dpToPx(6));
        int backIconResId = getStyleResId(baseDanmaku);
        BulletImageSpan bulletImageSpan = new BulletImageSpan(QyContext.getAppContext(), backIconResId);
        bulletImageSpan.setPadding(padding);
        span.setSpan(bulletImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(updateIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * start is an index into ss and end is a length; nothing happens when the length is zero or
     * the range runs past the string.
     */
    private static void applyHighlight(BaseDanmaku baseDanmaku, SpannableString ss, int start, int end) {
        //高亮文字并在其后加图标
        if (end != 0 && end <= ss.length() && start + end <= ss.length()) {
            // The same white text on black outline paint style as the search highlight is set, so
            // the colored range is readable.
            if (baseDanmaku.hasPaint()) {
                baseDanmaku.setPaintStyle(new TextStyle(Color.WHITE, Color.WHITE, Color.BLACK));
            }
            int color = QyContext.getAppContext().getResources().getColor(DimenIds.smallDimenId);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ss.setSpan(span, start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            Padding padding = new Padding(DensityUtils.dpToPx(-2), DensityUtils.dpToPx(2), DensityUtils.dpToPx(5), DensityUtils
                    .dpToPx(18));
            // The search icon goes on the character right after the range, the space inserted by
            // the caller, and is skipped when no such character exists.
            if (start + end + 1 <= ss.length()) {
                BulletImageSpan imageSpan = new BulletImageSpan(QyContext.getAppContext(),
                        "https://static.cdn.example/app/barrage/dm_grass_search.png", padding);
                ss.setSpan(imageSpan, start + end, start + end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Adds a tag image with a solid fill, both gradient stops being the given color, plus a play
     * icon, using the same rectangles and sizes as applyTagStyle.
     */
    private static void applyColoredTag(RichTextBuilder builder, String url, int color) {
        Padding grassPadding = new Padding(0, 0,
                DensityUtils.dpToPxInt(QyContext.getAppContext(), 6), 0);
        Rect grassPadRect = new Rect(4, 0, 66, 62);
        Rect playRect = new Rect(38, 36, 66, 62);
        int res = DrawableIds.playIconId;
        int[] gradient = {color, color};
        builder.addImage(url, grassPadding, DensityUtils.dpToPxInt(QyContext.getAppContext(), 1.5f),
                gradient, true, 0, res, 70, 62, grassPadRect, playRect);
    }

    /**
     * Parses the rhyme JSON, colors origin ranges and hit ranges green, builds a single or multi
     * rhyme bitmap and places it on insertStart..insertEnd, returning ss itself except on the
     * simple-rhyme path.
     */
    public static SpannableString buildRhymeSpans(BaseDanmaku baseDanmaku, int offset,
                                                  SpannableString ss, int insertStart, int insertEnd, boolean checkSimple) {
        Padding paddingPicture = new Padding(DisplayUtil.dipToPxAppContext(3),
                DisplayUtil.dipToPxAppContext(6),
                DisplayUtil.dipToPxAppContext(3),
                DisplayUtil.dipToPxAppContext(6));

        // A new RhymeIcon2 is made per call, so no bean state carries over between danmaku.
        RhymeIcon2 icon = new RhymeIcon2(QyContext.getAppContext());
        String rhymeValue = baseDanmaku.getTextValue();

        // 1.判断是不是简单颜色搭配
        if (checkSimple && isSimpleRhyme(baseDanmaku.getTextValue())) {
            // For a simple rhyme, no icon is drawn and only the placeholder insertStart..insertEnd
            // is removed, so callers must use the returned string. Text after the placeholder,
            // such as the like placeholder and the count in buildStyledText, is kept.
            return new SpannableString(TextUtils.concat(ss.subSequence(0, insertStart),
                    ss.subSequence(insertEnd, ss.length())));
        } else {
            try {
                JSONObject rhymeObject = new JSONObject(rhymeValue);
                JSONArray rhymeArray = rhymeObject.optJSONArray("rhymeResults");
                JSONArray hitRangeArray = rhymeObject.optJSONArray("hitRange");
                JSONArray originRanges = rhymeObject.optJSONArray("originRange");
                String rhymeText = rhymeObject.optString("rhymeContent", "");
                String rhymeRawText;
                if (TextUtils.isEmpty(baseDanmaku.getRawText())) {
                    rhymeRawText = baseDanmaku.charText.toString();
                } else {
                    rhymeRawText = baseDanmaku.getRawText();
                }
                // Hit ranges are relative to rhymeContent, so its position inside the raw text is
                // found first; if it is not found, hit highlighting is skipped but origin
                // highlighting still runs.
                int rhymeTextStart = rhymeRawText.indexOf(rhymeText);

                // 原始句高亮
                if (originRanges != null && !DanmakuTypes.isLogoType(baseDanmaku.layer)) {
                    for (int k = 0; k < originRanges.length(); k = k + 2) {
                        long tmpStart1 = originRanges.optLong(k);
                        long tmpRange1 = originRanges.optLong(k + 1);
                        // Origin ranges are (start, length) pairs shifted by offset; with offset 6
                        // the pair [2,3] colors 8..11. Logo layers get no highlights at all.
                        int start = (int) tmpStart1 + offset;
                        int end = (int) (start + tmpRange1);
                        if (end <= ss.length()) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor
                                    ("#0ED172"));
                            ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                //如果是多押结构
                Bitmap bitmap;
                // A non-empty rhymeResults array means several rhymes: each entry adds its own hit
                // highlights and one bean, and the list feeds createRhymeBitmap.
                if ((rhymeArray != null) && rhymeArray.length() > 0) {
                    List<RhymeBean> rhymeBeanList = new ArrayList<>();
                    for (int i = 0; i < rhymeArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) rhymeArray.get(i);
                        JSONArray hitRangeArray2 = jsonObject.optJSONArray("hitRange");
                        if (hitRangeArray2 != null && rhymeTextStart != -1 && !DanmakuTypes.isLogoType(baseDanmaku.layer)) {
                            for (int j = 0; j < hitRangeArray2.length(); j = j + 2) {
                                long tmpStart2 = hitRangeArray2.optLong(j);
                                long tmpRange2 = hitRangeArray2.optLong(j + 1);
                                //高亮
                                int start = rhymeTextStart + (int) tmpStart2 + offset;
                                int end = (int) (start + tmpRange2);
                                if (end <= ss.length()) {
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor
                                            ("#0ED172"));
                                    ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        int type = jsonObject.optInt("type", 0);
                        // Missing fields fall back to type 0, rhymeType 1, rhymeTimes 0 and no
                        // jump.
                        int impression = jsonObject.optInt("rhymeType", 1);
                        int rhymeTimes = jsonObject.optInt("rhymeTimes", 0);
                        boolean hasJump = jsonObject.optBoolean("hasJump", false);

                        RhymeBean rhymeBean = new RhymeBean();
                        rhymeBean.setType(type);
                        rhymeBean.setmRhymeTimes(rhymeTimes);
                        rhymeBean.setmRhymeType(impression);
                        rhymeBean.setHasJump(hasJump);

                        rhymeBeanList.add(rhymeBean);
                    }

                    //多押调用
                    icon.setRhymeBean(rhymeBeanList);
                    bitmap = icon.createRhymeBitmap();
                } else {
                    // 命中部分高亮
                    if (hitRangeArray != null && rhymeTextStart != -1 && !DanmakuTypes.isLogoType(baseDanmaku.layer)) {
                        for (int i = 0; i < hitRangeArray.length(); i = i + 2) {
                            long tmpStart2 = hitRangeArray.optLong(i);
                            long tmpRange2 = hitRangeArray.optLong(i + 1);
                            int start = rhymeTextStart + (int) tmpStart2 + offset;
                            int end = (int) (start + tmpRange2);
                            if (end <= ss.length()) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor
                                        ("#0ED172"));
                                ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    int type = rhymeObject.optInt("type", 0);
                    int impression = rhymeObject.optInt("rhymeType", 1);
                    int rhymeTimes = rhymeObject.optInt("rhymeTimes", 0);

                    RhymeBean rhymeBean = new RhymeBean();
                    rhymeBean.setType(type);
                    rhymeBean.setmRhymeTimes(rhymeTimes);
                    rhymeBean.setmRhymeType(impression);

                    //单押调用
                    icon.setRhymeBean(rhymeBean);
                    bitmap = icon.createSingleRhymeBitmap();
                }
                if (bitmap != null) {
                    // The bitmap is kept on the danmaku as well as drawn in the placeholder slot.
                    baseDanmaku.setBitmap(bitmap);

                    ss.setSpan(new BulletImageSpan
                            (QyContext.getAppContext(), bitmap, paddingPicture), insertStart, insertEnd,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return ss;
                }


            } catch (JSONException e) {
                // On a JSONException, and also when no bitmap is made, ss keeps any highlights
                // already set and its placeholder space stays in place.
                e.printStackTrace();
            }
        }
        return ss;
    }

    /**
     * 弹幕圆角矩形气泡
     *
     * @param builder   RichTextBuilder
     * @param bgIconUrl 背景图标地址
     * @param bgIndex   背景index
     */
    private static void applyBubbleStyle(RichTextBuilder builder, String bgIconUrl, int bgIndex) {
        // Every bubble uses 5dp padding at the sides and 7dp at top and bottom.
        int padLeft = DensityUtils.dpToPxInt(QyContext.getAppContext(), 5);
        int padTop = DensityUtils.dpToPxInt(QyContext.getAppContext(), 7);
        int padRight = DensityUtils.dpToPxInt(QyContext.getAppContext(), 5);
        int padBottom = DensityUtils.dpToPxInt(QyContext.getAppContext(), 7);
        // Background index 5 and above uses the cast drawable, 1 to 4 a two-color gradient from
        // resources with a 1.5dp value, and 0 or below a plain image.
        if (bgIndex >= 5) {
            builder.addImage(bgIconUrl, DrawableIds.castIconId, true
                    , padLeft, padTop, padRight, padBottom, 0);
        } else if (bgIndex > 0) {
            int[] gradient = {QyContext.getAppContext().getResources().getColor(DimenIds.marginId),
                    QyContext.getAppContext().getResources().getColor(DimenIds.paddingId)};
            builder.addImage(bgIconUrl, padLeft, padTop, padRight, padBottom, DensityUtils.dpToPxInt(QyContext
                            .getAppContext(),
                    1.5f), gradient, true,
                    0);
        } else {
            builder.addImage(bgIconUrl, padLeft, padTop, padRight, padBottom, 0, null, true,
                    0);
        }
    }

    /**
     * 设置信息流标签图标样式
     *
     * @param builder RichTextBuilder
     * @param url     图标地址
     */
    private static void applyTagStyle(RichTextBuilder builder, String url) {
        // Same layout as applyColoredTag, but the fill color comes from the logo tag color
        // resource instead of a parameter.
        Padding padding = new Padding(0, 0,
                DensityUtils.dpToPx(6), 0);
        Rect padRect = new Rect(4, 0, 66, 62);
        Rect playRect = new Rect(38, 36, 66, 62);
        int res = DrawableIds.playIconId;
        int startColor = QyContext.getAppContext().getResources().getColor(ColorResIds.logoTagColor);
        int[] gradient = {startColor, startColor};
        builder.addImage(url, padding, DensityUtils.dpToPxInt(QyContext.getAppContext(), 1.5f), gradient,
                true,
                0, res, 70, 62, padRect, playRect);
    }
}
