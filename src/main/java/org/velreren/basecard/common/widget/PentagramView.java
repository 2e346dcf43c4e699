/*
 * Draws a five-pointed star that can be partly filled. onMeasure sets the outer radius from the
 * measured width minus the larger padding sum, derives the inner radius, and builds four fill
 * paths centred on the origin. onDraw moves the origin to the view centre and rotates by -18
 * degrees so that one point faces straight up. It then paints up to three layers: background fill,
 * border stroke, and the path chosen by fillType. A colour of 0 counts as unset and skips its
 * layer, and setters only store a value and invalidate.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

import org.velreren.basecard.common.R;

/**
 *   核心思想：
 *       1.求出画面最大可使用矩形的长宽，这里是正方形
 *       2.计算出正五角形的外点半径
 *       3.通过外点半径计算出内点半径
 *       4.计算出所有的坐标，然后构建Path路径
 */
public class PentagramView extends View {

    /**
     * NONE has no path in getFillPath, so only the background and border are drawn; a null
     * fillType, the initial value, behaves the same way.
     */
    public enum FillType {
        NONE, ONE_QUARTER, HALF, THREE_QUARTER, FULL
    }

    protected int mBackColor;        // 背景颜色
    /**
     * Colour of the partial fill. When neither a border nor a background colour is set, it is also
     * used as the outline colour.
     */
    protected int fillColor;
    protected int mBorderColor;      // 边框颜色
    protected int borderWidth;       // 边框宽度

    protected float radius;          // 半径
    protected float innerRadius;     // 内部的半径
    protected FillType fillType;

    /**
     * Created lazily on the first onDraw and shared by every layer, so colour, width and style are
     * set again before each drawPath.
     */
    protected Paint mPaint;
    /**
     * The four fill paths are built in onMeasure and stay null before the first measure.
     */
    protected Path fullPath;         // 全满填充的路径
    protected Path threeQuarterPath; // 3/4满填充的路径
    protected Path halfPath;         // 半满填充的路径
    protected Path oneQuarterPath;   // 1/4满填充的路径


    public PentagramView(Context context) {
        this(context, null);
    }


    public PentagramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PentagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 0f;
        innerRadius = 0f;

