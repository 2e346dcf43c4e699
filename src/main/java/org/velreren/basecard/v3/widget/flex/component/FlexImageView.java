/*
 * An auto-resizing image view that lets the loaded picture size its own Yoga node. When an image
 * arrives, updateViewSize passes its pixel size to updateYogaNodeSize. That method fills in only
 * the dimensions the layout left as auto or undefined, then requests a new layout. Copies are made
 * through a CopyableDelegate.
 */
package org.velreren.basecard.v3.widget.flex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.YogaUnit;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CopyableDelegate;
import org.velreren.basecard.common.widget.AutoResizeImageView;

/**
 * Flex 化图片组件
 */
public class FlexImageView extends AutoResizeImageView implements YogaNodeProvider, ICopyable {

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
     * Set lazily on the first image load. Only second is read: it records whether the node already
     * had a positive aspect ratio at that moment. This snapshot keeps any later ratio set by this
     * class from switching the wrap logic off.
     */
    private Pair<Boolean, Boolean> isHasSetAspectRatio = null;

    public FlexImageView(Context context) {
        this(context, null);
    }

    public FlexImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
    }

    /**
     * True only when the node exists, its height is UNDEFINED or AUTO, and the snapshot shows no
     * aspect ratio preset. Before the first image load the snapshot is null, so this returns
     * false.
     */
    private boolean isWrapHeight() {
        return !(mYogaNode == null || mYogaNode.getHeight() == null
                || mYogaNode.getHeight().unit != YogaUnit.UNDEFINED && mYogaNode.getHeight().unit != YogaUnit.AUTO) && isHasSetAspectRatio != null && !isHasSetAspectRatio.second;
    }

    private boolean isWrapWidth() {
        return !(mYogaNode == null || mYogaNode.getWidth() == null
                || mYogaNode.getWidth().unit != YogaUnit.UNDEFINED && mYogaNode.getWidth().unit != YogaUnit.AUTO) && isHasSetAspectRatio != null && !isHasSetAspectRatio.second;
    }


    /**
     * Only the image's own pixel size is used; the referenced ImageView is read just to skip
     * updates for a view that has been collected.
     */
    @Override
    protected void updateViewSize(ImageInfo imageinfo, final WeakReference<ImageView> viewWeakReference) {
        ImageView imageView = viewWeakReference.get();
        if (imageView == null || imageinfo == null) {
            return;
        }

        final float width = imageinfo.getWidth();
        final float height = imageinfo.getHeight();

        updateYogaNodeSize(width, height);
    }

    private void updateYogaNodeSize(float width, float height) {

        if (mYogaNode == null) {
            return;
        }
        // The first call captures the node's aspect ratio before this method can set one itself.
        if (isHasSetAspectRatio == null) {
            isHasSetAspectRatio = new Pair<>(true,
                    mYogaNode.getAspectRatio() > 0f);
        }
        // A preset aspect ratio, or a fixed width and height, leaves the node untouched and skips
        // requestLayout.
        if (!isWrapWidth() && !isWrapHeight()) {
            return;
        }

        // For example, a 300x200 image with both sides free sets the node to 300 by 200. Those are
        // fixed values, so later images find neither side free and change nothing.
        if (isWrapWidth() && isWrapHeight()) {
            // 两者都没有设置，用原始图片大小
            mYogaNode.setWidth(width);
            mYogaNode.setHeight(height);
        } else if (isWrapWidth() || isWrapHeight()) {
            // 保持图片的比例
            if (height > 0) {
                // With one side free, a 300x200 image gives a ratio of 1.5. Because the snapshot
                // stays false, later images recompute the ratio. A zero height skips the ratio but
                // still requests layout.
                mYogaNode.setAspectRatio(width / height);
            }
        } else {
            return;
        }
        requestLayout();
    }

    /**
     * 图片拷贝
     */
    CopyableDelegate<FlexImageView> mViewCopyableDelegate = new CopyableDelegate<>(this);

    /**
     * The copy is built by the delegate, which was created with this view.
     */
    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.createCopy();
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }
}
