/*
 * Draws a horizontal line beside the text: after it for left gravity, before it for right, and on
 * both sides when centred, keeping mPadding pixels from the text. The line is either a drawable or
 * a rectangle painted in dividerColor, falling back to the text colour. Attributes are resolved by
 * name through a ResourcesTool shared across instances in a static weak reference.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.statics.CardContext;

/**
 * TextView draw divider in middle
 * support following attrs
 * <pre>
 * dividerResId   drawable,   ninepatch image divider
 * dividerHeight  dimension,  divider height
 * dividerTextPadding   dimension,  divider left and right distance between TextWidth
 * dividerColor   color,  color divider in code
 * </pre>
 * <p>Attr name define
 * <p>default result to  $TextViewAttrName$_$InnerAttrName$
 * follow
 * <pre>
 * app:text_dividerResId="@drawable/divider"
 * app:text_dividerHeight="10dp"
 * app:aa_dividerTextPadding="20dp"
 * app:text_dividerColor="#ffffff"
 * </pre>
 *
 * <p>override  {@link #getAttributeName()}, to modify prefix
 */
public class DividerTextView extends TextView {
    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DividerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private Drawable mDivider;
    private Paint mDividerPaint;
    int mPadding = 16;
    int mDividerColor = -1;
    int mDividerHeight = 2;
    boolean isNinePatchDivider = false;

    /**
     * The paint starts in the text colour, so a missing or zero dividerColor leaves the line the
     * same colour as the text.
     */
    private void init(Context context, AttributeSet attrs) {
        mDividerPaint = new Paint();
        mDividerPaint.setColor(getPaint().getColor());
        ResourcesTool tool = getResourcesTool(context);
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, tool.getResourceForStyleables(getAttributeName()));

            try {
                readAttributes(tool, a);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }


    /**
     * Joins the prefix and attr with an underscore: with the default prefix, "dividerHeight"
     * becomes "DividerTextView_dividerHeight". An empty attr yields "" and an empty prefix leaves
     * attr unchanged.
     */
    final protected String prefixedAttr(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return "";
        }
        String name = getAttributeName();

        if (!TextUtils.isEmpty(name)) {
            name += "_";
            name += attr;
            return name;
        }
        return attr;
    }


    protected void readAttributes(ResourcesTool tool, TypedArray array) {
        if (array == null) return;

        int tmp;
        mDivider = array.getDrawable(tool.getResourceForStyleable(prefixedAttr("dividerResId")));
        isNinePatchDivider = mDivider != null && mDivider instanceof NinePatchDrawable;
        mPadding = array.getDimensionPixelSize(tool.getResourceForStyleable(prefixedAttr("dividerTextPadding")), 16);
        mDividerHeight = array.getDimensionPixelSize(tool.getResourceForStyleable(prefixedAttr("dividerHeight")), 2);

        tmp = array.getColor(tool.getResourceForStyleable(prefixedAttr("dividerColor")), 0);
        mDividerColor = tmp;
        if (tmp != 0) {
            mDividerPaint.setColor(mDividerColor);
        }
    }

    protected String getAttributeName() {
        return "DividerTextView";
    }

    protected static WeakReference<ResourcesTool> resourcesToolRef;

    /**
     * Reuses the cached tool while it is still reachable, otherwise fetches a new one from
     * CardContext and caches that.
     */
    protected ResourcesTool getResourcesTool(Context context) {
        ResourcesTool mTool;
        if (resourcesToolRef != null) {
            mTool = resourcesToolRef.get();

            if (mTool != null) {
                return mTool;
            } else {
                mTool = CardContext.getResourcesTool();
                resourcesToolRef = new WeakReference<>(mTool);

                return mTool;
            }
        } else {
            mTool = CardContext.getResourcesTool();
            resourcesToolRef = new WeakReference<>(mTool);
            return mTool;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getHeight() - getPaddingBottom();

        // A non-nine-patch drawable spans the whole padded height; a nine-patch or painted line
        // starts at the vertical centre instead.
        if (!isNinePatchDivider && mDivider != null) {
            //if not NinePatchDrawable , use getHeight as height
        } else {
            // A painted line is moved up by half its height to sit centred: height 40, no padding
            // and thickness 2 give 20 to 22, shifted to 19 to 21.
            paddingTop = (getHeight() + getPaddingTop()) / 2;
            if (mDivider != null) {
                paddingBottom = paddingTop + mDivider.getIntrinsicHeight();
            } else {
                paddingBottom = paddingTop + mDividerHeight;
                if (mDividerHeight > 1) {
                    paddingTop = paddingTop - mDividerHeight / 2;
                    paddingBottom = paddingBottom - mDividerHeight / 2;
                }
            }
        }
        int paddingRight = getWidth() - getPaddingRight();

        // Measured as a single line, so wrapped text is treated as one run.
        int textWidth = (int) (getPaint().measureText(getText().toString()));
        // A gravity with both bits, such as fill, takes the left branch.
        boolean gravityLeft = (getGravity() & Gravity.LEFT) == Gravity.LEFT;
        boolean gravityRight = (getGravity() & Gravity.RIGHT) == Gravity.RIGHT;
        int gravityCenter = 0;

        if (!gravityLeft && !gravityRight) {
            // Text start x in view coordinates. Width 300, no padding and text 100 give 100.
            // The left piece ends at 84 and the right piece starts at 216 with the 16 px gap.
            gravityCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            gravityCenter = gravityCenter - textWidth / 2;
        }
        // Each painted-rectangle branch returns after drawing; only drawable branches reach the
        // final draw.
        if (gravityLeft) {
            paddingLeft = paddingLeft + textWidth + mPadding;
            if (mDivider != null) {
                mDivider.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                canvas.drawRect(paddingLeft, paddingTop, paddingRight, paddingBottom, mDividerPaint);
                return;
            }
        } else if (gravityRight) {
            paddingRight = paddingRight - textWidth - mPadding;
            if (mDivider != null) {
                mDivider.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                canvas.drawRect(paddingLeft, paddingTop, paddingRight, paddingBottom, mDividerPaint);
                return;
            }
        } else {
            //center
            if (mDivider != null) {
                mDivider.setBounds(paddingLeft, paddingTop, gravityCenter - mPadding, paddingBottom);
                mDivider.draw(canvas);
                mDivider.setBounds(gravityCenter + textWidth + mPadding, paddingTop, paddingRight, paddingBottom);
            } else {
                canvas.drawRect(paddingLeft, paddingTop, gravityCenter - mPadding, paddingBottom, mDividerPaint);
                canvas.drawRect(gravityCenter + textWidth + mPadding, paddingTop, paddingRight, paddingBottom, mDividerPaint);
                return;
            }
        }
        // For centred text this draws the right piece; the left piece was drawn just after its
        // bounds were set.
        mDivider.draw(canvas);
    }

}
