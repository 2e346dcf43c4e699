/*
 * Adds a Yoga node to QyUiTextView so the text view can sit in a Yoga layout. All three
 * constructors chain to the last one, which builds the node.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;
import com.velreren.qyui.view.QyUiTextView;

/**
 * Flex 化 QyUiTextView
 */
public class FlexSpanClickAbleTextView extends QyUiTextView implements YogaNodeProvider {

    private YogaNode mYogaNode;

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }

    public FlexSpanClickAbleTextView(Context context) {
        this(context, null);
    }

    public FlexSpanClickAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attributes and a zero style attribute, so every path
     * reaches the initView call below.
     */
    public FlexSpanClickAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The node is created only after the superclass constructor returns, so getYogaNode is null
     * while QyUiTextView is being built.
     */
    protected void initView(Context context, AttributeSet attrs) {
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }


}
