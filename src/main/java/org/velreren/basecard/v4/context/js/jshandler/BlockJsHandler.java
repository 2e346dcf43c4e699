/*
 * Exposes one Block to JavaScript. Its data getters return JSON or model objects, and a few
 * methods reach the live views. getInitData supplies the snapshot that JsHandler.getJsData sends
 * together with this handler's id, and the @JsMethod methods answer later calls from scripts. The
 * block model and the view root are optional. CardJsHandler.getShowBlocks builds handlers with
 * both set to null; for those, size getters return -1 and model getters and view lookups return
 * null. Row data comes from the given row handler, and card data from a card handler created on
 * first use.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;
import android.view.View;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KzImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsMethod;
import org.velreren.basecard.v4.kzviews.KzButtonView;
import org.velreren.basecard.v4.kzviews.KzMetaView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;

public class BlockJsHandler extends JsHandler {

    private Block mBlock;
    private DynamicBlockModel mBlockModel;
    private RowJsHandler mRowJsHandler;
    private CardJsHandler mCardJsHandler;
    /**
     * Held weakly so this handler does not keep the view tree alive; lookups return null once the
     * tree has been collected.
     */
    private WeakReference<IKaizenView> mKzViewRef;

    public BlockJsHandler(@NonNull IJsEngine iJsEngine, DynamicBlockModel blockModel,
                          IKaizenView iKaizenView, @NonNull Block block, RowJsHandler
                                  rowJsHandler) {
        super(iJsEngine);
        this.mBlock = block;
        this.mBlockModel = blockModel;
        this.mRowJsHandler = rowJsHandler;
        if (iKaizenView != null) {
            mKzViewRef = new WeakReference<IKaizenView>(iKaizenView);
        }
    }

    /**
     * Resolves a field name to a child view through the root's own lookup. Returns null if there
     * is no root, the root has been collected, or nothing matches.
     */
    @JsMethod
    public View findViewByKey(String fieldName) {
        if (mKzViewRef == null) return null;
        IKaizenView root = mKzViewRef.get();
        if (root == null) return null;
        IKaizenView target = root.findKzViewByStr(fieldName);
        return target != null ? target.getView() : null;
    }

    @JsMethod
    public Object getAttr(String key) {
        // Serialises the public Block field named key to JSON, for example "block_id" gives that
        // field's JSON value. An unknown or non-public name gives null.
        return getFieldJson(mBlock, key);
    }


    @JsMethod
    public int getBlockWidth() {
        // -1 marks a missing block model; it is not a measured size.
        return mBlockModel == null ? -1 : mBlockModel.getBlockWidth();
    }

    @JsMethod
    public int getBlockHeight() {
        return mBlockModel == null ? -1 : mBlockModel.getBlockHeight();
    }

    @JsMethod
    public KzButtonView getBtnModel(int index) {
        // Returns null without a block model; otherwise returns the element at index of the
        // model's button views, cast to KzButtonView.
        return mBlockModel == null ? null :
                (KzButtonView) CollectionUtils.get(mBlockModel.getKzButtonViews(), index);
    }

    /**
     * 用指定分组中的按钮数据重新绑定按钮视图
     */
    @JsMethod
    public void rebindButton(int btnModelIdx, int groupIdx, int btnIdx) {
        // Example: rebindButton(0, 1, 2) binds the third button of group 1 to the first button
        // view and then asks that view to refresh. A missing view, block or group, an empty group,
        // or a btnIdx at or past the group's size returns without any change.
        KzButtonView buttonModel = getBtnModel(btnModelIdx);
        if (buttonModel == null || mBlock == null || mBlock.buttonItemArray == null)
            return;
        List<Button> buttons = mBlock.buttonItemArray.get(groupIdx);
        if (buttons == null || buttons.isEmpty())
            return;
        if (btnIdx >= buttons.size()) return;
        // A non-null button view here implies the block model exists, so mBlockModel.theme can be
        // read; the width and height passed in are the block model's.
        buttonModel.rebindButton(buttons.get(btnIdx), mBlockModel.theme, getBlockWidth(), getBlockHeight());
        buttonModel.requestViewDataChange();
    }

    /**
     * Unlike getAttr, these ref getters return the stored element object itself rather than a JSON
     * string.
     */
    @JsMethod
    public Button getButtonRef(int groupIdx, int btnIdx){
        return mBlock.buttonItemArray.get(groupIdx).get(btnIdx);
    }


    @JsMethod
    public Image getImageRef(int index) {
        return mBlock.imageItemList.get(index);
    }

    @JsMethod
    public Meta getMetaRef(int index){
        return mBlock.metaItemList.get(index);
    }

    @Override
    public Object getInitData() {
        // The keys are the names scripts read from this handler's data; renaming one means scripts
        // that use the old name no longer find it.
        Map<String, Object> map = new HashMap<>();
        map.put("block_id", mBlock.block_id);
        map.put("block_type", mBlock.block_type);
        map.put("is_default", mBlock.is_default);
        map.put("buttonItemArray", mBlock.buttonItemArray);
        map.put("metas", mBlock.metaItemList);
        map.put("images", mBlock.imageItemList);
        map.put("statistics", mBlock.blockStatistics);
        map.put("videos", mBlock.videoItemList);
        map.put("show_control", mBlock.show_control);
        return map;
    }


    @JsMethod
    public String getRow() {
        // Without a row handler, an empty string is returned instead of JSON.
        return mRowJsHandler == null ? "" : mRowJsHandler.getJsData();
    }

    @JsMethod
    public String getCard() {
        // Created on the first call and reused afterwards, so repeated calls share one registered
        // handler id.
        if (mCardJsHandler == null) {
            mCardJsHandler = new CardJsHandler(getJsEngine(), mBlock.card);
        }
        return mCardJsHandler.getJsData();
    }


    @JsMethod
    public KzImageView getImageModel(int index) {
        // Image views come from the model's drawee view list; the result is null without a block
        // model.
        return mBlockModel == null ? null : (KzImageView) CollectionUtils.get(mBlockModel.getKzQiyiDraweeViews(), index);
    }

    @JsMethod
    public KzMetaView getMetaModel(int index) {
        return mBlockModel == null ? null : (KzMetaView) org.velreren.basecard.common.utils.CollectionUtils.get(mBlockModel.getKzMetaViews(), index);
    }



}
