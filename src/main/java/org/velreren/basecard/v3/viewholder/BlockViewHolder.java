package org.velreren.basecard.v3.viewholder;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.viewer.QyPanoramaView;

/**
 * The holder of a block: the image, meta and button views its model binds the block's elements
 * to, collected when the holder is made (unless told not to), and the block model bound last.
 */
public class BlockViewHolder extends AbsViewHolder {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV4EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent event) {
    }

    public List<ImageView> imageViewList;
    public List<MetaView> metaViewList;
    public List<ButtonView> buttonViewList;
    public List<QyPanoramaView> panoramaViewList;

    public AbsBlockModel blockModel;

    private long mTimeStamp;
    private IEventListener mOutEventListener;

    public BlockViewHolder(View rootView) {
        this(rootView, true);
    }

    /**
     * With autoBindElements false, subclasses collect their element views themselves.
     */
    public BlockViewHolder(View rootView, boolean autoBindElements) {
        super(rootView);
        if (autoBindElements) {
            initImages();
            initMetas();
            initButtons();
        }
    }

    @Deprecated
    public BlockViewHolder(View rootView, ResourcesTool resourcesTool) {
        this(rootView, true);
        if (resourcesTool != null) {
            mResourceTool = resourcesTool;
        }
    }

    protected void initImages() {
        imageViewList = onCreateImageViewList();
    }

    protected void initMetas() {
        metaViewList = onCreateMetaViewList();
    }

    protected void initButtons() {
        buttonViewList = onCreateButtonViewList();
    }

    protected List<ImageView> onCreateImageViewList() {
        return null;
    }

    protected List<MetaView> onCreateMetaViewList() {
        return null;
    }

    protected List<ButtonView> onCreateButtonViewList() {
        return null;
    }

    public void bindBlockModel(AbsBlockModel blockModel) {
        this.blockModel = blockModel;
    }

    public AbsBlockModel getCurrentBlockModel() {
        return blockModel;
    }

    public void show() {
        ViewUtils.visibleView(mRootView);
    }

    /** Shows or hides the block's view ({@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}). */
    public void setVisibility(int visibility) {
        if (mRootView != null) {
            mRootView.setVisibility(visibility);
        }
    }

    /**
     * The config change this holder was last measured for.
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * A listener that sees the events of this block before the page adapter does.
     */
    public void setOutEventListener(IEventListener listener) {
        mOutEventListener = listener;
    }

    @Override
    protected boolean dispatchViewEvent(View view, EventData eventData, String eventKey) {
        if (mOutEventListener != null
                && mOutEventListener.onEvent(view, this, eventKey, eventData, eventData.getEventId())) {
            return true;
        }
        return super.dispatchViewEvent(view, eventData, eventKey);
    }
}
