/*
 * Fills one BaseDanmaku from key/value pairs of a single entry, calling parseValue once per field.
 * Keys the main switch does not handle go to applyField, which stores them on a DanmakuExtra
 * attached to the danmaku. The "bulletInfo" key closes the entry: it is added to the collector
 * unless an earlier contentType or GPhone field flagged it, and then the callback's onTagEnd is
 * called. Entries dropped by the version check are counted in the shared filterCounts map under
 * "versionFilter". Text fields pass through unescape. Numeric fields use parseInt or parseLong,
 * and some are skipped when empty.
 */
package app.danmaku.parse;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.danmaku2.DanmakuUtils;
import app.log3.DanmakuLog;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuExtra;
import danmaku.render.VersionThreshold;
import handler.ParserCallback;
import handler.TagHandler;
import settings.SettingManager;
import types.DanmakuTypes;

public class DanmakuTagParser extends TagHandler<StandardDanmakuLoader.Collector> {
    private static final String TAG = "a";
    /**
     * The single entry being built; every key writes into this object.
     */
    private BaseDanmaku danmaku;
    /**
     * Shared with the caller, which can read the per-filter drop counts.
     */
    private HashMap<String, Integer> filterCounts;

    /**
     * Applied in list order, each on the previous output, so "&amp;" is decoded before the other
     * three.
     */
    private static final List<Pair<String, String>> replacements;

    static {
        replacements = new ArrayList<>();
        replacements.add(new Pair<>("&amp;", "&"));
        replacements.add(new Pair<>("&quot;", "\""));
        replacements.add(new Pair<>("&gt;", ">"));
        replacements.add(new Pair<>("&lt;", "<"));
    }

    public DanmakuTagParser(ParserCallback callback, StandardDanmakuLoader.Collector tag,
                            BaseDanmaku danmaku, HashMap<String, Integer> filterCounts) {
        super(callback, tag);
        this.danmaku = danmaku;
        this.filterCounts = filterCounts;
    }

    /**
     * replaceAll takes its first argument as a regex, but the four patterns hold only letters, &
     * and ;, so they match literally. Because of the order, "&amp;lt;" becomes "&lt;" and then
     * "<".
     */
    private String unescape(String source) {
        for (Pair<String, String> p : replacements) {
            if (source.contains(p.first)) {
                source = source.replaceAll(p.first, p.second);
            }
        }
        return source;
    }

