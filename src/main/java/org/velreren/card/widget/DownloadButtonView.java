/*
 * Custom-drawn download button that shows one of seven integer states (-2, -1, 0, 1, 2, 3, 6),
 * each with its own label and background. setState turns the state into text through updateText,
 * and into a rounded StateListDrawable background through refreshBackground. States 0 and 1 get no
 * background drawable; instead onDraw paints a progress bar scaled by progress / maxProgress.
 * onDraw paints the background and then the label, which is drawn by hand from currentText while
 * the TextView's own text stays empty. The color, radius and gradient setters rebuild the
 * background at once, and an optional listener is told when the view attaches and detaches.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.video.card.R;

/**
 * A state code outside the listed ones keeps the previous label and gets the plain
 * mBackgroundColor background from refreshBackground. It draws no text, because drawBackground and
 * drawButtonText ignore it.
 */
@Deprecated
public class DownloadButtonView extends AppCompatTextView {

    /**
     * Base color: it fills the rounded background in states other than 2 and 6 and the unfilled
     * track of the progress bar in states 0 and 1. It is read from the background_color attribute,
     * with default 0xfff5f5f5.
     */
    @ColorInt
    private int mBackgroundColor;
    /**
     * Label color for states -2, -1, 0, 1 and 3. drawButtonText overwrites it with 0xFF666666
     * whenever -1, 0, 1 or 3 is drawn, so a value from setTextColor lasts only until such a state
     * is shown.
     */
    @ColorInt
    private int mTextColor;
    /**
     * 用与展示下载进度的背景颜色
     */
    @ColorInt
    private int backgroundCoverColor;
    /**
     * 至少有两个颜色时使用渐变，否则使用单色
     */
    @Nullable
    private int[] gradientColors;
    /**
     * 与gradientColor搭配起来使用
     */
    private int gradientAngle;
    /**
     * 安装/打开状态下文字的颜色
     */
    @ColorInt
    private int textCoverColor;
    /**
     * Corner radius in pixels, used both by the background drawables and by the rounded rect
     * painted in onDraw; 0 leaves the drawable corners square.
     */
    private int buttonRadius;
    /**
     * Label painted by drawButtonText; updateText sets it, and it is replaced by an empty string
     * if it is null at draw time.
     */
    private CharSequence currentText;
    /**
     * Upper bound for setProgress and the divisor of the progress-bar fraction in drawBackground.
     */
    private int maxProgress = 100;
    private int minProgress = 0;
    /**
     * Shared background paint. drawBackground changes its color, shader and xfermode on each draw
     * and resets the xfermode and shader after the progress bar.
     */
    private Paint fillPaint;
    private Paint textPaint;
    private int progress;
    private int mState;
    private String apkName;
    private IRegisterListener registerListener;

    private int rippleColor;

    /**
     * Last state passed to refreshBackground. -999 matches no real state, so the first call from
     * init always builds a background.
     */
    private int lastState = -999;

