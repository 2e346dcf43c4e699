/*
 * Draws a two-part ring chart comparing mobile and PC percentages, with a total string in the
 * middle and labeled leader lines on both sides. `init` builds two `PlayPieSlice` objects from
 * `mobileNum` and `pcNum`, each with its own `Path` and `Region`. It also stores the larger
 * share's angle and formatted percent strings. `onDraw` sizes the ring from the smaller
 * half-dimension of the view and gives each slice a sweep in proportion to its value. Each slice's
 * arcs are centered on a start angle that moves by 180 degrees per slice. Changing the numbers
 * takes effect in the slices only after `init` runs again.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.context.QyContext;

public class PortraitVVPicView extends View {
    private boolean mIsAsPc;
    /**
     * Replaced in `init` by the larger share times 360/200.
     */
    private float playAngleStart = 30 + 0;
    private ArrayList<PlayPieSlice> slices = new ArrayList<PlayPieSlice>();
    private Paint paint = new Paint();
    private Path path = new Path();
    private String totalPlayNum = "";
    private int mobileColor;
    private int pcColor;
    private String pcPlayNum;
    private String mobilePlayNum;
    /**
     * Field initializers run after the `View` superclass constructor, so `getResources()` is
     * available here; the values are pixel sizes from dimension resources.
     */
    private float thickness = getResources().getDimension(R.dimen.channle_detail_thickness);
    private float rightXOffset1 = getResources().getDimension(R.dimen.channle_detail_right_x_offset1);
    private float leftXOffset1 = getResources().getDimension(R.dimen.channle_detail_left_x_offset1);
    private float lineSize = getResources().getDimension(R.dimen.channle_detail_linesize);
    private float playNumTextSize = getResources().getDimension(R.dimen.channle_detail_playnum_textsize);
    private float layout_margin = getResources().getDimension(R.dimen.channle_detail_layout_margin);
    private IOnSliceClickedListener listener;
    /**
     * Both default to 50, so a view built without setters draws two equal halves labeled `50.0%`.
     */
    float pcNum = 50;
    float mobileNum = 50;
    /**
     * Leader-line lengths converted from dp through the application context; the `Len2` values are
     * read into the offsets in `onDraw`, while the `Len3` values set where the lines stop near
     * each edge.
     */
    private final int mRightLineLen2 = UIUtils.dip2px(QyContext.sAppContext, 8f);
    private final int mRightLineLen3 = UIUtils.dip2px(QyContext.sAppContext, 14.5f);
    private final int mLeftLineLen2 = UIUtils.dip2px(QyContext.sAppContext, 8f);
    private final int mLeftLineLen3 = UIUtils.dip2px(QyContext.sAppContext, 14.5f);


    private RectF leftInnerRectf = new RectF();
    private RectF leftOuterRectf = new RectF();
    private RectF rightInnerRectf = new RectF();
    private RectF rightOutterRectf = new RectF();

    public PortraitVVPicView(Context context) {
        this(context, null);
    }

    public PortraitVVPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colors are read before `init()`, because `init` copies them into the slices.
        mobileColor = context.getResources().getColor(R.color.player_detail_ring_mobile);
        pcColor = context.getResources().getColor(R.color.player_detail_ring_pc);
        init();
    }

    public void addSlice(PlayPieSlice slice) {
        slices.add(slice);
        postInvalidate();
    }

    public String getMobilePlayNum() {
        return mobilePlayNum;
    }

    public String getPcPlayNum() {
        return pcPlayNum;
    }

    public float getPlayAngleStart() {
        return playAngleStart;
    }

    public PlayPieSlice getSlice(int index) {
        return slices.get(index);
    }

    public ArrayList<PlayPieSlice> getSlices() {
        return slices;
    }

    public float getThickness() {
        return thickness;
    }

    public String getTotalPlayNum() {
        return totalPlayNum;
    }

    /**
     * Clears the slices, then adds mobile first and PC second; `onDraw` gives the first slice in
     * the list the first start angle, so mobile comes first around the ring.
     */
    public void init() {
        removeSlices();
        {
            PlayPieSlice slice = new PlayPieSlice();
            Path p = new Path();
            Region r = new Region();
            slice.setColor(mobileColor);
            slice.setValue(mobileNum);
            slice.setPath(p);
            slice.setRegion(r);
            addSlice(slice);
        }

        {
            PlayPieSlice slice = new PlayPieSlice();
            Path p = new Path();
            Region r = new Region();
            slice.setColor(pcColor);
            slice.setValue(pcNum);
            slice.setPath(p);
            slice.setRegion(r);
            addSlice(slice);
        }

        float playNumAngleStart = 0;
        boolean isAsPc = true;
        // A tie counts as PC; for example, pc 60 and mobile 40 give 60 × 360 / 200 = 108 and
        // `isAsPc` true.
        if (pcNum >= mobileNum) {
            playNumAngleStart = pcNum * 360 / 200;
            isAsPc = true;
        } else {
            playNumAngleStart = mobileNum * 360 / 200;
            isAsPc = false;
        }

        setmIsAsPc(isAsPc);
        setPlayAngleStart(playNumAngleStart);
        // String concatenation of a float, so 60 becomes `60.0%`.
        setPcPlayNum(pcNum + "%");
        setMobilePlayNum(mobileNum + "%");

    }

    public boolean ismIsAsPc() {
        return mIsAsPc;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.reset();
        paint.setAntiAlias(true);
        int textAplha = 100;

        path.reset();

        float padding = 0;

        // A 2-unit gap is used only when both shares are non-zero, so a single full slice is drawn
        // with no gap.
        if (!FloatUtils.floatsEqual(pcNum, 0) && !FloatUtils.floatsEqual(mobileNum,0)) {
            padding = 2;
        }

        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        float outterRadius = width;
        float innerRadius = 0;
        // The ring fits the shorter axis less 10 pixels; for a 200×160 view the centre is (100,
        // 80) and the radius is 80 − 10 = 70.
        if (width < height) {
            outterRadius = width - 10.f;
        } else {
            outterRadius = height - 10.f;
        }

        // Continuing the example with both shares non-zero, the first arc radius is 70 − 2 = 68
        // and the second is 68 − thickness, so the ring band lies inside radius 68.
        innerRadius = outterRadius - padding;
        outterRadius = innerRadius - thickness;


        // Each slice is centered on this angle, measured clockwise from 3 o'clock as `Path.arcTo`
        // does; the second slice is centered 180 degrees further round.
        float startAngle = -20;

        int total = 0;
        // Summed into an `int`, so each float value is truncated as it is added.
        for (PlayPieSlice slice : slices) {
            total += slice.getValue();
        }
        int index = 0;

        for (PlayPieSlice slice : slices) {
            path = slice.getPath();
            // A slice without a path ends the whole draw pass, so the later slices and their
            // labels are not drawn either.
            if (path == null) {
                return;
            }
            path.reset();
            paint.setColor(slice.getColor());
            // With 50 and 50 the total is 100 and each angle is 180; the first slice then sweeps
            // 178 degrees from −110, and the second from 70.
            float angle = slice.getValue() / total * 360;

            if (leftInnerRectf != null && leftOuterRectf != null) {
                leftInnerRectf.set(width - innerRadius, height - innerRadius, width + innerRadius, height + innerRadius);
                leftOuterRectf.set(width - outterRadius, height - outterRadius, width + outterRadius, height + outterRadius);
                // The first arc runs clockwise on the larger circle; the second arc runs back on
                // the smaller circle over the same span, and `close` joins the ends into a band.
                path.arcTo(leftInnerRectf, startAngle - angle / 2, (angle - padding));
                path.arcTo(leftOuterRectf, startAngle - angle / 2 + (angle - padding), -(angle - padding));
                path.close();
            }

            slice.setPath(path);
            if (slice.getRegion() != null) {
                // The region is set to the square around the larger circle, and a slice is painted
                // only when it has a region.
                slice.getRegion().set((int) (width - innerRadius), (int) (height - innerRadius), (int) (width + innerRadius), (int) (height + innerRadius));
                canvas.drawPath(path, paint);
            }


            if (-1 == index) {
                //强调高亮块
                if (listener != null) {
                    path.reset();
                    paint.setColor(slice.getColor());
                    paint.setColor(0xff56aaef);
                    paint.setAlpha(textAplha);

                    if (slices.size() > 1) {
                        if (rightInnerRectf != null && rightOutterRectf != null) {
                            rightInnerRectf.set(width - innerRadius - padding * 2, height - innerRadius - padding * 2, width + innerRadius + padding * 2, height + innerRadius + padding * 2);
                            rightOutterRectf.set(width - outterRadius + padding * 2, height - outterRadius + padding * 2, width + outterRadius -  padding * 2, height + outterRadius - padding * 2);
                            path.arcTo(rightInnerRectf, startAngle, (angle + padding));
                            path.arcTo(rightOutterRectf, angle + startAngle + padding, -(angle + padding));
                            path.close();
                        }
                    } else {
                        path.addCircle(width, height, (innerRadius + padding), Path.Direction.CW);
                    }
                    canvas.drawPath(path, paint);
                    paint.setAlpha(255);
                }
            }

            // The right line starts just past the ring and ends `mRightLineLen3` short of the
            // right edge; the left line ends `mLeftLineLen3` pixels from the left edge.
            float rightLineStart = width + outterRadius + thickness + rightXOffset1;
            float rightlineXOffset2 = mRightLineLen2;
            float rightlineXOffset3 = mRightLineLen2;
            float playLineEnd = (getWidth() - mRightLineLen3) * 1.0f;

            float leftLineStart = width - outterRadius - thickness - leftXOffset1;
            float leftLineXOffset2 = mLeftLineLen2;
            float leftLineXOffset3 = mLeftLineLen2;
            float leftlineEnd = mLeftLineLen3;


            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(0xff333333);
            paint.setTextSize(playNumTextSize);
            // Measured so the total string can be centered horizontally; its baseline sits
            // `thickness` below the centre.
            float text_width = paint.measureText(getTotalPlayNum());

            //居中
            canvas.drawText(getTotalPlayNum(),
                    width - text_width / 2,
                    height + thickness,
                    paint);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(0xffe6e6e6);
            paint.setStrokeWidth(lineSize);
            paint.setAntiAlias(true);


            // A zero share draws neither its leader line nor its labels.
            if (mobileNum > 0) {
                canvas.drawLine(rightLineStart, height, playLineEnd, height, paint);
            }
            if (pcNum > 0) {
                canvas.drawLine(leftLineStart, height, leftlineEnd, height, paint);
            }


            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(0xff333333);

            paint.setTextSize(playNumTextSize);
            Context ctx = QyContext.sAppContext;
            if (pcNum > 0) {
                // The PC caption and percentage sit on the left, one `layout_margin` above the
                // centre line and three margins below it.
                canvas.drawText(ctx.getString(R.string.playpiegraph_pc_percent),
                        leftlineEnd + layout_margin,
                        height - layout_margin,
                        paint);
                canvas.drawText(pcPlayNum,
                        leftlineEnd + layout_margin,
                        height + 3 * layout_margin,
                        paint);
            }


            if (mobileNum > 0) {
                // The mobile texts are right-aligned by subtracting their measured width from a
                // point 17.5 dp left of the view's right edge.
                canvas.drawText(ctx.getString(R.string.playpiegraph_mobile_percent),
                        getWidth() - UIUtils.dip2px(ctx, 17.5f) - paint.measureText(ctx.getString(R.string.playpiegraph_mobile_percent)),
                        height - layout_margin,
                        paint);

                canvas.drawText(mobilePlayNum,
                        getWidth() - UIUtils.dip2px(ctx, 17.5f) - paint.measureText(mobilePlayNum),
                        height + 3 * layout_margin,
                        paint);
            }

            index++;
            startAngle += 180; //180度角度
        }
    }

    /**
     * Removes from the end backward, then asks for a redraw; `postInvalidate` may be called from
     * any thread.
     */
    public void removeSlices() {
        for (int i = slices.size() - 1; i >= 0; i--) {
            slices.remove(i);
        }
        postInvalidate();
    }

    /**
     * Stores the value for `onDraw`'s gap and label checks only; the slice values and percent
     * strings change only when `init` runs again.
     */
    public void setMobileNum(int mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setMobilePlayNum(String mobilePlayNum) {
        this.mobilePlayNum = mobilePlayNum;
    }

    public void setOnSliceClickedListener(IOnSliceClickedListener listener) {
        this.listener = listener;
    }

    public void setPcNum(int pcNum) {
        this.pcNum = pcNum;
    }

    public void setPcPlayNum(String pcPlayNum) {
        this.pcPlayNum = pcPlayNum;
    }

    public void setPlayAngleStart(float playAngleStart) {
        this.playAngleStart = playAngleStart;
    }

    /**
     * Replaces the list by reference; `onDraw` then uses each slice's own path, region, color and
     * value.
     */
    public void setSlices(ArrayList<PlayPieSlice> slices) {
        this.slices = slices;
        postInvalidate();
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        postInvalidate();
    }

    public void setTotalPlayNum(String totalPlayNum) {
        // Null becomes empty, so `onDraw` can always measure and draw the total string.
        this.totalPlayNum = totalPlayNum == null ? "" : totalPlayNum;
    }

    public void setmIsAsPc(boolean mIsAsPc) {
        this.mIsAsPc = mIsAsPc;
    }

    public interface IOnSliceClickedListener {
        void onClick(int index);
    }

    /**
     * An inner (non-static) class, so each slice is tied to its enclosing view; the `path` and
     * `region` set here are reused and reset on every draw.
     */
    public class PlayPieSlice {
        private int color = Color.BLACK;
        private String title;
        private float value;

        private Path path;
        private Region region;

        public int getColor() {
            return color;
        }

        public Path getPath() {
            return path;
        }

        public Region getRegion() {
            return region;
        }

        public String getTitle() {
            return title;
        }

        public float getValue() {
            return value;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public void setRegion(Region region) {
            this.region = region;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}
