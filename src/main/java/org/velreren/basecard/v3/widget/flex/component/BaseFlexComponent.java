/*
 * Gives a non-view component its own Yoga node and exposes it through YogaNodeProvider, so a Yoga
 * layout can read it or swap in another node.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

/**
 * Flex 化组件基类
 */
class BaseFlexComponent implements YogaNodeProvider {

    private YogaNode mYogaNode;

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }

    /**
     * Until init runs, getYogaNode returns null. The new node's data points back to this object,
     * and YogaLayout's view measure function sizes it.
     */
    protected void init(Context context, AttributeSet attrs) {
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }
}