    public DownloadButtonView(Context context) {
        this(context, null);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    /**
     * Builds the rounded background: a solid drawable in backgroundColor, which applyGradient
     * turns into a gradient when at least two colors are given. It is wrapped in a state list
     * whose focused, pressed and hovered entries show a ripple over that same drawable on API 21
     * and up.
     */
    @NonNull
    private Drawable buildRippleDrawable(@NonNull Integer rippleColor, @NonNull Integer backgroundColor,
                                         @Nullable int[] gradientColors, int gradientAngle) {

        Drawable contentDrawable = createSolidDrawable(backgroundColor);

        applyGradient(contentDrawable, gradientColors, gradientAngle);
        Drawable maskDrawable = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //lower API (<= v4.4) uses a plain drawable in the ripple color
            maskDrawable = createSolidDrawable(rippleColor);
        } else {
            //create a RippleDrawable for API >= 5.0
            maskDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), contentDrawable, null);
        }
        return createStateList(contentDrawable, maskDrawable);
    }

    /**
     * Only a GradientDrawable with at least two colors, on API 16 and up, is changed; otherwise
     * the drawable keeps its solid color. The angle goes through toOrientation, so 45 becomes
     * bottom-left to top-right.
     */
    private void applyGradient(@NonNull Drawable drawable, @Nullable int[] gradientColors, int gradientAngle) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        } else if (gradientColors != null && gradientColors.length >= 2) {
            //backgroundCoverDrawable只能是GradientDrawable才能支持渐变
            if (drawable instanceof GradientDrawable) {
                final GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setOrientation(toOrientation(gradientAngle));
                gradientDrawable.setColors(gradientColors);
            }
        }
    }

    /**
     * Rebuilds the background only when the state changed or ignoreCheck is true; the setters pass
     * true because the state stays the same while colors or radius change. States 0 and 1 set a
     * null background so it does not cover the bar drawn in onDraw. States 2 and 6 use the cover
     * color and gradient, and any other code uses mBackgroundColor without a gradient.
     */
    private void refreshBackground(int state, boolean ignoreCheck) {
        Drawable targetDrawable = null;

        if (lastState != state || ignoreCheck) {
            if (state == 0 || state == 1) {
                //下载中/暂停的背景在onDraw中绘制
            } else if (state == 2 || state == 6) {
                targetDrawable = buildRippleDrawable(rippleColor, backgroundCoverColor, gradientColors, gradientAngle);
            } else {
                targetDrawable = createBackgroundDrawable(rippleColor, mBackgroundColor);
            }
            setBackgroundDrawable(targetDrawable);
        }
        // Recorded even when nothing was rebuilt, so repeating the same state without ignoreCheck
        // is skipped.
        lastState = state;
    }


    /**
     * Solid variant of buildRippleDrawable: passing null gradient colors skips applyGradient's
     * change.
     */
    @NonNull
    private Drawable createBackgroundDrawable(@NonNull Integer rippleColor, @NonNull Integer backgroundColor) {
        return buildRippleDrawable(rippleColor, backgroundColor, null, 0);
    }

    /**
     * StateListDrawable shows the first entry whose states all match. The focused, pressed and
     * hovered entries therefore come before the plain enabled one, and the empty state set comes
     * last to catch a disabled view. With no mask, both entries show the content drawable.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Nullable
    private StateListDrawable createStateList(@NonNull Drawable content, @Nullable Drawable maskDrawable) {
        if (content == null) return null;
        StateListDrawable rv = new StateListDrawable();

        if (maskDrawable == null) {
            rv.addState(new int[]{android.R.attr.state_enabled}, content);
            rv.addState(new int[]{}, content);
            return rv;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rv.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, maskDrawable);
            rv.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, maskDrawable);
            rv.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered}, maskDrawable);
        }

        rv.addState(new int[]{android.R.attr.state_enabled}, content);
        rv.addState(new int[]{}, content);

        return rv;
    }

    /**
     * Draws currentText centred. x is half the free width, and the baseline (height - descent -
     * ascent) / 2 centres the text box because ascent is negative; for height 60, ascent -20 and
     * descent 5 the baseline is 37.5. States 2 and 6 use textCoverColor, and -2, -1, 0, 1 and 3
     * use mTextColor.
     */
    private void drawButtonText(final Canvas canvas) {
        float verticalPadding = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2.f;
        if (currentText == null) {
            currentText = "";
        }
        float textWidth = textPaint.measureText(currentText.toString());

        switch (mState) {
            case 2://下载完成
            case 6://打开应用
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, verticalPadding, textPaint);
                break;
            case -1://重新下载
            case 0://下载暂停
            case 1://下载中
            case 3://下载等待
                // Written to the field rather than a local, so the gray stays in use after a later
                // change to state -2.
                mTextColor = 0XFF666666;
                // fall through
            case -2://点击开始下载
                textPaint.setShader(null);
                textPaint.setColor(mTextColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, verticalPadding, textPaint);
                break;
            default:

                break;
        }
    }

    /**
     * Reads four colors and the radius from the DownloadButtonView styleable, using the given
     * defaults for unset attributes. The TypedArray is recycled in finally even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            mBackgroundColor = array.getColor(R.styleable.DownloadButtonView_background_color, 0xfff5f5f5);
            backgroundCoverColor = array.getColor(R.styleable.DownloadButtonView_background_cover_color, 0xff23d41e);
            textCoverColor = array.getColor(R.styleable.DownloadButtonView_text_cover_color, 0xffffffff);
            mTextColor = array.getColor(R.styleable.DownloadButtonView_default_text_color, 0xff666666);
            buttonRadius = array.getDimensionPixelSize(R.styleable.DownloadButtonView_radius, ConfigUtils.dipToPx(15.0f));
        } finally {
            array.recycle();
        }
    }

    /**
     * Runs from the constructor after readAttributes, so the colors and buttonRadius are ready
     * when the first background is built. The text paint takes the TextView's current size in
     * pixels, and setTextSize keeps it in step afterwards.
     */
    private void init() {
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        rippleColor = 0x1a000000;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        // Draws the view into its own software layer. This way the SRC_ATOP cover in
        // drawBackground blends only with what this view has painted, not with what lies behind
        // it.
        setLayerType(LAYER_TYPE_SOFTWARE, textPaint);
        mState = -2;
        // Sets the start label and builds its background before the first draw.
        updateText(mState);
        refreshBackground(mState, false);
        invalidate();
    }

    /**
     * Maps a state to its label: a string resource for most states, and the percentage for state
     * 1, so progress 42 gives "42%". An unknown state returns early and leaves the current label.
     */
    private void updateText(int state) {
        String str = "";
        switch (state) {
            case -2://点击开始下载
                str = getResources().getString(R.string.ad_download_start);
                break;
            case 3://下载等待
                str = getResources().getString(R.string.ad_download_wait);
                break;
            case 1://下载中
                str = progress + "%";
                break;
            case 0://下载暂停
                str = getResources().getString(R.string.ad_download_continue);
                break;
            case 6://打开应用
                str = getResources().getString(R.string.ad_apk_open);
                break;
            case 2://下载完成
                str = getResources().getString(R.string.ad_apk_install);
                break;
            case -1://重新下载
                str = getResources().getString(R.string.ad_download_restart);
                break;
            default:
                return;
        }
        setCurrentText(str);
    }

    /**
     * For states 0 and 1, paints the track as a rounded rect in mBackgroundColor, then the filled
     * part from the left edge to width × progress / maxProgress. SRC_ATOP keeps that fill only
     * over pixels the track already painted, so its square corners follow the rounded shape. Other
     * listed states paint a transparent rounded rect and leave the look to the background
     * drawable.
     */
    private void drawBackground(final Canvas canvas) {
        RectF backgroundRect = new RectF();
        backgroundRect.left = 0;
        backgroundRect.top = 0;
        backgroundRect.right = getMeasuredWidth();
        backgroundRect.bottom = getMeasuredHeight();

        switch (mState) {
            case 6://打开应用
            case -2://点击开始下载
            case 2://下载完成
            case -1://重新下载
                fillPaint.setColor(Color.TRANSPARENT);
                fillPaint.setShader(null);
                canvas.drawRoundRect(backgroundRect, buttonRadius, buttonRadius, fillPaint);
                break;
            case 1://下载中
            case 0://下载暂停
                // The + 0.0f forces float division; integer division would give 0 for any progress
                // below maxProgress. With width 300, progress 40 and maxProgress 100, the fill
                // ends at x = 120.
                float loadStyle = progress / (maxProgress + 0.0f);
                fillPaint.setColor(mBackgroundColor);
                canvas.save();
                canvas.drawRoundRect(backgroundRect, buttonRadius, buttonRadius, fillPaint);
                PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                fillPaint.setXfermode(mode);
                float rightPos = backgroundRect.right * loadStyle;
                if (gradientColors != null && gradientColors.length >= 2) {
                    //backgroundCoverDrawable只能是GradientDrawable才能支持渐变
                    setGradientCover(backgroundRect);
                } else {
                    fillPaint.setColor(backgroundCoverColor);
                }
                canvas.drawRect(backgroundRect.left, backgroundRect.top, rightPos, backgroundRect.bottom, fillPaint);
                canvas.restore();
                // Reset so the next fill paints normally.
                fillPaint.setXfermode(null);
                fillPaint.setShader(null);
                break;
            case 3://下载等待
                fillPaint.setColor(Color.TRANSPARENT);
                fillPaint.setShader(null);
                canvas.drawRoundRect(backgroundRect, buttonRadius, buttonRadius, fillPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Sets a linear gradient shader across the rect, in the same eight directions toOrientation
     * uses. gradientAngle is reduced modulo 360 in place, so 450 becomes 90 (bottom to top). An
     * angle that is not a multiple of 45 throws in debug builds. Otherwise it falls to the default
     * top-left to bottom-right diagonal, as a negative remainder such as -90 also does.
     */
    private void setGradientCover(RectF rect) {
        gradientAngle = gradientAngle % 360;
        if (gradientAngle % 45 == 0) {

        } else {
            if (CardContext.isDebug())
                throw new CardRuntimeException("gradient-angle must be a multiple of 45 ");
        }
        float startX, startY, endX, endY;
        switch (gradientAngle) {
            case 0:       //从左到右
                startX = rect.left;
                startY = rect.top;
                endX = rect.right;
                endY = rect.top;
                break;
            case 45:      //从左下到右上
                startX = rect.left;
                startY = rect.bottom;
                endX = rect.right;
                endY = rect.top;
                break;
            case 90:      //从下到上
                startX = rect.left;
                startY = rect.bottom;
                endX = rect.left;
                endY = rect.top;
                break;
            case 135:    //从右下到左上
                startX = rect.right;
                startY = rect.bottom;
                endX = rect.left;
                endY = rect.top;
                break;
            case 180:    //从右到左
                startX = rect.right;
                startY = rect.top;
                endX = rect.left;
                endY = rect.top;
                break;
            case 225:    //从右上到左下
                startX = rect.right;
                startY = rect.top;
                endX = rect.left;
                endY = rect.bottom;
                break;
            case 270:    //从上到下
                startX = rect.left;
                startY = rect.top;
                endX = rect.left;
                endY = rect.bottom;
                break;
            case 315:    //从左上到右下
            default:
                startX = rect.left;
                startY = rect.top;
                endX = rect.right;
                endY = rect.bottom;
                break;
        }
        // Null positions spread the colors evenly along the line; CLAMP extends the end colors
        // beyond it.
        fillPaint.setShader(new LinearGradient(startX, startY, endX, endY, gradientColors, null, Shader.TileMode.CLAMP));
    }

    /**
     * Rounded rectangle in the given color; a null or zero color leaves the fill unset.
     */
    private GradientDrawable createSolidDrawable(@Nullable Integer color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (buttonRadius != 0) {
            drawable.setCornerRadius(buttonRadius);
        }
        if (color != null && color != 0)
            drawable.setColor(color);
        return drawable;
    }

    /**
     * Any remainder not listed, negatives such as -90 included, falls to LEFT_RIGHT. The debug
     * check runs after the switch, so release builds use LEFT_RIGHT for an angle such as 30.
     */
    private GradientDrawable.Orientation toOrientation(int gradientAngle) {
        GradientDrawable.Orientation or = GradientDrawable.Orientation.LEFT_RIGHT;
        switch (gradientAngle % 360) {
            default:
            case 0:
                or = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 45:
                or = GradientDrawable.Orientation.BL_TR;
                break;
            case 90:
                or = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 135:
                or = GradientDrawable.Orientation.BR_TL;
                break;
            case 180:
                or = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 225:
                or = GradientDrawable.Orientation.TR_BL;
                break;
            case 270:
                or = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 315:
                or = GradientDrawable.Orientation.TL_BR;
                break;
        }
        if (!(gradientAngle % 45 == 0) && CardContext.isDebug()) {
            throw new CardRuntimeException("gradient-angle must be a multiple of 45 ");
        }
        return or;
    }

    public String getApkName() {
        return apkName;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return mState;
    }

    /**
     * Shows the download state (the values of drawButtonText: -2 start, 3 waiting, 1 downloading,
     * 0 paused, 2 downloaded, 6 open, -1 retry): its label and its background, the background
     * rebuilt even for the same state when forceRefresh is true.
     */
    public void setState(int state, boolean forceRefresh) {
        mState = state;
        updateText(state);
        refreshBackground(state, forceRefresh);
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    public int getmBackgroundCoverColor() {
        return backgroundCoverColor;
    }

    /**
     * Registers on every attach and unregisters on detach. A listener set while the view is
     * already attached is first registered on the next attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (registerListener != null)
            registerListener.registerFwCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registerListener != null)
            registerListener.unRegisterFwCallback(this);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawButtonText(canvas);
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Does not call the TextView version. The color is kept for the rounded drawables and the
     * progress track, and the background is rebuilt with ignoreCheck because the state code has
     * not changed.
     */
    @Override
    public void setBackgroundColor(final int color) {
        if (color != mBackgroundColor) {
            this.mBackgroundColor = color;
            refreshBackground(mState, true);
        }
    }

    /**
     * Switches the cover back to a solid color by dropping any gradient. The condition lets the
     * same color be set again when doing so clears a gradient.
     */
    public void setBackgroundCoverColor(final int color) {
        if (gradientColors != null || color != backgroundCoverColor) {
            gradientColors = null;
            gradientAngle = 0;
            this.backgroundCoverColor = color;
            refreshBackground(mState, true);
        }
    }

    /**
     * Covers the button with a gradient of the colors at the angle (with fewer than two colors
     * the cover stays solid).
     */
    public void setBackgroundCoverGradient(@Nullable int[] colors, int angle) {
        this.gradientColors = colors;
        this.gradientAngle = angle;
        refreshBackground(mState, true);
    }

    public void setButtonRadius(final int radius) {
        if (this.buttonRadius != radius) {
            this.buttonRadius = radius;
            refreshBackground(mState, true);
        }
    }

    public void setCurrentText(CharSequence text) {
        this.currentText = text;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * An out-of-range value is clamped to the nearest bound, and the method returns there without
     * relabelling or redrawing; 120 with max 100 stores 100. An in-range value relabels only state
     * 1, the only state whose label shows the percentage, while paused state 0 still draws its bar
     * from the stored value.
     */
    public void setProgress(final int progress) {
        if (progress < minProgress || progress > maxProgress) {
            if (progress < minProgress) {
                this.progress = minProgress;
            } else {
                this.progress = maxProgress;
            }
            return;
        }
        this.progress = progress;
        if (mState == 1) {
            updateText(mState);
        }
        invalidate();
    }

    public void setRegisterListener(IRegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    /**
     * Any text given to the TextView is replaced by an empty string, so the base class never draws
     * a label under the one drawButtonText paints. Labels go through setCurrentText instead.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText("", type);
    }

    /**
     * Also stored in mTextColor, which drawButtonText uses for the non-cover states.
     */
    @Override
    public void setTextColor(final int color) {
        super.setTextColor(color);
        mTextColor = color;
    }

    public void setTextCoverColor(final int color) {
        this.textCoverColor = color;
    }

    /**
     * textPaint draws the label, so it follows the TextView's size in pixels.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        textPaint.setTextSize(getTextSize());
    }

    /**
     * Told when the view attaches to and detaches from a window; both calls pass this view.
     */
    public interface IRegisterListener {
        public void registerFwCallback(DownloadButtonView view);

        public void unRegisterFwCallback(DownloadButtonView view);
    }

}
