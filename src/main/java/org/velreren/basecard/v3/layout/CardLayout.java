/*
 * Holds one card's row layout as a list of CardRow entries that can be filled lazily. A
 * CardLayoutContext attached through setCardLayoutContext is visited the first time getRowList or
 * setDynamic runs, and that visit appends parsed rows to rowList. The hasInitContext flag limits
 * this to once per instance. The context keeps its own flag, so the rows it appends through
 * getRowList do not start the parse again. Without an attached context, checkInit only marks the
 * layout as initialised.
 */
package org.velreren.basecard.v3.layout;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.unit.RatioValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;

public class CardLayout implements Serializable {



    /**
     * Mapped to the rows key by Gson. It starts as an empty list so that rows parsed lazily can be
     * appended to it directly.
     */
    @SerializedName("rows")
    List<CardRow> rowList = new ArrayList<>();


    /**
     * Transient, so it is not serialized. Parsing sets it to true when any row carries a non-empty
     * layout name.
     */
    transient boolean isDynamic = false;

    private transient CardLayoutContext mCardLayoutContext;

    /**
     * Set before the context visit runs, so a visit that calls back into getRowList or setDynamic
     * returns at once instead of recursing.
     */
    private boolean hasInitContext;

    public static class CardRow implements Serializable {
        public static final String COUNT_N = "N";

        String block_count;
        @Deprecated
        public String row_margin_style;

        //row gap
        String block_gap_style;

        String layout_name;
        String ratio;

        String repeat;

        /**
         * Transient, like rowType and ratioList. These fields are absent after deserialization and
         * hold only values assigned at runtime.
         */
        transient boolean isAverage = false;


        //每一行布局的类型
        transient public RowModelType rowType;

        transient List<RatioValue> ratioList;

        public String getBlockCount() {
            return block_count;
        }

        public String getRowMarginStyle() {
            return row_margin_style;
        }

        public String getBlockGapStyle() {
            return block_gap_style;
        }

        public String getLayoutName() {
            return layout_name;
        }

        public String getRatio() {
            return ratio;
        }

        public String getRepeat() {
            return repeat;
        }

        public boolean isAverage() {
            return isAverage;
        }

        public void setAverage(boolean average) {
            isAverage = average;
        }

        public void setBlockCount(String block_count) {
            this.block_count = block_count;
        }

        public void setRowMarginStyle(String row_margin_style) {
            this.row_margin_style = row_margin_style;
        }

        public void setBlockGapStyle(String block_gap_style) {
            this.block_gap_style = block_gap_style;
        }

        public void setLayoutName(String layout_name) {
            this.layout_name = layout_name;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public List<RatioValue> getRatioList() {
            return ratioList;
        }

        public void setRatioList(List<RatioValue> ratioList) {
            this.ratioList = ratioList;
        }
    }

    private void checkInit() {
        if (hasInitContext) {
            return;
        }
        hasInitContext = true;
        // A null context is allowed; the layout then keeps whatever rows were set or deserialized.
        if (mCardLayoutContext != null) {
            mCardLayoutContext.visit();
        }
    }

    public List<CardRow> getRowList() {
        checkInit();
        return rowList;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setCardLayoutContext(CardLayoutContext cardLayoutContext) {
        mCardLayoutContext = cardLayoutContext;
    }

    public void setDynamic(boolean dynamic) {
        checkInit();
        isDynamic = dynamic;
    }

    /**
     * Replaces the list without starting the lazy visit. A later getRowList still runs the context
     * once if it has not run yet.
     */
    public void setRowList(List<CardRow> rowList) {
        this.rowList = rowList;
    }


}
