/*
 * Puts any view into a Yoga layout by hosting it in a RelativeLayout that owns the Yoga node. The
 * wrapped view fills the wrapper. If the wrapped view is itself a YogaNodeProvider, both share one
 * node whose data is the wrapper.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeJNIFinalizer;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.common.viewhelper.ViewIdGenerator;

/**
 * Flex 化包装器
 */
public class FlexWrapView extends RelativeLayout implements YogaNodeProvider {

    private View mWrapView;

    private YogaNode mYogaNode;

    /**
     * The node ignores margin and padding set through these two methods, so such values put on the
     * wrapper's node have no effect.
     */
    public static class WrapViewYogaNode extends YogaNodeJNIFinalizer {
        @Override public void setMargin(YogaEdge edge, float value) { }
        @Override public void setPadding(YogaEdge edge, float value) { }
    }

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }


    /**
     * These private constructors never call initView, so outside code can build the wrapper only
     * through the public constructor that takes the view to wrap.
     */
    private FlexWrapView(Context context) {
        super(context);
    }

    private FlexWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FlexWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 对 view 进行包装
     * @param context 上下文
     * @param wrapView 待包装的 view
     */
    public FlexWrapView(Context context, View wrapView) {
        super(context);
        mWrapView = wrapView;
        initView();
    }

    /**
     * 获取包装的视图
     */
    public View getWrapView() {
        return mWrapView;
    }


    /**
     * With a null wrapped view nothing happens: no id is set, no node is made, no child is added,
     * and getYogaNode stays null.
     */
    protected void initView() {
        if (mWrapView != null) {
            mWrapView.setId(ViewIdGenerator.generateViewId());
            // On the constructor path the node is always null here. The check keeps any node
            // already set through setYogaNode.
            if (mYogaNode == null) {
                mYogaNode = new WrapViewYogaNode();
                mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
                // A provider's own node is replaced by the wrapper's node, so both report the same
                // layout frame.
                if (mWrapView instanceof YogaNodeProvider) {
                    ((YogaNodeProvider) mWrapView).setYogaNode(mYogaNode);
                }
            }
            // The data is set even when a node already existed, so the node always points back to
            // the wrapper rather than the wrapped view.
            mYogaNode.setData(this);

            // 2 展开自己，撑满自己
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mWrapView, params);

        }
    }
}
