/*
 * Makes the card video window manager a child view whose size a Yoga flexbox layout can work out.
 * Each constructor runs the parent constructor and then initView. initView creates a fresh Yoga
 * node, stores this view as the node's data and installs a YogaLayout.aux measure function, so the
 * layout can measure the view. setYogaNode lets the layout swap in another node.
 */
package org.velreren.card.v3.block;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;

public class FlexCardVideoWindowManager extends CardVideoWindowManager implements YogaNodeProvider {
    private YogaNode mYogaNode;

    public FlexCardVideoWindowManager(Context context) {
        super(context);
        initView();
    }

    public FlexCardVideoWindowManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlexCardVideoWindowManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    @Override
    public YogaNode getYogaNode() {
        return this.mYogaNode;
    }
    protected void initView() {
        this.mYogaNode = YogaNodeFactory.create();
        // Storing the view as node data links the node back to this view for the measure function.
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.aux());
    }
    @Override
    public void setYogaNode(YogaNode yogaNode) {
        // A node passed in here keeps whatever data and measure function it already has; the setup
        // in initView is not applied to it.
        this.mYogaNode = yogaNode;
    }

}
