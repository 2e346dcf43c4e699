/*
 * Static helpers for danmaku items: collision tests between two items on one view, two ordering
 * comparators, drawing-cache setup, density trimming of a timed list, and many small predicates
 * over text mode, paint code or subtype. Collision checks run isCollision, then
 * isCollidingWithLines, then isCollidingLine, with normalizeType folding mode 8 into mode 1 along
 * the way. No state is kept, so every method works only on its arguments.
 */
package app.danmaku2;

import android.text.TextUtils;

import java.util.regex.Pattern;

import danmaku.model.BaseCanvas;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;
import danmaku.model.DanmakuView2;
import danmaku.model.SystemDanmaku;
import danmaku.model.TypedDanmaku;

import app.danmaku.cache.DanmakuArrayList;
import app.danmaku.cache.DrawingCache;
import app.danmaku.cache.DrawingCacheHolder;

public class DanmakuUtils {

    /**
     * Decides whether other clashes with danmaku. An item whose isCurrentTime() holds never
     * clashes, and an other that starts no later than danmaku always does. Beyond that, only pairs
     * with different default durations or a start gap under currentTime are tested. Modes 5 and 4
     * clash outright, and other modes are tested by measured bounds at nextTime and again at
     * danmaku's end. Example: timeNow 1000 against 1500 with equal durations and currentTime 300
     * gives a gap of 500, so the result is false.
     */
    public static boolean isCollision(DanmakuView2 view, BaseDanmaku danmaku, BaseDanmaku other, long currentTime, long nextTime) {
        int mode = normalizeType(danmaku.getTextMode());
        if (danmaku.isCurrentTime()) {
            return false;
        }
        long timeDiff = other.getTimeNow() - danmaku.getTimeNow();
        // A zero or negative gap counts as a clash without any measuring.
        if (timeDiff <= 0) {
            return true;
        }
        if (danmaku.getDefaultDuration() != other.getDefaultDuration() || Math.abs(timeDiff) < currentTime) {
            // If either side is network-expired, no geometry is measured for the pair.
            if (danmaku.isNetworkExpired() || other.isNetworkExpired()) {
                return false;
            }
            if (mode == 5 || mode == 4 || isCollidingWithLines(view, danmaku, other, nextTime)) {
                return true;
            }
            // The second check measures at the moment danmaku's default duration runs out, so an
            // overlap that appears only near its end is also caught.
            if (isCollidingWithLines(view, danmaku, other, danmaku.getTimeNow() + danmaku.getDefaultDuration())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Orders by getSequenceValue ascending, then by timestamp. Sequence 3 against 5 gives -2, and
     * equal sequences with timestamps 200 and 150 give 50. Equal sequence and timestamp give 0.
     */
    public static int compareByType(BaseDanmaku danmaku0, BaseDanmaku danmaku1) {
        if (danmaku0.getSequenceValue() == danmaku1.getSequenceValue()) {
            return (int) (danmaku0.getTimestamp() - danmaku1.getTimestamp());
        }
        return danmaku0.getSequenceValue() - danmaku1.getSequenceValue();
    }

    /**
     * Reuses cacheHolder when one is given, or allocates a new one. It sizes the holder to the
     * item's cache size rounded up, so 10.2 by 4.5 becomes 11 by 5, and draws the item into the
     * cache canvas at the origin. The view is cast to BaseCanvas for drawing, so it must be one.
     * The holder is returned even when get() yields no cache, in which case nothing is drawn.
     */
    public static DrawingCacheHolder buildDrawingCache(BaseDanmaku danmaku, DanmakuView2 view, DrawingCacheHolder cacheHolder) {
        DrawingCacheHolder result = cacheHolder == null ? new DrawingCacheHolder() : cacheHolder;
        result.prepare((int) Math.ceil(danmaku.cacheWidth), (int) Math.ceil(danmaku.cacheHeight), view.getCacheType(), false);
        DrawingCache cache = result.get();
        if (cache != null) {
            ((BaseCanvas) view).draw(danmaku, cache.canvas, 0.0f, 0.0f, true);
            // Only hardware-accelerated views get the cache updated with the view's size and
            // offsets.
            if (view.isHardwareAccelerated()) {
                cache.update(view.getWidth(), view.getHeight(), view.getOffsetX(), view.getOffsetY());
            }
        }
        return result;
    }

    /**
     * Takes the duration in whole seconds plus maxSize/1000, then divides by maxSize/1000 with
     * truncation. For example, 5000 ms with maxSize 2000 gives (5 + 2) / 2 = 3, and 4000 ms also
     * gives 3. maxSize must be at least 1000 because maxSize / 1000 is the divisor. A non-positive
     * duration gives 1.
     */
    public static int calcDensity(long durationMs, int maxSize) {
        if (durationMs <= 0) {
            return 1;
        }
        return ((int) (durationMs / 1000) + (maxSize / 1000)) / (maxSize / 1000);
    }

    /**
     * Items whose normalized modes differ never collide. In mode 1, which includes mode 8, the
     * test compares index 0 of bounds1 with index 2 of bounds0. In mode 6 it compares index 2 of
     * bounds1 with index 0 of bounds0. Every other mode gives false.
     */
    private static boolean isCollidingLine(int type0, int type1, float[] bounds0, float[] bounds1) {
        int mode = normalizeType(type0);
        if (mode != normalizeType(type1)) {
            return false;
        }
        if (mode == 1) {
            return bounds1[0] < bounds0[2];
        }
        if (mode != 6) {
            return false;
        }
        return bounds1[2] > bounds0[0];
    }

    /**
     * Both items are measured at the same moment. A null measurement from either side counts as no
     * collision.
     */
    private static boolean isCollidingWithLines(DanmakuView2 view, BaseDanmaku danmaku0, BaseDanmaku danmaku1, long currentTime) {
        float[] bounds0 = danmaku0.measure(view, currentTime);
        float[] bounds1 = danmaku1.measure(view, currentTime);
        if (bounds0 == null || bounds1 == null) {
            return false;
        }
        return isCollidingLine(danmaku0.getTextMode(), danmaku1.getTextMode(), bounds0, bounds1);
    }

    /**
     * Mode 8 is treated as mode 1 in every collision comparison, and all other modes pass through
     * unchanged.
     */
    private static int normalizeType(int mode) {
        return mode == 8 ? 1 : mode;
    }

    /**
     * Splits on the two-character sequence slash-n, not on a newline. The -1 limit keeps trailing
     * empty pieces, so "a/nb/n" gives three lines with the last one empty. textLines is set only
     * when there are two or more pieces and is not cleared here, so earlier lines remain when new
     * text has no separator.
     */
    public static void setText(BaseDanmaku danmaku, CharSequence text) {
        danmaku.charText = text;
        if (!TextUtils.isEmpty(text) && text.toString().contains("/n")) {
            String[] lines = String.valueOf(danmaku.charText).split("/n", -1);
            if (lines.length > 1) {
                danmaku.textLines = lines;
            }
        }
    }

    /**
     * Multiplies the area by 4, so a 10 by 20 area gives 800.
     */
    public static int calcCacheSize(int width, int height) {
        return width * height * 4;
    }

    /**
     * Text in one of the two exclusive member colours.
     */
    public static boolean isExclusiveColor(BaseDanmaku danmaku) {
        return danmaku != null && (danmaku.hasShadowColor() || danmaku.hasStrokeColor());
    }

    /**
     * A style of its own from the server: a gradient fill.
     */
    public static boolean hasCustomStyle(BaseDanmaku danmaku) {
        return danmaku != null && danmaku.getPaintStyle() != null && danmaku.getPaintStyle().hasGradient();
    }

    /**
     * An item that carries a link to open when tapped.
     */
    public static boolean isClickable(BaseDanmaku danmaku) {
        return danmaku != null && !android.text.TextUtils.isEmpty(danmaku.getLinkText());
    }

    /**
     * Null counts as not shown. Otherwise the result is true when flagMode is 0 and the text mode
     * is not 8.
     */
    public static boolean isNotShown(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return true;
        }
        return danmaku.flagMode == 0 && danmaku.getTextMode() != 8;
    }

    /**
     * isValidXmlChar answers true for characters outside the XML 1.0 ranges, so this reports
     * whether the text holds at least one such character. Empty or null text gives false.
     */
    public static boolean hasValidChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (char c : text.toCharArray()) {
            if (isValidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only text mode 10 counts, and null gives false.
     */
    public static boolean isFlowing(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 10;
    }

    /**
     * The same reference, including two nulls, returns false before any text is looked at. Shared
     * text references, including two null texts, return true. Otherwise the first text's equals
     * decides, so a String and a StringBuilder holding the same characters compare unequal.
     */
    public static final boolean isTextEqual(BaseDanmaku danmaku0, BaseDanmaku danmaku1) {
        if (danmaku0 == danmaku1) {
            return false;
        }
        CharSequence text0 = danmaku0.charText;
        CharSequence text1 = danmaku1.charText;
        if (text0 == text1) {
            return true;
        }
        return text0 != null && text0.equals(text1);
    }

    // True for characters outside the ranges allowed in XML 1.0 documents.
    public static boolean isValidXmlChar(char ch ) {
        return (ch  == 0 || ch  == '\t' || ch  == '\n' || ch  == '\r' || ((ch  >= ' ' && ch  <= 55295) || ((ch  >= 57344 && ch  <= 65533) || (ch  >= 0x10000 && ch  <= 0x10ffff)))) ? false : true;
    }

    /**
     * Any item with text mode 11 must be a TypedDanmaku, or the cast throws ClassCastException.
     * Subtype 1 is selected here.
     */
    public static boolean isSpecialOne(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 11 && ((TypedDanmaku) danmaku).getType() == 1;
    }

    /**
     * Same cast rule as isSpecialOne, selecting subtype 2.
     */
    public static boolean isSpecialTwo(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 11 && ((TypedDanmaku) danmaku).getType() == 2;
    }

    /**
     * The instanceof test makes null and any non-SystemDanmaku item false, with no cast risk.
     */
    public static boolean isSpecial116(BaseDanmaku danmaku) {
        if ((danmaku instanceof SystemDanmaku) && ((SystemDanmaku) danmaku).getType() == 116) {
            return true;
        }
        return false;
    }

    /**
     * Null gives false. Otherwise only paint code 120 matches.
     */
    public static boolean isLetterX(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getPaintCode() == 120;
    }

    /**
     * Null gives false. Otherwise only paint code 60 matches.
     */
    public static boolean isLessThanChar(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getPaintCode() == 60;
    }

    /**
     * find() looks for the pattern anywhere in the text rather than matching the whole string.
     * Empty or null text gives false without consulting the pattern.
     */
    public static boolean matchesPattern(String text, Pattern pattern) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return pattern.matcher(text).find();
    }

    /**
     * Same cast rule as isSpecialOne, selecting subtype 3.
     */
    public static boolean isSpecialThree(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 11 && ((TypedDanmaku) danmaku).getType() == 3;
    }

    /**
     * Only paint code 222 matches, and null gives false.
     */
    public static boolean isCode222(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getPaintCode() == 222;
    }

    public static boolean isSpaceType(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 8;
    }

    /**
     * Matches 87, 88 and 90 only, so 89 gives false.
     */
    public static boolean isCode87To90(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        int code = danmaku.getPaintCode();
        return code == 87 || code == 88 || code == 90;
    }

    public static boolean isType12(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 12;
    }

    /**
     * Any item with text mode 8 that reaches the cast must be a SystemDanmaku.
     */
    public static boolean isSpecial105(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        return danmaku.getTextMode() == 8 && ((SystemDanmaku) danmaku).getType() == 105;
    }

    /**
     * Caps how many items each one-second window, counted from the first timestamp, may hold, and
     * removes the extras from danmakuList in place. A max of 0 empties the list. Example:
     * timestamps from 0 to 3500 give durationSec 3. With max 2 and 10 items, 3 × 2 = 6 is below
     * 10, so the windows starting at 0, 1000 and 2000 are each cut to two items, and items from
     * 3000 on are not examined.
     */
    public static void trimDensity(DanmakuList danmakuList, int max) {
        if (danmakuList == null || danmakuList.isEmpty()) {
            return;
        }
        if (max == 0) {
            danmakuList.clear();
            return;
        }
        long startMs = danmakuList.first().getTimestamp();
        long durationSec = (danmakuList.last().getTimestamp() - startMs) / 1000;
        // Spans shorter than a second are left alone, and so are lists already within max items
        // per second on average.
        if (durationSec <= 0 || durationSec * max >= danmakuList.size()) {
            return;
        }
        DanmakuArrayList newDanmakuList = new DanmakuArrayList();
        newDanmakuList.setCacheEnabled(true);
        // The cast requires danmakuList to be a DanmakuArrayList. Its items feed a second list
        // that serves the range lookups, while removals go to the original list.
        newDanmakuList.setItems(((DanmakuArrayList) danmakuList).items);
        long t = startMs;
        // Each pass takes the next one-second window from the first timestamp. Entries past the
        // first max in a crowded window are removed from danmakuList.
        for (long i = 0; i < durationSec; i++) {
            long t2 = t + 1000;
            DanmakuList danmakuList2 = newDanmakuList.getRange(t, t2);
            if (danmakuList2 != null && danmakuList2.size() > max) {
                DanmakuIterator it = danmakuList2.iterator();
                int size = 0;
                while (it.hasNext()) {
                    BaseDanmaku danmaku = it.next();
                    // The first max items of a window, in iteration order, are kept, and every
                    // later one is removed.
                    if (size >= max) {
                        danmakuList.remove(danmaku);
                    }
                    size++;
                }
            }
            t = t2;
        }
    }

    /**
     * A higher getLineSpacing sorts first: 2.0 against 1.5 gives Float.compare(1.5, 2.0) = -1.
     * Spacings within 1e-6 of each other fall back to ascending timestamp. Equal timestamps give 1
     * rather than 0, so two such items never compare equal.
     */
    public static int compareByScore(BaseDanmaku danmaku0, BaseDanmaku danmaku1) {
        if (Math.abs(danmaku0.getLineSpacing() - danmaku1.getLineSpacing()) < 1.0E-6d) {
            if (danmaku0.getTimestamp() == danmaku1.getTimestamp()) {
                return 1;
            }
            return (int) (danmaku0.getTimestamp() - danmaku1.getTimestamp());
        }
        return Float.compare(danmaku1.getLineSpacing(), danmaku0.getLineSpacing());
    }
}
