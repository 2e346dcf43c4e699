/*
 * Holds text styling for one text element and applies it to an Android TextView during binding.
 * Each setter stores a changed value and sets that property's bit in mDirtyFlags. bindTextView
 * runs the base-class binding and then one bind step per property, and a step is skipped while its
 * bit is clear. Most apply steps also skip when the holder's getViewModel returns a KzTextView
 * with the same value, while several steps on JELLY_BEAN and newer compare with the view's own
 * current value instead. A static map of tasks, looked up by integer id, lets Val values reach the
 * setters, and ids missing from the map go to the superclass.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.utils.DrawableUtils;
import com.velreren.kaizen.kzview.utils.ViewUtils;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

/**
 * V is the TextView type that createTextView returns and every bind and apply method receives, so
 * a subclass can bind a TextView subtype without further casts.
 */
public class KzTextView<V extends TextView, B extends IDataBinder> extends KaizenView {

    // region Inner Class #################

    public static class Decoration {
        /**
         * 无装饰线
         */
        public static final int NONE = 0;
        /**
         * 下划线
         */
        public static final int UNDERLINE = 1;
        /**
         * 删除线
         */
        public static final int THROUGHLINE = 2;
        /**
         * 上划线
         */
        public static final int OVERLINE = 3;
    }

    // endregion Inner Class #################

    // region dataBinding saved start #################

    private static final long TEXT_DIRTYFLAG = 1L;
    /**
     * Each flag is a separate bit that a setter ORs into mDirtyFlags and that the matching bind
     * step tests with a bitwise AND. FONTSTYLE_DIRTYFLAG is set by both setFontStyle and
     * setFontWeight, so changing either one reapplies the whole typeface.
     */
    private static final long COLOR_DIRTYFLAG = 2L;
    private static final long FONTFAMILY_DIRTYFLAG = 4L;
    private static final long FONTSIZE_DIRTYFLAG = 8L;
    private static final long FONTSTYLE_DIRTYFLAG = 16L;
    private static final long TEXTALIGN_DIRTYFLAG = 64L;
    private static final long DECORATION_DIRTYFLAG = 128L;
    private static final long TEXTLINES_DIRTYFLAG = 256L;
    private static final long TEXTLINESPACE_DIRTYFLAG = 512L;
    private static final long TEXTMAXLINES_DIRTYFLAG = 1024L;
    private static final long INCLUDEFONTPADDING_DIRTYFLAG = 2048L;
    private static final long MAXWIDTH_DIRTYFLAG = 4096L;
    private static final long MAXEMS_DIRTYFLAG = 8192L;
    private static final long MINEMS_DIRTYFLAG = 16384L;
    private static final long MINWIDTH_DIRTYFLAG = 32768L;
    private static final long SINGLELINE_DIRTYFLAG = 65536L;

    /**
     * Starts at zero, so a new instance applies no text property at bind time until a setter
     * changes at least one value away from its default.
     */
    private long mDirtyFlags = 0;

    // endregion dataBinding saved end #################

    //region custom start #################

    /**
     * 文字颜色
     */
    public int mFontColor = 0x00000000;

    /**
     * 字体 "sans-serif"
     */
    public String mFontFamily = null;

    /**
     * 字号
     */
    public int mFontSize = Integer.MIN_VALUE;

    /**
     * 字体风格
     */
    public int mFontStyle = Integer.MIN_VALUE;

    /**
     * 字体粗细
     */
    public int mFontWeight = Integer.MIN_VALUE;

    /**
     * 文字对齐方式  left center right
     */
    public int mTextAlign = Integer.MIN_VALUE;

    /**
     * @see Decoration
     */
    public int mTextDecoration = Integer.MIN_VALUE;

    /**
     * 文字行数
     */
    public int mTextLines = Integer.MIN_VALUE;
    /**
     * Extra spacing between lines, passed as the additive term of setLineSpacing.
     * Integer.MIN_VALUE is the unset marker used by the int fields in this class.
     */
    public int mTextLineSpace = Integer.MIN_VALUE;

    /**
     * 多行文字最大行数
     */
    public int mTextMaxLines = Integer.MIN_VALUE;

