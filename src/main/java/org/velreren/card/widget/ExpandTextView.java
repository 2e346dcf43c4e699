/*
 * Shows text cut to minShowLines with a clickable expand label appended. A click on the view shows
 * either the whole text or maxShowLines lines with a close label, whose click collapses the text
 * again. Each fit is measured with a StaticLayout at contentWidth minus padding, so
 * setContentWidth, the labels and the colors belong before setCloseText. setCloseText stores the
 * text in sourceText, which the expand and collapse paths reuse. When a label does not fit on the
 * last allowed line, trimToLines drops characters until text, ellipsis and label fit.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 可展开/收回文本
 */
public class ExpandTextView extends TextView implements View.OnClickListener {
    private SpanClickListener spanClickListener;
    /**
     * -1 means a click expands to the full text; any other value caps the expanded text at that
     * many lines.
     */
    private int maxShowLines = -1;
    /**
     * Lines shown when collapsed; -1 makes setCloseText show the whole text unshortened.
     */
    private int minShowLines = 1;
    /**
     * Built once, on first use, from expandLabel and expandColor, so later changes to those do not
     * reach it.
     */
    private SpannableString expandSpan = null;
    private SpannableString closeSpan = null;
    private String expandLabel = "  展开";
    private String closeLabel = "  收起";
    private int expandColor = Color.BLACK;
    private int closeColor = Color.BLACK;
    private String sourceText;
    /**
     * When true, an expansion capped at maxShowLines also gets the close label.
     */
    private boolean enableClose;
    /**
     * Width the layouts are measured against; 0 until setContentWidth is called.
     */
    private int contentWidth = 0;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    /**
     * Measures content the way this view wraps it: the width minus horizontal padding, plus the
     * view's line spacing on API 16 and up.
     */
    private Layout buildLayout(String content) {
        Layout response;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            response = new StaticLayout(content, getPaint(), contentWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            response = new StaticLayout(content, getPaint(), contentWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return response;
    }

    /**
     * Drops the last character of finalActualName while fileName (candidate, "..." and label)
     * takes more than ln lines, then returns the candidate plus "..."; the caller appends the
     * label span. With ln 2, if "abcdef..." plus the label wraps to a third line, "abcde..." plus
     * the label is tried next. An emptied candidate stops the loop. fromMaxlines picks the close
     * label over the expand label.
     */
    private String trimToLines(int ln, String finalActualName, String fileName, boolean fromMaxlines) {
        String eclipse = "...";
        String strEnd = fromMaxlines ? closeSpan.toString() : expandSpan.toString();
        String suffix = eclipse + strEnd;
        while (buildLayout(fileName).getLineCount() > ln) {
            int end = finalActualName.length() - 1;
            if (end == -1) {
                break;
            }
            finalActualName = finalActualName.substring(0, end);
            fileName = finalActualName + suffix;
        }
        finalActualName += eclipse;
        return finalActualName;
    }

    private void initExpandSpan() {
        String expand = expandLabel;
        expandSpan = new SpannableString(expand);
        // No listener, so a tap on the expand label does nothing in the span itself; expanding is
        // done by the view's onClick.
        ClickSpan clickspan = new ClickSpan(null, expandColor);                //点击
        expandSpan.setSpan(clickspan, 0, expand.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);     //添加点击事件
    }

    private void initCloseSpan() {
        String close = closeLabel;
        closeSpan = new SpannableString(close);
        // Collapsing restores minShowLines, reruns setCloseText on the stored text and reports
        // expanded as false.
        ClickSpan clickspan = new ClickSpan(v -> {
            setMaxLines(minShowLines);
            setCloseText(ExpandTextView.this.sourceText);
            if (spanClickListener != null)
                spanClickListener.onSpanClick(v, false);
        }, closeColor);                //点击
        closeSpan.setSpan(clickspan, 0, close.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);         //添加点击事件
    }

    /**
     * Cuts the text to its first maxShowLines lines and appends the close label, trimming further
     * when the label would add a line. maxShowLines must be at least 1 for getLineEnd.
     * LinkMovementMethod makes the span clickable.
     */
    private void setMaxShowExpandText(String orginText) {
        //展示带收回
        if (closeSpan == null) initCloseSpan();
        Layout textLayoutNorm = buildLayout(orginText);
        int lineCount = textLayoutNorm.getLineCount();
        String text = orginText;
        if (lineCount >= maxShowLines) {
            text = sourceText.substring(0, textLayoutNorm.getLineEnd(maxShowLines - 1)).trim();
            Layout testLayout = buildLayout(text);
            Layout testLayoutWithCollapse = buildLayout(text + closeSpan);
            if (testLayoutWithCollapse.getLineCount() > testLayout.getLineCount()) {

                //text为一行，放不下展开。
                String actualName = sourceText.substring(0, textLayoutNorm.getLineEnd(maxShowLines - 1)).trim();

                String fileName = actualName + "..." + closeSpan;
                text = actualName;
                text = trimToLines(maxShowLines, actualName, fileName, true);
            }
        }
        setText(text);
        append(closeSpan);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Without a close label, text longer than maxShowLines is cut one character before the end of
     * the last allowed line, and "..." is appended.
     */
    private void setMaxShowText(String orginText) {
        Layout textLayoutNorm = buildLayout(orginText);
        int lineCount = textLayoutNorm.getLineCount();
        String text = orginText;

        int maxLine = maxShowLines;
        if (lineCount > maxLine) {
            text = sourceText.substring(0, textLayoutNorm.getLineEnd(maxShowLines - 1) - 1).trim();
            int length = text.lastIndexOf(' ');
            text = text + "...";
        }
        setText(text);
    }

    /**
     * Any click on the view expands: to the full text when maxShowLines is -1, otherwise to
     * maxShowLines. It then reports expanded as true.
     */
    @Override
    public void onClick(View v) {
        if (maxShowLines == -1) {
            setMaxLines(Integer.MAX_VALUE);
            setExpandText(sourceText);
        } else {
            setMaxLines(maxShowLines);
            if (enableClose) {
                setMaxShowExpandText(sourceText);
            } else {
                setMaxShowText(sourceText);
            }
        }
        if (spanClickListener != null)
            spanClickListener.onSpanClick(v, true);
    }

    /**
     * Entry point for new text: stores it as sourceText and shows the collapsed form. Text within
     * minShowLines is shown whole, without the expand label.
     */
    public void setCloseText(CharSequence orignSequence) {
        if (expandSpan == null) initExpandSpan();
        boolean addExpand = false;
        String orgin = orignSequence.toString();
        sourceText = orgin;
        if (minShowLines != -1) {
            Layout textLayoutNorm = buildLayout(orgin);
            int lineCount = textLayoutNorm.getLineCount();
            String text = orgin;
            if (lineCount > minShowLines) {
                String actualName = sourceText.substring(0, textLayoutNorm.getLineEnd(minShowLines - 1)).trim();

                String fileName = sourceText.substring(0, textLayoutNorm.getLineEnd(minShowLines - 1)).trim() + "..." + expandSpan;
                text = actualName;
                text = trimToLines(minShowLines, actualName, fileName, false);
                addExpand = true;
            }
            setText(text);
            if (addExpand) {
                append(expandSpan);
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            setText(orgin);
        }
    }

    public void setColor_cl(int cl) {
        closeColor = cl;
    }

    public void setColor_ex(int ex) {
        expandColor = ex;
    }

    public void setEnableClose(boolean enableClose) {
        this.enableClose = enableClose;
    }

    /**
     * Shows the stored sourceText in full, with the close label appended.
     */
    public void setExpandText(String orignStr) {
        if (closeSpan == null) initCloseSpan();
        Layout testLayout = buildLayout(orignStr);
        Layout testLayoutWithExpand = buildLayout(orignStr + closeLabel);

        //加上收起文字后行数增加时，需要给\n
        setText(testLayoutWithExpand.getLineCount() > testLayout.getLineCount() ? sourceText + "\n" : sourceText);
        append(closeSpan);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setMaxShowLines(int lines) {
        maxShowLines = lines;
    }

    /**
     * Also caps the view's lines at once, so the collapsed height holds even before text is set.
     */
    public void setMinShowLines(int lines) {
        minShowLines = lines;
        setMaxLines(minShowLines);
    }

    public void setOnSpanClickListener(SpanClickListener listener) {
        spanClickListener = listener;
    }

    /**
     * An already built close span keeps its old label, though setExpandText measures with the
     * current value.
     */
    public void setText_Close(String label) {
        closeLabel = label;
    }

    public void setText_Expand(String label) {
        expandLabel = label;
    }

    /**
     * 父容器可用布局宽度
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public interface SpanClickListener {
        void onSpanClick(View view, boolean expanded);
    }

    /**
     * Colors its text without underline and forwards clicks to an optional listener.
     */
    private static class ClickSpan extends ClickableSpan {
        OnClickListener clickListener;
        private int color;

        ClickSpan(OnClickListener listener, int color) {
            clickListener = listener;
            this.color = color;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener == null) return;
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