    @Override
    public void parseValue(String key, StringBuffer value) {
        switch (key) {
            // For example "ff0000" parses to 0xff0000 and becomes 0xffff0000 before adjustColor.
            case "color":
                // hex RGB value, forced to full opacity
                danmaku.setPaintStyle(SettingManager.getInstance().adjustColor(
                        Integer.parseInt(value.toString(), 16) | 0xff000000));
                danmaku.displayHeight = 0x99000000;
                break;
            // Closes the entry, so the filter flags only take effect if contentType and GPhone
            // came earlier in the same entry.
            case "bulletInfo":
                if (!danmaku.isBlockable && !danmaku.isSpecial) {
                    getTarget().addDanmaku(danmaku);
                }
                getCallback().onTagEnd();
                break;
            case "avatarId":
                danmaku.category = Integer.parseInt(value.toString());
                break;
            case "avatarVipLevel":
                danmaku.setBgColorIndex(Integer.parseInt(value.toString()));
                break;
            case "senderAvatar":
                danmaku.setCachedText(value.toString());
                break;
            case "likeCount":
                danmaku.setPriority(Integer.parseInt(value.toString()));
                break;
            case "showTime":
                // Seconds to milliseconds: "12" becomes 12000.
                danmaku.setStartTime(Long.parseLong(value.toString()) * 1000L);
                break;
            case "contentType":
                // 不显示弹幕
                danmaku.layer = Integer.parseInt(value.toString());
                // An unsupported layer sets isSpecial, which keeps the entry out of the collector
                // at bulletInfo.
                danmaku.isSpecial = !DanmakuTypes.isSupported(danmaku.layer);
                if (danmaku.isSpecial) {
                    DanmakuLog.debug(TAG, " type filtered, danmaku:%s", danmaku);
                }
                break;
            case "GPhone":
                // When the version check returns true nothing happens; otherwise the entry is
                // marked blockable, kept out at bulletInfo, and counted.
                if (VersionThreshold.isOlderThanLatest(value.toString())) {
                    break;
                }
                danmaku.isBlockable = true;
                DanmakuLog.debug(TAG, " version filtered, danmaku:%s", danmaku);

                // count danmaku dropped by the version filter
                int times[] = new int[1];
                times[0] = 1;

                // The first filtered entry stores 1; the next reads 1 and stores 2.
                if (filterCounts.containsKey("versionFilter")) {
                    times[0] += filterCounts.get("versionFilter");
                }
                filterCounts.put("versionFilter", times[0]);
                break;
            case "contentId":
                danmaku.setSummaryText(unescape(value.toString()));
                break;
            case "name":
                danmaku.setContent(value.toString());
                break;
            case "content":
                String text = unescape(value.toString());
                danmaku.setRawText(text);
                danmaku.charText = text;
                // Visibility depends on whether the unescaped text passes
                // DanmakuUtils.hasValidChar.
                danmaku.setVisible(DanmakuUtils.hasValidChar(text));
                break;
            case "parentId":
                danmaku.setInfoText(unescape(value.toString()));
                break;
            case "uid":
                danmaku.setOverlayInfo(value.toString());
                break;
            case "mentionedTitle":
                danmaku.setOverlaySummary(unescape(value.toString()));
                break;
            case "anchorId":
                danmaku.summary = value.toString();
                break;
            case "mentionedTvid":
                danmaku.setSourceText(unescape(value.toString()));
                break;
            case "subType":
                danmaku.setPaintCode(Integer.parseInt(value.toString()));
                break;
            case "emotionType":
                // An empty value leaves the earlier size unset, where parseInt would otherwise
                // throw NumberFormatException.
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.size = Integer.parseInt(value.toString());
                }
                break;
            case "legendaryEvent":
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.setWidth(Integer.parseInt(value.toString()));
                }
                break;
            case "legendaryWord":
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.setText(value.toString());
                }
                break;
            case "icon":
                danmaku.setTextKey(value.toString());
                break;
            case "desc":
                danmaku.setLinkName(value.toString());
                break;
            case "specialEffectType":
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.count = Integer.parseInt(value.toString());
                }
                break;
            case "variableEffectId":
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.setIndex(Integer.parseInt(value.toString()));
                }
                break;
            case "grossType":
                danmaku.setThumbUrl(value.toString());
                break;
            case "rhymeHits":
                if (!TextUtils.isEmpty(value.toString())) {
                    danmaku.rawText = value.toString();
                }
                break;
            case "picL":
                danmaku.setIdentifier(value.toString());
                break;
            case "starPicture":
                //明星图片
                danmaku.setImageUrl(value.toString());
                break;
            case "starNickname":
                //明星昵称
                danmaku.setSourceTagValue(value.toString());
                break;
            case "nameColor":
                //用户昵称颜色
                danmaku.setSourceTag(value.toString());
                break;
            case "votePicture":
                danmaku.setSecondaryText(value.toString());
                break;
            default:
                // Any key not named above is handled by applyField, where unknown keys are ignored
                // apart from the DanmakuExtra being created.
                applyField(key, value);
                break;
        }
    }

    private void applyField(String key, StringBuffer value) {
        // The extra is created on the first unmatched key and reused for the rest of the entry.
        DanmakuExtra extra = (DanmakuExtra) danmaku.getAttachedObject();
        if (extra == null) {
            extra = new DanmakuExtra();
            danmaku.setAttachedObject(extra);
        }

        switch (key) {
            case "src":
                extra.setSrc(Integer.parseInt(value.toString()));
                break;
            case "dissCount":
                extra.setDissCount(Integer.parseInt(value.toString()));
                break;
            case "isShowLikeTest":
                if (!TextUtils.isEmpty(value.toString())) {
                    // Only the exact text "true" gives true; for isShowLikeTest an empty value
                    // leaves the flag unset, while the other flags become false.
                    extra.setShowLikeTest("true".equals(value.toString()));
                }
                break;
            case "isShowLike":
                extra.setShowLike("true".equals(value.toString()));
                break;
            case "plusCount":
                extra.setPlusCount(Integer.parseInt(value.toString()));
                break;
            case "isFirstWaterFall":
                extra.setFirstWaterFall("true".equals(value.toString()));
                break;
            case "halfScreenShow":
                extra.setHalfScreenShow(Integer.parseInt(value.toString()));
                break;
            case "gagResources":
                extra.setGagResources(value.toString());
                break;
            case "spoiler":
                extra.setSpoiler("true".equals(value.toString()));
                break;
            case "scoreLevel":
                extra.setScoreLevel(Integer.parseInt(value.toString()));
                break;
            case "gagEventId":
                // Parsed as long, unlike the int fields above.
                extra.setGagEventId(Long.parseLong(value.toString()));
                break;
        }

        danmaku.setAttachedObject(extra);
    }
}