    /**
     * 是否有额外的文字间距
     */
    public int mIncludeFontPadding = Integer.MIN_VALUE;

    /**
     * 文字最大宽度
     */
    public int mMaxWidth = Integer.MIN_VALUE;

    /**
     * 文字最大 em 数量
     */
    public int mMaxEms = Integer.MIN_VALUE;

    /**
     * 文字最小 em 数量
     */
    public int mMinEms = Integer.MIN_VALUE;

    /**
     * 启用单行模式
     */
    private boolean mSingleLine;

    /**
     * The text that applyText pushes to the view. setText stores a value only when it differs in
     * content from the current one.
     */
    protected CharSequence mText;

    //endregion custom end #################

    //region ksView start #################

    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    static {
        // The tasks keep no state, so one instance of each is shared by every KzTextView through
        // this static map.
        mTaskMap.put(10005, new Text());
        mTaskMap.put(10004, new SingleLine());
        mTaskMap.put(10006, new TextColor());
        mTaskMap.put(10007, new TextSize());
    }

    /**
     * Acts only on a Val of type 1. It converts the int to pixels with the view's context and
     * stores the result through setFontSize, and applyFontSize later applies it in
     * COMPLEX_UNIT_PX. Values of any other type are ignored.
     */
    static final class TextSize implements IKzViewTask<KzTextView> {
        @Override
        public void execute(KzTextView kzTextView, Val val) {
            if (val.getType() == 1) {
                kzTextView.setFontSize(ViewUtils.sizeSpecToPx(kzTextView.getContext(), val.getInt()));
            }
        }
    }

