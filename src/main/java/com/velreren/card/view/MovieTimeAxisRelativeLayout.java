/*
 * Relative layout that draws a timeline behind its children, placed from the anchor views given to
 * setAnchorPoint. With one anchor it draws a vertical line through that anchor's centre, between
 * optional top and bottom alignment views. With several anchors it joins their centres in order,
 * then runs a horizontal line from the last anchor and writes the right-hand text beside its end.
 * Positions are found by summing child offsets up the parent chain, so every anchor and alignment
 * view must be an already laid-out descendant of this layout.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 带时间轴的相对布局，以锚点view为基准绘制时间轴及右侧文字。
 */
public class MovieTimeAxisRelativeLayout extends RelativeLayout {
    private static final String TAG = "MovieTimeAxisRelativeLayout";
    public MovieTimeAxisRelativeLayout(Context context) {
        this(context, null);
    }

    public MovieTimeAxisRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public MovieTimeAxisRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);


    }
    //实线时间轴
    private float strokeWidth;
    /**
     * Line colour, which initView sets by default to a colour looked up by name from the host
     * app's resources.
     */
    private int color;
    private Paint mPaint;
    /**
     * Anchor views in drawing order; null or empty means nothing is drawn.
     */
    private View[] views;
    private View alianTopView;
    private View alianBottomView;
    /**
     * When set, the horizontal end line stops short of this view's measured width plus its
     * horizontal margins.
     */
    private View rightMarginView;
    /**
     * Right-hand label, which must be non-null when two or more anchors are drawn; a newline
     * splits it into two lines, and only the first two pieces are drawn.
     */
    private String info;

    //初始化
    private void initView(Context context){
        // The default stroke width is 1 pixel; the paint reads it when it is first created.
        strokeWidth = 1;
        setStrokeWidth(strokeWidth);
        ResourcesToolForPlugin resources =ContextUtils.getHostResourceTool(ContextUtils.getOriginalContext(context));
        color = getResources().getColor(resources.getResourceIdForColor("green_mormal"));

    }

    //设置时间轴粗细
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    //设置时间轴颜色
    public void setTimeAxisColor(int color) {
        this.color = color;
    }


    //设置锚点view
    public void setAnchorPoint(View... view) {
        // Only this setter redraws; the others take effect on the next draw.
        this.views = view;
        invalidate();
    }
    //设置上锚点

    public void setAlianTopView(View top){
        // The vertical single-anchor line starts at this view's top; without it, the line starts
        // at y 0.
        alianTopView=top;
    }
    //设置下锚点
    public void setAlianBottomView(View bottom){
        // The vertical single-anchor line ends at this view's bottom; without it, the line ends at
        // the layout's measured height.
        alianBottomView=bottom;
    }

    //设置最右侧的view
    public void setRightMarginView(View rightView){
        rightMarginView = rightView;
    }
    //设置最右侧时间轴上的文字
    public void setRightText(String rightinfo){
        info=rightinfo;

    }


    //绘制实线时间轴
    private void drawTimeAxis(Canvas canvas) {

        //创建一个空矩形
        Rect rect = new Rect();
        if (null == views || views.length <= 0) {
            return;
        }
        //设置实线空心
        if (null == mPaint) {
            // Built once, on the first draw that has anchors, from the colour and stroke width
            // current at that moment.
            mPaint = new Paint();
            mPaint.setColor(color);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);   // 设置圆弧转折点处的连接方式。
            mPaint.setStrokeCap(Paint.Cap.ROUND);// 当画笔样式为STROKE或FILL_OR_STROKE时，设置笔刷的图形样式，如圆形样式

        }
        // Example: an anchor centred at x 40, a top view at y 12 and no bottom view in a 300 tall
        // layout give a line from (40,12) to (40,300).
        if (views.length == 1) {
            getViewRect(views[0], rect);
            //设置上顶点
            float topYChild;
            if (alianTopView != null) {
                topYChild = getChildTop(alianTopView);
            } else {
                topYChild = 0;
            }
            //设置下底点
            float bottom;
            float bottomYChild;
            if (alianBottomView != null) {
                bottomYChild = getChildBotttom(alianBottomView);
                bottom = bottomYChild;
            } else {
                bottom = getMeasuredHeight();
            }

            //绘制直线
            canvas.drawLine(rect.centerX(), topYChild, rect.centerX(), bottom, mPaint);

        } else {

            // Each pair of consecutive anchors gets one segment from centre to centre; the last
            // anchor instead gets the end line and the label.
            for (int i = 0; i < views.length; i++) {

                if (i + 1 < views.length) {
                    getViewRect(views[i], rect);
                    CardLog.e(TAG, "views[i]= ", rect);
                    float startX = rect.centerX();
                    float startY = rect.centerY();

                    // rect now holds the next anchor; the segment runs from the current anchor's
                    // centre to the next anchor's centre.
                    getViewRect(views[i + 1], rect);
                    CardLog.e(TAG, "views[i + 1]= ", rect);

                    canvas.drawLine(startX, startY, rect.centerX(), rect.centerY(), mPaint);
                } else {
                    getViewRect(views[i], rect);
                    CardLog.e(TAG, "views[i  1] last= ", rect);
                    //设置开始位置
                    float centerX = rect.centerX();
                    float left = rect.centerY();
                    //设置尾部位置
                    float right;
                    //第一种情况，尾部无子view
                    if (rightMarginView == null) {
                        // With no right view, the end line is 40 dp long, measured from the last
                        // anchor's centre X.
                        right = rect.centerX() + UIUtils.dip2px(getContext(), 1f) * 40;
                    } else {
                        //第二种情况，尾部有子view
                        if (rightMarginView.getLayoutParams() instanceof MarginLayoutParams) {
                            MarginLayoutParams margin = (MarginLayoutParams) rightMarginView.getLayoutParams();
                            // Example in pixels: a layout 360 wide, a right view 80 wide with 10
                            // left and 10 right margin, and 10 dp as 30 px give 360 - 100 - 30 =
                            // 230.
                            right = getMeasuredWidth()
                                    - (rightMarginView.getMeasuredWidth() + margin.leftMargin + margin.rightMargin)
                                    - UIUtils.dip2px(getContext(), 10f);
                        } else {
                            right = getMeasuredWidth()
                                    - (rightMarginView.getMeasuredWidth())
                                    - UIUtils.dip2px(getContext(), 10f);
                        }
                    }
                    //绘制-转折线
                    canvas.drawLine(centerX, left, right, rect.centerY(), mPaint);


                    //绘制时间轴上的文字
                    Paint.FontMetrics fm;
                    // views[1] always exists here because this branch needs two or more anchors.
                    // The text is drawn with a 12 dp copy of that TextView's paint.
                    if (views[1] instanceof TextView) {
                        TextPaint paint = new TextPaint(((TextView) views[1]).getPaint());
                        paint.setTextSize(UIUtils.dip2px(getContext(), 12f));
                        fm = paint.getFontMetrics();
                        // The label starts 13 dp past the line end. The first line sits 3 dp above
                        // the axis and the second sits one font height (descent minus ascent)
                        // below the first.
                        float x = right + UIUtils.dip2px(getContext(), 13f);
                        float y = rect.centerY() - UIUtils.dip2px(getContext(), 3f);
                        if (info.contains("\n")) {
                            // The limit of -1 keeps empty trailing pieces, so "a\n" still yields
                            // two entries.
                            String[] str = info.split("\n", -1);
                            canvas.drawText(str[0], x, y, paint);
                            canvas.drawText(str[1], x, y + (fm.descent - fm.ascent), paint);
                        } else {
                            // Single-line text is drawn at the centre Y,
                            // without the 3 dp raise.
                            canvas.drawText(info, x, rect.centerY(), paint);

                        }

                    } else {
                        // Without a TextView at views[1], the text uses the axis paint itself, and
                        // the 12 dp text size stays set on that shared paint.
                        mPaint.setTextSize(UIUtils.dip2px(getContext(), 12f));
                        fm = mPaint.getFontMetrics();
                        float x = right + UIUtils.dip2px(getContext(), 13f);
                        float y = rect.centerY() - UIUtils.dip2px(getContext(), 3f);
                        if (info.contains("\n")) {
                            String[] str = info.split("\n", -1);
                            canvas.drawText(str[0], x, y, mPaint);
                            canvas.drawText(str[1], x, y + (fm.descent - fm.ascent), mPaint);
                        } else {
                            canvas.drawText(info, x, rect.centerY(), mPaint);

                        }
                    }
                }

            }
        }



    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

    }

    /**
     * 获取子view在本布局中的位置（相对本布局左上角）。
     *
     * @param descendant the descendant
     * @param rect       the rect to fill
     */
    public void getViewRect(View descendant, Rect rect) {
        // Coordinates are relative to this layout's top-left corner and use measured sizes, so the
        // descendant must already be measured and laid out.
        rect.setEmpty();
        rect.left = getChildLeft(descendant);
        rect.top = getChildTop(descendant);
        rect.right = rect.left + descendant.getMeasuredWidth();
        rect.bottom = rect.top + descendant.getMeasuredHeight();
    }


    /**
     * Adds each parent's top recursively until the direct child of this layout is reached.
     * Example: a view at top 10 inside a child at top 50 gives 60. The view must be a descendant,
     * or the walk runs past this layout.
     */
    private int getChildTop(View child) {
        if (child.getParent() == this) {
            return child.getTop();
        } else {
            return getChildTop((View) child.getParent()) + child.getTop();
        }
    }

    /**
     * Gets the child left.
     *
     * @param child the child
     * @return the child left
     */
    private int getChildLeft(View child) {
        if (child.getParent() == this) {
            return child.getLeft();
        } else {
            return getChildLeft((View) child.getParent()) + child.getLeft();
        }
    }

    /**
     * Bottom edge in this layout's coordinates: the summed top plus the measured height.
     */
    private int getChildBotttom(View childBottom) {
        return getChildTop(childBottom) + childBottom.getMeasuredHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before super.onDraw, and View.draw dispatches children after onDraw, so the axis
        // lies over the background and beneath the child views.
        drawTimeAxis(canvas);
        super.onDraw(canvas);
    }


}
