package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A text laid out into lines ahead of drawing: the builder takes the text settings (size, colour,
 * typeface, lines, alignment, ...) and lays the text out in the width given. It reads as the text
 * itself.
 */
public class TextLayout implements CharSequence {

    private final Layout mLayout;

    private TextLayout(Layout layout) {
        mLayout = layout;
    }

    public Layout getLayout() {
        return mLayout;
    }

    @Override
    public int length() {
        return mLayout.getText().length();
    }

    @Override
    public char charAt(int index) {
        return mLayout.getText().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mLayout.getText().subSequence(start, end);
    }

    @Override
    public String toString() {
        return mLayout.getText().toString();
    }

    public static class Builder {

        private final Context mContext;
        private final CharSequence mText;
        private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mMaxWidth = Integer.MAX_VALUE;
        private int mMinWidth;
        private int mMaxEms = -1;
        private int mMinEms = -1;
        private int mMaxLines = Integer.MAX_VALUE;
        private int mLines;
        private TextUtils.TruncateAt mEllipsize;
        private float mSpacingAdd;
        private float mSpacingMult = 1.0f;
        private boolean mIncludePad = true;
        private int mGravity = Gravity.START;
        private Typeface mTypeface;
        private int mFontStyle = Integer.MIN_VALUE;
        private int mFontWeight = Integer.MIN_VALUE;
        private ColorStateList mColors;

        public Builder(Context context, CharSequence text) {
            mContext = context;
            mText = text == null ? "" : text;
            mPaint.density = context.getResources().getDisplayMetrics().density;
        }

        /** The width of the layout; WRAP_CONTENT (-2) takes the width of the text, up to the largest. */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            mMinWidth = minWidth;
            return this;
        }

        public Builder setMaxEms(int maxEms) {
            mMaxEms = maxEms;
            return this;
        }

        public Builder setMinEms(int minEms) {
            mMinEms = minEms;
            return this;
        }

        /** The text size in pixels. */
        public Builder setTextSize(int size) {
            mPaint.setTextSize(size);
            return this;
        }

        public Builder setTextColor(int color) {
            mColors = ColorStateList.valueOf(color);
            return this;
        }

        public Builder setTextColorStateList(ColorStateList colors) {
            mColors = colors;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        /** Typeface.NORMAL or Typeface.ITALIC; Integer.MIN_VALUE for none. */
        public Builder setFontStyle(int fontStyle) {
            mFontStyle = fontStyle;
            return this;
        }

        /** 100 to 900 (600 and up is bold); Integer.MIN_VALUE for none. */
        public Builder setFontWeight(int fontWeight) {
            mFontWeight = fontWeight;
            return this;
        }

        public Builder setEllipsize(TextUtils.TruncateAt where) {
            mEllipsize = where;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            mMaxLines = maxLines;
            return this;
        }

        /** The exact number of lines (0: as many as the text takes). */
        public Builder setLines(int lines) {
            mLines = lines;
            return this;
        }

        public Builder setLineSpacing(float add, float mult) {
            mSpacingAdd = add;
            mSpacingMult = mult;
            return this;
        }

        public Builder setIncludeFontPadding(boolean includePad) {
            mIncludePad = includePad;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setUnderline(boolean underline) {
            mPaint.setUnderlineText(underline);
            return this;
        }

        public Builder setStrikeThrough(boolean strikeThrough) {
            mPaint.setStrikeThruText(strikeThrough);
            return this;
        }

        public Builder setShadowLayer(float radius, float dx, float dy, int color) {
            mPaint.setShadowLayer(radius, dx, dy, color);
            return this;
        }

        public TextLayout build() {
            int style = (mFontWeight >= 600 ? Typeface.BOLD : 0)
                    | (mFontStyle == Typeface.ITALIC ? Typeface.ITALIC : 0);
            mPaint.setTypeface(Typeface.create(mTypeface, style));
            if (mColors != null) {
                mPaint.setColor(mColors.getDefaultColor());
            }
            int maxWidth = mMaxWidth;
            if (mMaxEms > 0) {
                maxWidth = Math.min(maxWidth, (int) (mMaxEms * mPaint.getTextSize()));
            }
            int minWidth = Math.max(mMinWidth, mMinEms > 0 ? (int) (mMinEms * mPaint.getTextSize()) : 0);
            int width = mWidth > 0 ? mWidth : (int) Math.ceil(Layout.getDesiredWidth(mText, mPaint));
            width = Math.max(minWidth, Math.min(width, maxWidth));
            int maxLines = mLines > 0 ? mLines : mMaxLines;
            StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mPaint, Math.max(width, 0))
                    .setAlignment(alignment())
                    .setLineSpacing(mSpacingAdd, mSpacingMult)
                    .setIncludePad(mIncludePad)
                    .setEllipsize(mEllipsize)
                    .setMaxLines(maxLines)
                    .build();
            return new TextLayout(layout);
        }

        private Layout.Alignment alignment() {
            int horizontal = Gravity.getAbsoluteGravity(mGravity, mContext.getResources().getConfiguration()
                    .getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                return Layout.Alignment.ALIGN_CENTER;
            }
            return horizontal == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
