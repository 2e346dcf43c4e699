/*
 * A RelativeLayout that holds one FlexImageView filling it, with both views sharing a single Yoga
 * node. The layout therefore sees the container, while the image's size-on-load logic updates that
 * same node.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import org.velreren.basecard.common.viewhelper.ViewIdGenerator;

/**
 * FlexBox 化 图片容器
 */
public class FlexMarkImageView extends RelativeLayout implements YogaNodeProvider {

    /**
     * Created once in initView and returned by getFlexImageView; it is never replaced.
     */
    private FlexImageView mFlexImageView;

    private YogaNode mYogaNode;

    @Override
    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    @Override
    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
    }

    public FlexMarkImageView(Context context) {
        this(context, null);
    }

    public FlexMarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 获取内容图片
     */
    public FlexImageView getFlexImageView() {
        return mFlexImageView;
    }

    protected void initView(Context context, AttributeSet attrs) {
        //1 创建 Flex 图片
        mFlexImageView = new FlexImageView(context);
        // A generated id gives the child its own id inside this RelativeLayout.
        mFlexImageView.setId(ViewIdGenerator.generateViewId());

        // The child built its own node in its constructor; that node is replaced by this one. The
        // node's data is the container, so measuring and image-driven resizing both act on the
        // container's node.
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());

        // flexImageView 和 this(FlexMarkImageView) 持有同一个 node。
        mFlexImageView.setYogaNode(mYogaNode);

        // 2 展开自己，撑满自己
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The child is added after the node is shared, so its size always follows the container's
        // Yoga frame.
        addView(mFlexImageView, params);
    }
}
