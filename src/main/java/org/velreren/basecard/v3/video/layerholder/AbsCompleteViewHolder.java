/*
 * Builds and fills the view shown over a video card when playback ends. The constructor inflates
 * the subclass's layout, lets the subclass collect its image, meta and button views into the
 * public lists, and makes the root consume touches. bindViewData stores the block model, host
 * holder, video data and card, and takes the event listener and pingback values from the adapter.
 * bindViewHolder then pairs the i-th view of each list with the i-th item of the layer block and
 * hides surplus views. Rendering goes through BlockRenderUtils and is skipped while the model or
 * holder is unset, so bindViewData must run before bindViewHolder.
 */
package org.velreren.basecard.v3.video.layerholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class AbsCompleteViewHolder implements ICompleteViewHolder {

    /**
     * Filled only in bindViewData when the holder is an ICardVideoViewHolder with an adapter and
     * non-null pingback extras; otherwise it keeps whatever value it already held.
     */
    protected Bundle mPingbackBundle;
    protected CardVideoData mVideoData;
    protected AbsViewHolder mViewHolder;
    protected AbsBlockModel mBlockModel;
    protected ICardVideoEventListener mVideoEventListener;
    public Card mCard;
    /**
     * Filled by subclasses in initImages, initMetas and initButtons; the view at index i is bound
     * to item i of the matching list or map in the layer block.
     */
    public List<MetaView> metaViewList;
    public List<ImageView> imageViewList;
    public List<ButtonView> buttonViewList;
    public View mRootView;
    protected VideoLayerBlock mLayerBlock;

    /**
     * With a null context the root stays null, the init methods are never called, and
     * getContentView returns null, which VideoCompleteLayerManager treats as having no layer to
     * show.
     */
    public AbsCompleteViewHolder(Context context) {
        mRootView = infiniteLayoutFile(context, getLayoutFileId());
        if (mRootView != null) {
            initImages();
            initMetas();
            initButtons();
            // swallow all touches on the complete layer
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks every event as handled, so taps on the layer never
                    // reach the views beneath it.
                    return true;
                }
            });
        }
    }

    /**
     * Only stores references and reads adapter extras; no view is drawn here, and views are filled
     * only by a later bindViewHolder call.
     */
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card mCard) {
        this.mBlockModel = blockModel;
        this.mViewHolder = viewHolder;
        this.mVideoData = videoData;
        this.mCard = mCard;

        if (viewHolder instanceof ICardVideoViewHolder) {
            mVideoEventListener = ((ICardVideoViewHolder) viewHolder).getVideoEventListener();
            ICardAdapter iCardAdapter = viewHolder.getAdapter();
            // Returns with the listener already set but the pingback bundle unchanged when the
            // holder has no adapter.
            if (iCardAdapter == null) {
                return;
            }
            PingbackExtra pingbackExtras = iCardAdapter.getPingbackExtras();
            if (pingbackExtras != null) {
                mPingbackBundle = pingbackExtras.getValues();
            }
        }
    }

    /**
     * Stores the block first, then fills images, metas and buttons; each step reads only its own
     * list, so their order does not matter.
     */
    protected void bindViewHolder(VideoLayerBlock layerBlock) {
        mLayerBlock = layerBlock;
        bindImageList(layerBlock);
        bindMetaList(layerBlock);
        bindButtonList(layerBlock);
    }

    protected View infiniteLayoutFile(Context context, int layoutId) {
        if (context == null) {
            return null;
        }
        // Inflated with a null parent, so the view is left detached and VideoCompleteLayerManager
        // adds it to its own frame later.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Needs a non-null root; the result is cast to whatever view type the caller assigns it to.
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public boolean needRegisterToEventBus() {
        return false;
    }

    protected abstract int getLayoutFileId();

    @Override
    public View getContentView() {
        return mRootView;
    }

    /**
     * Silently does nothing until bindViewData has supplied both the block model and the host
     * holder.
     */
    protected void bindIconText(Meta meta, IconTextView iconTextView, int viewWidth, int viewHeight, ICardHelper helper, boolean isMarkFloatLeft) {
        if (mBlockModel == null || mViewHolder == null) {
            return;
        }
        BlockRenderUtils.bindIconText(mBlockModel, mViewHolder, meta, iconTextView, viewWidth, viewHeight, helper, isMarkFloatLeft);
    }

    /**
     * Measures the host item's root, not this layer; gives 0 while unbound or before layout, and
     * that value is passed on as the view width for rendering.
     */
    protected int getWidth() {
        if (mViewHolder == null || mViewHolder.mRootView == null) {
            return 0;
        }
        return mViewHolder.mRootView.getWidth();
    }

    protected int getHeight() {
        if (mViewHolder == null || mViewHolder.mRootView == null) {
            return 0;
        }
        return mViewHolder.mRootView.getHeight();
    }

    protected void bindElementEvent(View view, Element element, Bundle temp) {
        if (mBlockModel == null || mViewHolder == null) {
            return;
        }
        BlockRenderUtils.bindElementEvent(mBlockModel, mViewHolder, view, element, temp);
    }

    /**
     * Unlike bindIconText, this checks only the block model, so mViewHolder is passed on as it
     * stands.
     */
    protected void bindImage(Image image, ImageView imageView, int viewWidth, int viewHeight, ICardHelper helper) {
        if (mBlockModel == null) {
            return;
        }
        BlockRenderUtils.bindImageAndMark(mBlockModel, mViewHolder, imageView, image, viewWidth, viewHeight, helper, false);

    }

    /**
     * Example: with three image views and two images, views 0 and 1 get images 0 and 1 plus their
     * click events, and view 2 gets a null image and is hidden. Null entries in the view list are
     * skipped but still use up their index.
     */
    protected void bindImageList(VideoLayerBlock layerBlock) {
        int imageViewCount = CollectionUtils.size(imageViewList);
        if (imageViewCount == 0) {
            return;
        }
        int imageCount = CollectionUtils.size(layerBlock.imageItemList);

        for (int i = 0; i < imageViewCount; i++) {
            ImageView imageView = imageViewList.get(i);
            if (imageView == null) {
                continue;
            }
            if (i < imageCount) {
                Image image = layerBlock.imageItemList.get(i);
                bindImage(image, imageView, getWidth(), getHeight(), CardHelper.getInstance());
                bindElementEvent(imageView, image, null);
            } else {
                // A surplus view gets a null image before being hidden, so BlockRenderUtils sees
                // no image for it.
                bindImage(null, imageView, getWidth(), getHeight(), CardHelper.getInstance());
                ViewUtils.goneView(imageView);
            }

        }
    }

    protected void bindMeta(Meta meta, MetaView metaView, int viewWidth, int viewHeight, ICardHelper helper) {
        bindIconText(meta, metaView, viewWidth, viewHeight, helper, false);
    }

    protected void bindButton(Button button, IconTextView iView, boolean isMarkFloatLeft) {
        bindIconText(button, iView, getWidth(), getHeight(), CardHelper.getInstance(), isMarkFloatLeft);
    }

    /**
     * Example: four meta views and one meta bind view 0 and hide views 1 to 3; with no metas at
     * all, every meta view is hidden.
     */
    protected void bindMetaList(VideoLayerBlock layerBlock) {
        int itemViewCount = CollectionUtils.size(metaViewList);
        if (itemViewCount == 0) {
            return;
        }
        int itemSize = CollectionUtils.size(layerBlock.metaItemList);

        for (int i = 0; i < itemViewCount; i++) {
            MetaView metaView = metaViewList.get(i);
            if (i < itemSize) {
                Meta meta = layerBlock.metaItemList.get(i);
                bindMeta(meta, metaView, getWidth(), getHeight(), CardHelper.getInstance());
            } else {
                ViewUtils.goneView(metaView);
            }

        }
    }

    /**
     * Looks up the buttons for one type key and shows the first one flagged as default, or else
     * the first in the list. The view is hidden when the map is empty, the key has no buttons, or
     * the chosen button is null.
     */
    protected void bindButton(Map<String, List<Button>> buttonItemMap, IconTextView buttonView, String buttonType, boolean isMarkFloatLeft) {
        if (CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            ViewUtils.goneView(buttonView.getView());
            return;
        }
        List<Button> buttonList = buttonItemMap.get(buttonType);
        if (CollectionUtils.isNullOrEmpty(buttonList)) {
            ViewUtils.goneView(buttonView.getView());
            return;
        }
        Button button = buttonList.get(0);
        for (Button btn : buttonList) {
            if (btn.isDefault()) {
                button = btn;
                break;
            }
        }
        if (button == null) {
            ViewUtils.goneView(buttonView.getView());
            return;
        }
        bindIconText(button, buttonView, getWidth(), getHeight(), CardHelper.getInstance(), isMarkFloatLeft);
    }


    /**
     * Entries are taken in the map's insertion order and matched to views by position, not by key.
     * Example: two button views and one entry bind view 0 and hide view 1. If an entry yields no
     * button, its view is left untouched.
     */
    protected void bindButtonList(Block block) {
        LinkedHashMap<String, List<Button>> buttonItemMap = block.buttonItemMap;
        if (CollectionUtils.isNullOrEmpty(buttonViewList)) {
            return;
        }
        Iterator<Map.Entry<String, List<Button>>> iterator = null;
        if (!CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            iterator = buttonItemMap.entrySet().iterator();
        }
        // Gives 0 for a null map, so every button view goes down the hide branch.
        int itemSize = CollectionUtils.size(buttonItemMap);
        int itemViewCount = buttonViewList.size();
        for (int i = 0; i < itemViewCount; i++) {
            ButtonView buttonView = buttonViewList.get(i);
            if (i < itemSize && iterator != null) {
                Map.Entry<String, List<Button>> entry = iterator.next();
                Button button = getDefaultButton(entry.getValue());
                if (button != null) {
                    bindButton(button, buttonView, false);
                }
            } else {
                ViewUtils.goneView(buttonView);
            }
        }
    }

    /**
     * Example: for [A, B (default), C] it returns B; if none is flagged, it returns A. A null or
     * empty list gives null.
     */
    protected Button getDefaultButton(List<Button> buttons) {
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return null;
        }
        Button button = buttons.get(0);
        for (Button btn : buttons) {
            if (btn.isDefault()) {
                button = btn;
                break;
            }
        }
        return button;
    }

    protected abstract void initImages();

    protected abstract void initMetas();

    protected abstract void initButtons();

    @Override
    public IViewHolder getParent(){
        return mViewHolder;
    }
}
