/*
 * Adds a Yoga node to ButtonView so the button can sit in a Yoga layout. The node is built in the
 * initView hook, and a layout may later replace it through setYogaNode.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.v3.widget.ButtonView;

/**
 * Flex 化 ButtonView
 */
public class FlexButtonView extends ButtonView implements YogaNodeProvider {

    private YogaNode mYogaNode;

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }

    public FlexButtonView(Context context) {
        super(context);
    }

    public FlexButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of these constructors calls initView, so the node exists only if ButtonView's
     * construction calls this hook. super.initView runs first, so the button's own setup is done
     * before the node is made and pointed back at this view.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }
}
