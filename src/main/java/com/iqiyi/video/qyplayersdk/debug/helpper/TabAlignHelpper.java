package com.iqiyi.video.qyplayersdk.debug.helpper;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TabStopSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines up the tab-separated columns of a debug text: every column starts where the widest cell
 * of the column before it ends (plus a small gap), measured with the text size of the view that
 * shows it.
 */
public class TabAlignHelpper {

    /** Gap between columns, in pixels of text width of this many spaces. */
    private static final String COLUMN_GAP = "  ";

    private Paint mPaint = new Paint();

    public void setTextSize(float textSizePx) {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setTextSize(textSizePx);
    }

    /** The text with tab stops at the column starts; text without tabs is returned as it is. */
    public SpannableString buildRalriTiaSpannable(String message) {
        String text = message == null ? "" : message;
        SpannableString span = new SpannableString(text);
        if (mPaint == null || text.indexOf('\t') < 0) {
            return span;
        }
        List<Float> columnWidths = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            String[] cells = line.split("\t", -1);
            for (int i = 0; i < cells.length - 1; i++) {
                float width = mPaint.measureText(cells[i] + COLUMN_GAP);
                if (i < columnWidths.size()) {
                    columnWidths.set(i, Math.max(columnWidths.get(i), width));
                } else {
                    columnWidths.add(width);
                }
            }
        }
        float stop = 0;
        for (Float width : columnWidths) {
            stop += width;
            span.setSpan(new TabStopSpan.Standard((int) Math.ceil(stop)), 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    /** Drops the measuring paint; a later use creates a new one at the default size. */
    public void recycle() {
        mPaint = null;
    }
}