        // All colours start at 0, which onDraw treats as unset, so a star created in code draws
        // nothing until a colour is set.
        mBackColor = 0x00000000;
        fillColor = 0x00000000;
        mBorderColor = 0x00000000;
        // The border width defaults to 4 pixels, both here and when read from attributes.
        borderWidth = 4;
        initAttr(context, attrs);
    }


    /**
     * 根据外点半径和内点半径构建二分之一的路径
     *
     * @param outR：大半径
     * @param inR：内半径
     * @return 二分之一星形路径
     */
    private Path createHalfStarPath(float outR, float inR) {
        // Vertices run from the outer point at 288 degrees through inner 108, outer 144, inner
        // 180, outer 216 and inner 252. After onDraw's -18 degree turn, the 288 point is straight
        // up and inner 108 sits straight below the centre. The closing edge is therefore the
        // vertical axis, and the shape is the left half of the star.
        BigDecimal R = null;
        BigDecimal r = null;
        Path path;
        R = BigDecimal.valueOf(outR);
        r = BigDecimal.valueOf(inR);

        path = new Path();
        path.moveTo(R.multiply(BigDecimal.valueOf(degreeCos(288))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(288))).floatValue()); // 此点为多边形的起点
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(108))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(108))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(144))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(144))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(180))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(180))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(216))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(216))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(252))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(252))).floatValue());
        path.close(); // 使这些点构成封闭的多边形

        return path;
    }


    /**
     * 根据外点半径和内点半径构建四分之一的路径
     *
     * @param outR：大半径
     * @param inR：内半径
     * @return 四分之一星形路径
     */
    private Path createQuarterStarPath(float outR, float inR) {
        // There are only three vertices (inner 180, outer 216, inner 252), so the shape is the
        // single arm whose tip is at 216 degrees. Once onDraw rotates by -18 degrees, that is the
        // upper-left arm.
        BigDecimal R = null;
        BigDecimal r = null;
        Path path;
        R = BigDecimal.valueOf(outR);
        r = BigDecimal.valueOf(inR);

        path = new Path();
        path.moveTo(r.multiply(BigDecimal.valueOf(degreeCos(180))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(180))).floatValue()); // 此点为多边形的起点
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(216))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(216))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(252))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(252))).floatValue());
        path.close(); // 使这些点构成封闭的多边形

        return path;
    }


    /**
     * 根据外点半径和内点半径构建四分之三的路径
     *
     * @param outR：大半径
     * @param inR：内半径
     * @return 四分之三的星形路径
     */
    private Path createThreeQuarterStarPath(float outR, float inR) {
        // Uses the same ring of vertices as the full star, but starts at inner 36 and ends at
        // inner 324. The outer point at 0 degrees is skipped, so the closing edge cuts that arm
        // off; after the -18 degree turn, the missing arm is the upper-right one.
        BigDecimal R = null;
        BigDecimal r = null;
        Path path;
        R = BigDecimal.valueOf(outR);
        r = BigDecimal.valueOf(inR);

        path = new Path();
        path.moveTo(r.multiply(BigDecimal.valueOf(degreeCos(36))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(36))).floatValue()); // 此点为多边形的起点
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(72))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(72))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(108))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(108))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(144))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(144))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(180))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(180))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(216))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(216))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(252))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(252))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(288))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(288))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(324))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(324))).floatValue());
        path.close(); // 使这些点构成封闭的多边形

        return path;
    }


    /**
     * 根据外点半径和内点半径构建完整的路径
     *
     * @param outR: 大半径
     * @param inR: 内半径
     * @return 星形路径
     */
    private Path createFullStarPath(float outR, float inR) {
        // Alternates the outer points at 0, 72, 144, 216 and 288 degrees with the inner points at
        // the odd multiples of 36, giving ten vertices around the origin. Android's y axis points
        // down, so rising angles run clockwise on screen. Each coordinate is multiplied in
        // BigDecimal and turned back into a float.
        BigDecimal R = null;
        BigDecimal r = null;
        Path path = new Path();
        R = BigDecimal.valueOf(outR);
        r = BigDecimal.valueOf(inR);

        // 测量是按照0度进行的，之后可以按照旋转角度改变
        path.moveTo(R.multiply(BigDecimal.valueOf(degreeCos(0))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(0))).floatValue()); // 此点为多边形的起点
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(36))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(36))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(72))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(72))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(108))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(108))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(144))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(144))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(180))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(180))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(216))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(216))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(252))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(252))).floatValue());
        path.lineTo(R.multiply(BigDecimal.valueOf(degreeCos(288))).floatValue(),
                R.multiply(BigDecimal.valueOf(degreeSin(288))).floatValue());
        path.lineTo(r.multiply(BigDecimal.valueOf(degreeCos(324))).floatValue(),
                r.multiply(BigDecimal.valueOf(degreeSin(324))).floatValue());
        path.close(); // 使这些点构成封闭的多边形

        return path;
    }


    private void initAttr(Context context, AttributeSet attrs) {
        // Null attrs keep the constructor defaults. The fill type has no attribute and can only be
        // set through setFillType.
        if (attrs == null)
            return;

        TypedArray attArray = context.obtainStyledAttributes(attrs,
                R.styleable.PentagramView);
        if (attArray != null) {
            mBackColor = attArray.getColor(
                    R.styleable.PentagramView_star_back_color, 0x00000000);
            fillColor = attArray.getColor(
                    R.styleable.PentagramView_star_fill_color, 0x00000000);
            mBorderColor = attArray.getColor(
                    R.styleable.PentagramView_star_border_color, 0x00000000);
            borderWidth = attArray.getDimensionPixelSize(
                    R.styleable.PentagramView_star_border_width, 4);
            attArray.recycle();
        }
    }


    /**
     * 描述：根据填充类型获取对应的路径
     *
     * @param type 填充类型
     * @return 对应的路径path
     */
    protected Path getFillPath(FillType type) {
        // Both NONE and null fall through to null, which onDraw takes to mean there is nothing to
        // fill.
        if (FillType.FULL == type) {
            return fullPath;
        } else if (FillType.THREE_QUARTER == type) {
            return threeQuarterPath;
        } else if (FillType.HALF == type) {
            return halfPath;
        } else if (FillType.ONE_QUARTER == type) {
            return oneQuarterPath;
        }
        return null;
    }


    /**
     * 描述：根据角度，计算cosin值
     *
     * @param degree  角度
     * @return cosin值
     */
    float degreeCos(int degree) {
        // Converts degrees to radians first; 180 gives π, so the cosine is -1.
        return (float) Math.cos((degree * Math.PI / 180));
    }

    /**
     * 描述：根据角度，计算sin值
     *
     * @param degree  角度
     * @return sin值
     */
    float degreeSin(int degree) {
        return (float) Math.sin((degree * Math.PI / 180));
    }

    public int getBackColor() {
        return mBackColor;
    }


    public int getBorderColor() {
        return mBorderColor;
    }


    public int getBorderWidth() {
        return borderWidth;
    }


    public int getFillColor() {
        return fillColor;
    }


    public FillType getFillType() {
        return fillType;
    }


    /**
     * 描述：根据控件得到的范围进行绘制
     *
     * @param canvas : 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true); // 设置抗锯齿
        }

        // Uses half the measured width for both axes, treating the view as square, so the paths
        // built around the origin land in the middle.
        canvas.translate(getMeasuredWidth() / 2.0F, getMeasuredWidth() / 2.0F);
        // Turning the canvas by -18 degrees moves the outer point at 288 degrees to 270, which is
        // straight up on screen.
        canvas.rotate(-18);
        // The outline is rebuilt from the current radii on every draw instead of reusing fullPath.
        Path path = createFullStarPath(radius,innerRadius);
        if (mBackColor != 0x00000000) {
            mPaint.setColor(mBackColor);
            mPaint.setStrokeWidth(borderWidth);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, mPaint);
        }

        // Uses the explicit border colour if set, otherwise no border when a background colour is
        // set, otherwise fillColor. For example, back 0, border 0 and fill red give a red outline
        // around whatever part fillType fills.
        int borderColor = mBorderColor;
        borderColor = (mBorderColor != 0x00000000) ? mBorderColor :
                ((mBackColor != 0x00000000) ? 0x00000000 : fillColor);
        if (borderColor != 0x00000000) {
            mPaint.setColor(borderColor);
            mPaint.setStrokeWidth(borderWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
        }

        // Drawn last, so the partial fill sits on top of both the background and the border
        // stroke.
        if (fillColor != 0x00000000) {
            Path pathfill = getFillPath(fillType);
            if (pathfill != null) {
                mPaint.setColor(fillColor);
                mPaint.setStrokeWidth(borderWidth);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathfill, mPaint);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Subtracts the larger of the horizontal and vertical padding sums from the width. For
        // example, width 120 with 10 padding on the left and right and none on the top or bottom
        // gives paddingMax 20 and a radius of 50.
        int paddingMax = Math.max(getPaddingLeft() + getPaddingRight(), getPaddingBottom() + getPaddingTop());
        // 内点半径 = 外点半径 * sin18 / sin126
        radius = (this.getMeasuredWidth() - paddingMax) / 2f; // 五角星的半径
        // With radius 50, sin 18 ≈ 0.309 and sin 126 ≈ 0.809 give an inner radius of about 19.1.
        // The division keeps 10 decimal places and rounds half up.
        innerRadius = BigDecimal.valueOf(radius * degreeSin(18)).divide(BigDecimal.valueOf(degreeSin(126)), 10,
                BigDecimal.ROUND_HALF_UP).floatValue();
        // 获取对应的各个路径
        fullPath = createFullStarPath(radius, innerRadius);
        // All four fill paths are rebuilt on each measure so they follow size changes; onDraw only
        // chooses which one to paint.
        threeQuarterPath = createThreeQuarterStarPath(radius, innerRadius);
        halfPath = createHalfStarPath(radius, innerRadius);
        oneQuarterPath = createQuarterStarPath(radius, innerRadius);
    }


    /**
     * 描述：设置背景颜色
     *
     * @param backColor 颜色
     */
    public void setBackColor(int backColor) {
        mBackColor = backColor;
        // Only triggers a redraw; the radii and paths stay as they were last measured.
        invalidate();
    }

    /**
     * 描述：设置边框颜色
     *
     * @param borderColor 颜色
     */
    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }


    /**
     * 描述：设置边框宽度
     *
     * @param borderWidth 宽度
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }


    /**
     * 描述：设置填充颜色
     *
     * @param fillColor 颜色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }


    /**
     * 描述：根据传入的类别确定，怎么去绘制
     *
     * @param fillType 填充类型
     */
    public void setFillType(FillType fillType) {
        this.fillType = fillType;
        // The new type is resolved through getFillPath at the next draw.
        invalidate();
    }
}
