package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A flexbox container: each child has a yoga node (its own when it is a {@link YogaNodeProvider},
 * else one that measures the child), the nodes are laid out by yoga in this layout's node, and the
 * children are put where their nodes came to lie.
 */
public abstract class AbsYogaLayout extends ViewGroup implements YogaNodeProvider {

    private YogaNode mYogaNode;
    private final Map<View, YogaNode> mNodes = new HashMap<>();

    public AbsYogaLayout(Context context) {
        this(context, null);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
    }

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
        mYogaNode.setData(this);
        for (int i = 0; i < getChildCount(); i++) {
            YogaNode child = mNodes.get(getChildAt(i));
            if (child != null && child.getOwner() != mYogaNode) {
                if (child.getOwner() != null) {
                    child.getOwner().removeChildAt(child.getOwner().indexOf(child));
                }
                mYogaNode.addChildAt(child, mYogaNode.getChildCount());
            }
        }
    }

    /** The node of a child, or null. */
    public YogaNode getYogaNodeForView(View view) {
        return mNodes.get(view);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        YogaNode node = child instanceof YogaNodeProvider ? ((YogaNodeProvider) child).getYogaNode() : null;
        if (node == null) {
            node = YogaNodeFactory.create();
            node.setData(child);
            node.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
        }
        if (node.getOwner() != null) {
            node.getOwner().removeChildAt(node.getOwner().indexOf(node));
        }
        mNodes.put(child, node);
        int nodeIndex = index < 0 ? mYogaNode.getChildCount() : Math.min(index, mYogaNode.getChildCount());
        mYogaNode.addChildAt(node, nodeIndex);
    }

    @Override
    public void removeView(View view) {
        detach(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        detach(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            detach(getChildAt(i));
        }
        super.removeAllViews();
    }

    private void detach(View view) {
        YogaNode node = view != null ? mNodes.remove(view) : null;
        if (node != null && node.getOwner() == mYogaNode) {
            mYogaNode.removeChildAt(mYogaNode.indexOf(node));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            mYogaNode.setWidth(widthSize);
        } else {
            mYogaNode.setWidth(Float.NaN);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            mYogaNode.setHeight(heightSize);
        } else {
            mYogaNode.setHeight(Float.NaN);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            mYogaNode.setMaxWidth(widthSize);
        } else {
            mYogaNode.setMaxWidth(Float.NaN);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            mYogaNode.setMaxHeight(heightSize);
        } else {
            mYogaNode.setMaxHeight(Float.NaN);
        }
        for (YogaNode node : mNodes.values()) {
            if (node.isMeasureDefined()) {
                node.dirty();
            }
        }
        mYogaNode.calculateLayout(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.NaN : widthSize,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.NaN : heightSize);
        setMeasuredDimension(Math.round(mYogaNode.getLayoutWidth()), Math.round(mYogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode node = mNodes.get(child);
            if (node == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = Math.round(node.getLayoutX());
            int top = Math.round(node.getLayoutY());
            int width = Math.round(node.getLayoutWidth());
            int height = Math.round(node.getLayoutHeight());
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }

    /** Measures a view for yoga in the room and mode that yoga gives. */
    static long measure(View view, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        view.measure(spec(width, widthMode), spec(height, heightMode));
        return com.facebook.yoga.YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static int spec(float size, YogaMeasureMode mode) {
        if (mode == YogaMeasureMode.EXACTLY) {
            return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.EXACTLY);
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
}
