/*
 * Adds a Yoga node to MetaView so it can sit in a Yoga layout. The node is built in the initView
 * hook and can be replaced through setYogaNode.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.v3.widget.MetaView;

/**
 * Flex 化 MetaView
 */
public class FlexMetaView extends MetaView implements YogaNodeProvider {

    private YogaNode mYogaNode;

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }


    public FlexMetaView(Context context) {
        super(context);
    }

    public FlexMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexMetaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of these constructors calls initView, so the node exists only if MetaView's
     * construction calls this hook. super.initView runs first, so the view is set up before the
     * node is created and pointed back at this view.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }
}
