/*
 * Makes the card video loading view a child view whose size a Yoga flexbox layout can work out.
 * Both constructors call the parent constructor and then initView. initView creates a fresh node,
 * stores this view as its data and installs a YogaLayout.aux measure function. setYogaNode can
 * later replace the node.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.common.video.layer.CardVideoLoadingView;

public class FlexCardVideoLoadingView extends CardVideoLoadingView implements YogaNodeProvider {
    private YogaNode mYogaNode;

    public FlexCardVideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlexCardVideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public YogaNode getYogaNode() {
        return this.mYogaNode;
    }

    protected void initView() {
        this.mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.aux());
    }
    @Override
    public void setYogaNode(YogaNode yogaNode) {
        // The replacement node keeps its own data and measure function; initView's setup is not
        // applied to it.
        this.mYogaNode = yogaNode;
    }

}