    /**
     * A type-1 int goes through setTextColor and therefore into the base color from setColor, not
     * into mFontColor. applyColor uses that base color only while mFontColor is 0.
     */
    static final class TextColor implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView kzTextView, Val val) {
            if (val.getType() == 1) {
                kzTextView.setTextColor(val.getInt());
            }
        }
    }

    /**
     * Only a type-3 Val is read, as a string, and it goes through setText, so text that equals the
     * current text does not mark the text flag.
     */
    static final class Text implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView kzTextView, Val val) {
            if (val.getType() == 3) {
                kzTextView.setText(val.getString());
            }
        }
    }

    /**
     * A type-7 Val is read as a byte: 1 turns single-line mode on, 0 turns it off, and any other
     * byte leaves the current setting unchanged.
     */
    static final class SingleLine implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView kzTextView, Val val) {
            if (val.getType() == 7) {
                switch (val.getByte()) {
                    case 1:
                        kzTextView.setSingleLine(true);
                        break;
                    case 0:
                        kzTextView.setSingleLine(false);
                        break;
                }
            }
        }
    }

    /**
     * Ids found in this class's map take priority, and every other id is resolved by the
     * superclass.
     */
    @Override
    public IKzViewTask getKzViewTask(int challengeId) {
        IKzViewTask iKzViewTask = mTaskMap.get(challengeId);
        return iKzViewTask != null ? iKzViewTask : super.getKzViewTask(challengeId);
    }

    @Override
    protected IKaizenView createCopy() {
        // Returns a new instance whose fields all hold their declared defaults.
        return new KzTextView();
    }

    @Override
    public int getKzTagId() {
        return 6;
    }

    /**
     * Delegates to createTextView, so a subclass changes the view type by overriding that one
     * method.
     */
    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        return (View) createTextView(context, viewGroup);
    }

    protected V createTextView(Context context, ViewGroup viewGroup) {
        // Each override only calls the TextView implementation, so the created view behaves like a
        // plain TextView.
        return (V) new TextView(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
            }
        };
    }

    /**
     * The view must be the TextView that newView created, otherwise the cast throws
     * ClassCastException before any binding happens.
     */
    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        bindTextView((V) (TextView) view, lp, viewHolder);
    }

    @Override
    protected void onBindInnerAlign(View view, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        onBindInnerAlign((V) (TextView) view, lp, viewHolder);
    }

    /**
     * Runs the base inner-align binding and then sets gravity from getInnerAlign through
     * bindAlign. It skips that step only when the holder's model is a KzTextView with the same
     * inner align. This path does not test any dirty flag.
     */
    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        super.onBindInnerAlign(view, lp, viewHolder);
        final KaizenView viewModel = viewHolder.getViewModel();
        if (!(viewModel instanceof KzTextView) || (viewModel.getInnerAlign() != getInnerAlign())) {
            bindAlign(view, getInnerAlign());
        }
    }

    //endregion ksView end #################

    protected void bindTextView(V v, ViewGroup.LayoutParams lp, KzViewHolder viewHolder) {
        // The base-class binding runs first, and the text steps follow in a fixed order.
        // bindSingleLine runs last, so when both its flag and the max-lines flag are set, its
        // setSingleLine call is the final one made on the view.
        super.onBindView(v, lp, viewHolder);

        bindText(v);

        bindFontSize(v, viewHolder);

        bindFontStyle(v, viewHolder);

        bindFontFamily(v, viewHolder);

        bindTextMaxLine(v, viewHolder);

        bindTextLines(v, viewHolder);

        bindLineSpace(v, viewHolder);

        bindTextAlign(v, viewHolder);

        bindColor(v, viewHolder);

        bindDecoration(v, viewHolder);

        bindIncludeFontPadding(v, viewHolder);

        bindMaxWidth(v, viewHolder);

        bindMaxEms(v, viewHolder);

        bindMinEms(v, viewHolder);

        bindTextMinWidth(v, viewHolder);

        bindSingleLine(v, viewHolder);
    }

    /**
     * Does nothing until setText has marked the text flag.
     */
    private void bindText(V v) {
        if ((mDirtyFlags & TEXT_DIRTYFLAG) == 0) {
            return;
        }
        applyText(v);
    }

    /**
     * 文字有变化时才更新
     */
    protected void applyText(V v) {
        // Compares object references, not contents, so a different CharSequence object is set
        // again even when its characters are the same.
        if (v.getText() != mText) {
            v.setText(mText);
        }
    }

    /**
     * No flag test here, because applyFontSize performs it itself.
     */
    private void bindFontSize(V v, KzViewHolder viewHolder) {
        applyFontSize(v, viewHolder);
    }

    protected void applyFontSize(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & FONTSIZE_DIRTYFLAG) == 0) {
            return;
        }
        final KaizenView viewModel = viewHolder.getViewModel();
        // The size is applied unless the holder's model is a KzTextView with the same size. For
        // example, 36 on both sides skips the call, while 36 against 40, or against a model that
        // is not a KzTextView, calls setTextSize(COMPLEX_UNIT_PX, 36).
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getFontSize() != getFontSize())) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        }
    }

    private void bindFontStyle(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & FONTSTYLE_DIRTYFLAG) == 0) {
            return;
        }
        applyFontStyle(v, viewHolder);
    }

    @SuppressLint("WrongConstant")
    protected void applyFontStyle(V v, KzViewHolder viewHolder) {
        // The flag test is repeated here, so a subclass that calls applyFontStyle directly also
        // does nothing when neither style nor weight has changed.
        if ((mDirtyFlags & FONTSTYLE_DIRTYFLAG) == 0) {
            return;
        }
        final KaizenView viewModel = viewHolder.getViewModel();
        // Weight and style are compared together because both feed the single setTypeface call
        // below.
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getFontWeight() != getFontWeight() || ((KzTextView) viewModel).getFontStyle() != getFontStyle())) {
            int fontWeight = getFontWeight();
            int fontStyle = getFontStyle();

            // Typeface.BOLD gives a bold typeface. With any other weight, including unset, the style
            // value goes straight to setTypeface, or NORMAL if the style is also unset.
            if (fontWeight != Typeface.BOLD) {
                if (fontStyle != Integer.MIN_VALUE) {
                    v.setTypeface(Typeface.DEFAULT, fontStyle);
                } else {
                    v.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
            } else {
                // With a bold weight, only an ITALIC style gives BOLD_ITALIC. For example, weight
                // BOLD with style NORMAL or with an unset style gives BOLD.
                if (fontStyle != Typeface.ITALIC) {
                    v.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    v.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                }
            }
        }
    }

    protected void applyFontFamily(V v, KzViewHolder viewHolder) {

    }

    private void bindFontFamily(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & FONTFAMILY_DIRTYFLAG) == 0) {
            return;
        }
        applyFontFamily(v, viewHolder);
    }

    private void bindTextMaxLine(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & TEXTMAXLINES_DIRTYFLAG) == 0) {
            return;
        }
        applyTextMaxLines(v, viewHolder);
    }

    /**
     * Counts of zero or below, including the unset marker, leave the view unchanged. Any positive
     * count also sets end ellipsizing.
     */
    protected void applyTextMaxLines(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getTextMaxLines() != getTextMaxLines())) {
            int textMaxLines = getTextMaxLines();
            if (textMaxLines > 0) {
                v.setEllipsize(TextUtils.TruncateAt.END);
                // For one line, setMaxLines(1) runs first and then setSingleLine(). For more
                // lines, setSingleLine(false) runs first, because that TextView call also resets
                // the maximum line count and calling it afterwards would undo a limit such as 3.
                if (textMaxLines == 1) {
                    v.setMaxLines(textMaxLines);
                    v.setSingleLine();
                } else {
                    v.setSingleLine(false);
                    v.setMaxLines(textMaxLines);
                }
            }
        }
    }

    private void bindTextLines(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & TEXTLINES_DIRTYFLAG) == 0) {
            return;
        }
        applyTextLines(v, viewHolder);
    }

    /**
     * setLines fixes both the minimum and the maximum line count to the same number. Values of
     * zero or below are ignored.
     */
    protected void applyTextLines(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getTextLines() != getTextLines())) {
            int textLines = getTextLines();
            if (textLines > 0) {
                v.setLines(textLines);
            }
        }
    }

    private void bindLineSpace(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & TEXTLINESPACE_DIRTYFLAG) == 0) {
            return;
        }
        applyLineSpace(v, viewHolder);
    }

    protected void applyLineSpace(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getTextLineSpace() != getTextLineSpace())) {
            v.setLineSpacing(getTextLineSpace(), 1);
        }
    }

    private void bindTextAlign(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & TEXTALIGN_DIRTYFLAG) == 0) {
            return;
        }
        applyTextAlign(v, viewHolder);
    }

    /**
     * Alignment is applied through the same bindAlign mapping that the inner-align path uses.
     */
    protected void applyTextAlign(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getTextAlign() != getTextAlign())) {
            bindAlign(v, getTextAlign());
        }
    }

    /**
     * Maps the alignment codes 0 to 4 to a gravity. Any other value, including the unset marker,
     * returns without touching the view's gravity.
     */
    private void bindAlign(V v, int textAlign) {
        int gravity;
        switch (textAlign) {
            case 0:
                // 只要部分方向对齐即可确保居左
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 2:
                // 文本要水平垂直都居中才是居中呀
                gravity = Gravity.CENTER;
                break;
            case 1:
                // 只要部分方向对齐即可确保居右
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            // TOP and BOTTOM replace the whole gravity. TextView adds a start horizontal gravity
            // when none is given, so code 3 gives top-start.
            case 3:
                gravity = Gravity.TOP;
                break;
            case 4:
                gravity = Gravity.BOTTOM;
                break;
            default:
                return;
        }
        v.setGravity(gravity);
    }

    private void bindColor(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & COLOR_DIRTYFLAG) == 0) {
            return;
        }
        applyColor(v, viewHolder);
    }

    /**
     * Unlike most steps, this one does not compare with the holder's model. The font color wins
     * when it is nonzero, and the base color is used otherwise. For example, font color 0 with
     * base color 0xFF0000FF gives blue. If both are 0, the view keeps whatever color it already
     * had.
     */
    protected void applyColor(V v, KzViewHolder viewHolder) {
        int pressColor = getPressColor();
        int selectColor = getSelectColor();
        int color = getFontColor();
        if (color == 0) {
            color = getColor();
        }
        if (color != 0) {
            renderTextColor(v, color, pressColor, selectColor);
        }
    }

    /**
     * A nonzero press or select color switches to a ColorStateList built by DrawableUtils. If that
     * helper returns null, no color is applied at all, not even the plain one.
     */
    private void renderTextColor(V v, int color, int pressColor, int selectColor) {
        if (pressColor != 0 || selectColor != 0) {
            ColorStateList colorStateList = DrawableUtils.createColorStateListV2(color, pressColor, selectColor);
            if (colorStateList != null) {
                v.setTextColor(colorStateList);
            }
        } else {
            v.setTextColor(color);
        }
    }

    private void bindDecoration(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & DECORATION_DIRTYFLAG) == 0) {
            return;
        }
        applyDecoration(v, viewHolder);
    }

    protected void applyDecoration(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getTextDecoration() != getTextDecoration())) {
            // An unset decoration clears underline and strike-through on the paint, and so does
            // NONE. Other set values only add a line: UNDERLINE keeps an existing
            // strike-through, THROUGHLINE keeps an existing underline, and OVERLINE changes
            // nothing on the paint.
            if (getTextDecoration() == Integer.MIN_VALUE) {
                // Decorations are toggled on the view's TextPaint, so a view without a paint is
                // left alone.
                TextPaint paint = v.getPaint();
                if (paint == null) {
                    return;
                }
                if (paint.isUnderlineText()) {
                    paint.setUnderlineText(false);
                }
                if (paint.isStrikeThruText()) {
                    paint.setStrikeThruText(false);
                    return;
                }
            } else {
                TextPaint paint = v.getPaint();
                if (paint == null) {
                    return;
                }
                switch (getTextDecoration()) {
                    case Decoration.NONE:
                        paint.setUnderlineText(false);
                        paint.setStrikeThruText(false);
                        break;
                    case Decoration.UNDERLINE:
                        if (!paint.isUnderlineText()) {
                            paint.setUnderlineText(true);
                        }
                        break;
                    case Decoration.THROUGHLINE:
                        if (!paint.isStrikeThruText()) {
                            paint.setStrikeThruText(true);
                        }
                        break;
                    case Decoration.OVERLINE:
                        break;
                }
            }
        }
    }

    private void bindIncludeFontPadding(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & INCLUDEFONTPADDING_DIRTYFLAG) == 0) {
            return;
        }
        applyIncludeFontPadding(v, viewHolder);
    }

    /**
     * On JELLY_BEAN and newer, the view's actual setting is compared with the wanted one. On older
     * versions, the holder's model value is compared instead. Any value above zero means include,
     * and zero, negatives and the unset marker mean exclude. For example, 1 on a view that already
     * includes padding returns early.
     */
    protected void applyIncludeFontPadding(V v, KzViewHolder viewHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean includePadding = v.getIncludeFontPadding() == (getIncludeFontPadding() > 0);
            if (includePadding) {
                return;
            }
            v.setIncludeFontPadding(getIncludeFontPadding() > 0);
        } else {
            final KaizenView viewModel = viewHolder.getViewModel();
            if ((viewModel instanceof KzTextView) && (((KzTextView) viewModel).getIncludeFontPadding() == getIncludeFontPadding())) {
                return;
            }
            v.setIncludeFontPadding(getIncludeFontPadding() > 0);
        }
    }

    private void bindMaxWidth(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & MAXWIDTH_DIRTYFLAG) == 0) {
            return;
        }
        applyMaxWidth(v, viewHolder);
    }

    /**
     * On JELLY_BEAN and newer, the view's current maximum width is compared with the stored value.
     * On older versions the holder's model is compared instead. Whenever they differ, the stored
     * value is passed to setMaxWidth in pixels.
     */
    protected void applyMaxWidth(V v, KzViewHolder viewHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean maxWidth = v.getMaxWidth() == getMaxWidth();
            if (maxWidth) {
                return;
            }
        } else {
            final KaizenView viewModel = viewHolder.getViewModel();
            if ((viewModel instanceof KzTextView) && ((((KzTextView) viewModel).getMaxWidth() == getMaxWidth()))) {
                return;
            }
        }
        v.setMaxWidth(getMaxWidth());
    }

    private void bindMaxEms(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & MAXEMS_DIRTYFLAG) == 0) {
            return;
        }
        applyMaxEms(v, viewHolder);
    }

    /**
     * Uses the model comparison on every platform version, unlike the maximum-width and
     * minimum-ems steps.
     */
    protected void applyMaxEms(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).getMaxEms() != getMaxEms())) {
            v.setMaxEms(getMaxEms());
        }
    }

    private void bindMinEms(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & MINEMS_DIRTYFLAG) == 0) {
            return;
        }
        onBindMinEms(v, viewHolder);
    }

    /**
     * Follows the same version split as applyMaxWidth: it compares with the view's current minimum
     * ems on JELLY_BEAN and newer and with the holder's model on older versions.
     */
    private void onBindMinEms(V v, KzViewHolder viewHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean minEms = v.getMinEms() == getMinEms();
            if (minEms) {
                return;
            }
        } else {
            final KaizenView viewModel = viewHolder.getViewModel();
            if ((viewModel instanceof KzTextView) && ((((KzTextView) viewModel).getMinEms() == getMinEms()))) {
                return;
            }
        }
        v.setMinEms(getMinEms());
    }

    private void bindTextMinWidth(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & MINWIDTH_DIRTYFLAG) == 0) {
            return;
        }
        applyMinWidth(v, viewHolder);
    }

    /**
     * The value comes from the inherited getMinWidth, because this class keeps no minimum-width
     * field of its own.
     */
    protected void applyMinWidth(V v, KzViewHolder viewHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean minWidth = v.getMinWidth() == getMinWidth();
            if (minWidth) {
                return;
            }
        } else {
            final KaizenView viewModel = viewHolder.getViewModel();
            if ((viewModel instanceof KzTextView) && ((((KzTextView) viewModel).getMinWidth() == getMinWidth()))) {
                return;
            }
        }
        v.setMinWidth(getMinWidth());
    }

    private void bindSingleLine(V v, KzViewHolder viewHolder) {
        if ((mDirtyFlags & SINGLELINE_DIRTYFLAG) == 0) {
            return;
        }
        onBindSingleLine(v, viewHolder);
    }

    /**
     * Applies mSingleLine unless the holder's model is a KzTextView with the same setting.
     */
    private void onBindSingleLine(V v, KzViewHolder viewHolder) {
        final KaizenView viewModel = viewHolder.getViewModel();
        if ((!(viewModel instanceof KzTextView)) || (((KzTextView) viewModel).isSingleLine() != isSingleLine())) {
            v.setSingleLine(mSingleLine);
        }
    }

    //region set start #################

    @Override
    public void setMinWidth(int minWidth) {
        // Unlike the other setters, this one does not compare with the current value first, so
        // every call marks the minimum-width flag.
        super.setMinWidth(minWidth);
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= MINWIDTH_DIRTYFLAG;
        }
    }

    @Override
    public void setColor(int color) {
        // An equal color returns early. Otherwise the flag is set before the base class stores the
        // new color.
        if (getColor() == color) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= COLOR_DIRTYFLAG;
        }
        super.setColor(color);
    }

    /**
     * Shares COLOR_DIRTYFLAG with setColor, because applyColor combines both values into a single
     * result.
     */
    public void setFontColor(int color) {
        if (mFontColor == color) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= COLOR_DIRTYFLAG;
        }
        mFontColor = color;
    }

    public void setText(CharSequence text) {
        // TextUtils.equals treats two nulls as equal but null and an empty string as different, so
        // switching between null and an empty string marks the flag.
        if (TextUtils.equals(mText, text)) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= TEXT_DIRTYFLAG;
        }
        mText = text;
    }

    public void setFontSize(int fontSize) {
        if (mFontSize == fontSize) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= FONTSIZE_DIRTYFLAG;
        }
        mFontSize = fontSize;
    }

    public void setFontStyle(int fontStyle) {
        if (mFontStyle == fontStyle) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= FONTSTYLE_DIRTYFLAG;
        }
        mFontStyle = fontStyle;
    }

    /**
     * Uses the style flag, since applyFontStyle derives the typeface from weight and style
     * together.
     */
    public void setFontWeight(int fontWeight) {
        if (mFontWeight == fontWeight) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= FONTSTYLE_DIRTYFLAG;
        }
        mFontWeight = fontWeight;
    }

    /**
     * Sets the base color, not mFontColor, so a nonzero font color set earlier still takes
     * priority in applyColor.
     */
    public void setTextColor(int textColor) {
        setColor(textColor);
    }

    public void setTextDecoration(int textDecoration) {
        if (mTextDecoration == textDecoration) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= DECORATION_DIRTYFLAG;
        }
        mTextDecoration = textDecoration;
    }

    public void setTextAlign(int textAlign) {
        if (mTextAlign == textAlign) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= TEXTALIGN_DIRTYFLAG;
        }
        mTextAlign = textAlign;
    }

    @Override
    public void setInnerAlign(int innerAlign) {
        super.setInnerAlign(innerAlign);
        // Inner align also becomes the text align, so onBindInnerAlign and applyTextAlign can
        // both set the same gravity.
        setTextAlign(innerAlign);
    }

    public void setTextLines(int textLines) {
        if (mTextLines == textLines) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= TEXTLINES_DIRTYFLAG;
        }
        mTextLines = textLines;
    }

    public void setTextMaxLines(int textMaxLines) {
        if (mTextMaxLines == textMaxLines) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= TEXTMAXLINES_DIRTYFLAG;
        }
        mTextMaxLines = textMaxLines;
    }

    public void setTextLineSpace(int textLineSpace) {
        if (mTextLineSpace == textLineSpace) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= TEXTLINESPACE_DIRTYFLAG;
        }
        mTextLineSpace = textLineSpace;
    }

    /**
     * Stored as an int, and applyIncludeFontPadding treats any value above zero as true.
     */
    public void setIncludeFontPadding(int includeFontPadding) {
        if (mIncludeFontPadding == includeFontPadding) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= INCLUDEFONTPADDING_DIRTYFLAG;
        }
        mIncludeFontPadding = includeFontPadding;
    }

    public void setMaxWidth(int maxWidth) {
        //noinspection SynchronizeOnNonFinalField
        if (mMaxWidth == maxWidth) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= MAXWIDTH_DIRTYFLAG;
        }
        mMaxWidth = maxWidth;
    }

    public void setMaxEms(int maxEms) {
        if (mMaxEms == maxEms) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= MAXEMS_DIRTYFLAG;
        }
        mMaxEms = maxEms;
    }

    public void setMinEms(int minEms) {
        if (mMinEms == minEms) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= MINEMS_DIRTYFLAG;
        }
        mMinEms = minEms;
    }

    /**
     * The field starts as false, so calling setSingleLine(false) on a new instance marks nothing.
     */
    public void setSingleLine(boolean singleLine) {
        if (mSingleLine == singleLine) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= SINGLELINE_DIRTYFLAG;
        }
        mSingleLine = singleLine;
    }

    public void setFontFamily(String fontFamily) {
        // Compared by content with TextUtils.equals, so only a change in the name, or a switch to
        // or from null, marks the family flag.
        if (TextUtils.equals(mFontFamily, fontFamily)) {
            return;
        }
        //noinspection SynchronizeOnNonFinalField
        synchronized (this) {
            mDirtyFlags |= FONTFAMILY_DIRTYFLAG;
        }
        mFontFamily = fontFamily;
    }

    //endregion set end #################

    public CharSequence getText() {
        // Returns the stored model text, not the text currently shown by the view.
        return mText;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public int getFontWeight() {
        return mFontWeight;
    }

    public int getTextDecoration() {
        return mTextDecoration;
    }

    public int getTextAlign() {
        return mTextAlign;
    }

    public int getTextLines() {
        return mTextLines;
    }

    public int getTextLineSpace() {
        return mTextLineSpace;
    }

    /**
     * Returns the raw int, which is not converted to a boolean here.
     */
    public int getIncludeFontPadding() {
        return mIncludeFontPadding;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMaxEms() {
        return mMaxEms;
    }

    public int getMinEms() {
        return mMinEms;
    }

    /**
     * onBindSingleLine compares this value against the holder's model.
     */
    public boolean isSingleLine() {
        return mSingleLine;
    }

    public int getTextMaxLines() {
        return mTextMaxLines;
    }

    public String getFontFamily() {
        return mFontFamily;
    }



}
