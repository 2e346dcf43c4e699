/*
 * Converts the ratio strings of card layout rows into lists of StyleSize widths. A width comes
 * from a literal pixel value, from a bare number read as a percentage, or from the width of a
 * named style class looked up in a theme. reParseLayout walks every row of a CardLayout: it flags
 * the layout dynamic when a row names a layout, tags each row as a body row and hands it to
 * reParseLayoutCardRow. That method splits a colon-separated ratio, resolves each part through
 * parseRatio and records whether all parts are identical. There are two parallel sets of
 * overloads: one reads styles from a StyleThemeHolder, the other from a Theme through
 * getStyleSetV2.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.StyleSize;
import com.velreren.qyui.style.theme.StyleThemeHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.style.Theme;

public class LayoutUtils {
    private static final String TAG = "LayoutUtils";
    /**
     * Matches digits, an optional dot, then more digits, so it needs at least two digits: "50" and
     * "33.3" match, while "5" does not and is treated as a style class name.
     */
    private static final Pattern sDigitsPattern = Pattern.compile("[0-9]{1,}(\\.){0,1}[0-9]{1,}");

    /**
     * Resolves one ratio token. A "px" suffix is parsed as-is, a matching number becomes a
     * percentage, and anything else is a style class whose width is used. A missing class throws
     * in debug builds and falls back to 100% otherwise.
     */
    private static StyleSize parseRatio(StyleThemeHolder styleTheme, String radio) {
        if (radio.endsWith("px")) {
            return StyleSize.fromString(radio);
        }

        Matcher m = sDigitsPattern.matcher(radio);
        if (m.matches()) {
            // A numeric token is read as a percentage, so "50" becomes "50%"; a parsed size that
            // is not positive is replaced by full width.
            radio += "%";
            StyleSize size = StyleSize.fromString(radio);
            if (size.getSize() > 0) {
                return size;
            } else {
                return StyleSize.fromString("100%");
            }
        }

        StyleSet styleSet = null;
        if (styleTheme != null) {
            styleSet = styleTheme.getStyleSet(radio);
        }
        if (styleSet == null) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException("layout Radio class:" + radio + " is not set");
            }
            return StyleSize.fromString("100%");
        }
        return styleSet.getWidth().getAttribute();
    }

    /**
     * Same resolution as the StyleThemeHolder variant, but the class is looked up with
     * Theme.getStyleSetV2.
     */
    private static StyleSize parseRatio(Theme theme, String radio) {
        if (radio.endsWith("px")) {
            return StyleSize.fromString(radio);
        }

        Matcher m = sDigitsPattern.matcher(radio);
        if (m.matches()) {
            radio += "%";
            StyleSize size = StyleSize.fromString(radio);
            if (size.getSize() > 0) {
                return size;
            } else {
                return StyleSize.fromString("100%");
            }
        }

        StyleSet styleSet = null;
        if (theme != null) {
            styleSet = theme.getStyleSetV2(radio);
        }
        if (styleSet == null) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException("layout Radio class:" + radio + " is not set");
            }
            return StyleSize.fromString("100%");
        }
        return styleSet.getWidth().getAttribute();
    }

    @SuppressWarnings("WeakerAccess")
    public static void reParseLayout(Theme theme, CardLayout cardLayout) {
        if (cardLayout == null || cardLayout.getRowList() == null) {
            return;
        }

        for (int i = 0, size = cardLayout.getRowList().size(); i < size; i++) {
            // just iterate the row and parse some fields
            CardLayout.CardRow row = cardLayout.getRowList().get(i);
            // if the current is row is in dynamic css layout, set dynamic true
            if (!TextUtils.isEmpty(row.layout_name)) {
                // One row with a layout_name is enough to flag the whole layout as dynamic; the
                // flag is not cleared here when later rows have none.
                cardLayout.setDynamic(true);
            }

            row.rowType = RowModelType.BODY;
            if (row.getBlockCount() != null) {
                // Interning makes equal block-count strings from different rows share one String
                // instance.
                row.setBlockCount(row.getBlockCount().intern());
            }
            // The Theme overload is chosen here because theme is statically a Theme.
            reParseLayoutCardRow(theme, row);
        }
    }

    /**
     * Fills cardRow.ratioList from cardRow.ratio; an empty ratio returns early and leaves
     * ratioList untouched. For "50:50" the list holds two 50% sizes and the row is marked average;
     * for "30:70" it is not.
     */
    public static void reParseLayoutCardRow(StyleThemeHolder styleTheme, CardLayout.CardRow cardRow) {
        if (TextUtils.isEmpty(cardRow.ratio)) {
            return;
        }
        if (cardRow.ratio.contains(":")) {
            // 分割字符串，并检测是否需要拆解重排
            String[] rs = cardRow.ratio.split(":");
            // A ratio such as ":" splits into an empty array, because split drops trailing empty
            // strings, so nothing is parsed.
            if (CollectionUtils.isEmpty(rs)) {
                return;
            }

            cardRow.ratioList = new ArrayList<>();
            String matchArg = rs[0];// 请求的:之前第一个分隔，以此作为整个列表是否是等长的比较对象
            boolean isAverage = true;
            for (String radio : rs) {
                // 列表中所有元素是否属性均等排版的判断
                if (!matchArg.equals(radio)) {
                    isAverage = false;
                }
                cardRow.ratioList.add(parseRatio(styleTheme, radio));
            }
            // Average holds only when every token equals the first one as a string, so "50:50.0"
            // is not average even though the widths agree.
            cardRow.setAverage(isAverage);
        } else {
            // POJO解析为cardRow添加到list即可
            cardRow.ratioList = new ArrayList<>();
            // Without a colon the whole ratio is one token, and the average flag keeps whatever
            // value it already had.
            cardRow.ratioList.add(parseRatio(styleTheme, cardRow.ratio));
        }
    }

    public static void reParseLayoutCardRow(Theme theme, CardLayout.CardRow cardRow) {
        if (TextUtils.isEmpty(cardRow.ratio)) {
            return;
        }
        if (cardRow.ratio.contains(":")) {
            // 分割字符串，并检测是否需要拆解重排
            String[] rs = cardRow.ratio.split(":");
            if (CollectionUtils.isEmpty(rs)) {
                return;
            }

            cardRow.ratioList = new ArrayList<>();
            String matchArg = rs[0];// 请求的:之前第一个分隔，以此作为整个列表是否是等长的比较对象
            boolean isAverage = true;
            for (String radio : rs) {
                // 列表中所有元素是否属性均等排版的判断
                if (!matchArg.equals(radio)) {
                    isAverage = false;
                }
                cardRow.ratioList.add(parseRatio(theme, radio));
            }
            // Writes the field directly, whereas the StyleThemeHolder overload goes through
            // setAverage.
            cardRow.isAverage = isAverage;
        } else {
            // POJO解析为cardRow添加到list即可
            cardRow.ratioList = new ArrayList<>();
            cardRow.ratioList.add(parseRatio(theme, cardRow.ratio));
        }
    }
}
