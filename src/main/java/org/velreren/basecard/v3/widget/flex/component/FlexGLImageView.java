/*
 * Adds a Yoga node to GLImageView so the depth image can sit in a Yoga layout. Both constructors
 * end up building the node.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecore.widget.depthimage.GLImageView;

public class FlexGLImageView extends GLImageView implements YogaNodeProvider {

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
     * Passing null attributes routes through the two-argument constructor, so this path also
     * creates the node.
     */
    public FlexGLImageView(Context context) {
        this(context, null);
    }

    public FlexGLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The node is created only after the GLImageView constructor returns, so getYogaNode is
        // null while the superclass constructor is still running.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }
}
