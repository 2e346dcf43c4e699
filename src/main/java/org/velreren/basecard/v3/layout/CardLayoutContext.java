/*
 * Converts the raw map of one layout into CardRow objects and appends them to the owning
 * CardLayout. Setting hasVisitContent before any work makes this run once per context. Each map in
 * the rows list yields one row with rowType BODY. Its string fields are copied only when present,
 * and the row goes to LayoutUtils.reParseLayoutCardRow with the theme before it is added.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.velreren.qyui.style.theme.Theme;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.constant.RowModelType;

public class CardLayoutContext {


    private Map<String, Object> layoutValueMap;

    private Theme mTheme;
    private CardLayout mCardLayout;

    private boolean hasVisitContent;

    public CardLayoutContext(Map<String, Object> layoutValueMap, Theme theme, CardLayout cardLayout) {
        this.layoutValueMap = layoutValueMap;
        mTheme = theme;
        mCardLayout = cardLayout;
    }


    public void setCardLayout(CardLayout cardLayout) {
        mCardLayout = cardLayout;
    }

    public void setLayoutValueMap(Map<String, Object> layoutValueMap) {
        this.layoutValueMap = layoutValueMap;
    }

    public void setTheme(Theme theme) {
        mTheme = theme;
    }

    public void visit() {
        if (hasVisitContent) {
            return;
        }
        // Marked before the loop because getRowList and setDynamic below call back into this
        // method through CardLayout.checkInit. The flag makes that re-entry return at once.
        hasVisitContent = true;
        List<Map<String, Object>> rowList = (List<Map<String, Object>>) layoutValueMap.get("rows");
        if (rowList != null) {
            int size = rowList.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> rowMap = rowList.get(i);
                CardLayout.CardRow row = new CardLayout.CardRow();
                // Interned so that rows with the same count string share one instance. A missing
                // key leaves the field null.
                String block_count = (String) rowMap.get("block_count");
                if (block_count != null) {
                    String data = block_count.intern();
                    row.setBlockCount(data);
                }
                String row_margin_style = (String) rowMap.get("row_margin_style");
                if (row_margin_style != null) {
                    row.setRowMarginStyle(row_margin_style);
                }
                String block_gap_style = (String) rowMap.get("block_gap_style");
                if (block_gap_style != null) {
                    row.setBlockGapStyle(block_gap_style);
                }
                String layout_name = (String) rowMap.get("layout_name");
                // Any row with a non-empty layout_name makes the whole card dynamic. An empty
                // string is still stored as the layout name but does not set the flag.
                if (!TextUtils.isEmpty(layout_name)) {
                    mCardLayout.setDynamic(true);
                }
                if (layout_name != null) {
                    row.setLayoutName(layout_name);
                }


                String repeat = (String) rowMap.get("repeat");
                if (repeat != null) {
                    row.setRepeat(repeat);
                }
                String ratio = (String) rowMap.get("ratio");
                if (ratio != null) {
                    row.setRatio(ratio);
                }
                row.rowType = RowModelType.BODY;
                // Called after every raw field is set, so the reparse works on the complete row
                // before it joins the list.
                LayoutUtils.reParseLayoutCardRow(mTheme, row);
                mCardLayout.getRowList().add(row);
            }
        }
    }
}
