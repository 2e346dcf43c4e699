/*
 * Renders a card block through a KaizenView layout looked up by the block's layout name, instead
 * of a fixed layout resource. The constructor fetches that view, applies the block's style set and
 * binds this model into it; onCreateView later inflates it and tags the root with a ViewHolder,
 * which onCreateViewHolder reads back. Element views registered through the add methods are kept
 * in three lists, and the bind*View methods bind one meta, button or image each, using the holder
 * stored on the block root's tag. An optional intercepter can take over the whole block in
 * onBindViewData or single elements in bindMetaView and bindImageView. For rows of type
 * DynamicRowModel, onBindViewData also keeps a BlockJsHandler tied to the current Activity's JS
 * engine.
 */
package org.velreren.basecard.v4.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.util.ArrayList;

import org.velreren.basecard.common.exception.CardNullPointerException;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsEngineManager;
import org.velreren.basecard.v4.context.js.jshandler.BlockJsHandler;
import org.velreren.basecard.v4.kzviews.KzButtonView;
import org.velreren.basecard.v4.kzviews.KzMetaView;
import org.velreren.basecard.v4.kzviews.KzQiyiDraweeView;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;
import org.velreren.basecard.v4.viewmodel.utils.ViewModelStyleBindHelper;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The VH parameter lets subclasses narrow the holder type; the casts to VH are unchecked and rely
 * on onCreateView having tagged the root view with a compatible holder.
 */
public class DynamicBlockModel<VH extends DynamicBlockModel.ViewHolder> extends AbsBlockModel implements IViewType, IBlockViewDataBinder<DynamicBlockModel> {
    private final static String TAG = "DynamicBlockModel";

    /**
     * Null when OnlineLayoutManager has no view for the layout name; bindBlockData then reports
     * the failure in release builds, and onCreateView returns null.
     */
    private KaizenView mBlockKzView;
    /**
     * Lists are created on the first add, so the getters return null until something is
     * registered; refreshButtonView indexes this list by the position of the block's button group.
     */
    private ArrayList<KzButtonView<Button, ButtonView, DynamicBlockModel>> mKzButtonViews;
    private ArrayList<KzMetaView<Meta, MetaView, DynamicBlockModel>> mKzMetaViews;
    private ArrayList<KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel>> mKzQiyiDraweeViews;

    /**
     * Built in onBindViewData and replaced whenever the Activity's JS engine differs from the one
     * it was built with.
     */
    private BlockJsHandler mBlockHandler;
    private IBlockBindIntercepter mBlockBindIntercepter;

    /**
     * Set only through setHasVideo and setVideoData; the model itself never derives these values.
     */
    private boolean hasVideo;
    private CardV3VideoData mCardVideoData;

    public DynamicBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
        initKzViewAndBindBlockData();
    }

    /**
     * A missing view throws in debug builds but is reported and skipped in release builds. The
     * style is applied, sized to the block, before bindData(this). A missing style set is reported
     * only when the block names an item_class, and the data is bound either way.
     */
    private void bindBlockData(KaizenView blockKzView) {
        CardLog.d(TAG, "block layout name : ", mBlock.getLayoutName());
        if (blockKzView == null) {
            NullPointerException nullPointerException = new CardNullPointerException("can not get " + mBlock.getLayoutName() + "'s kaizenView ");
            if (CardContext.isDebug()) {
                throw nullPointerException;
            } else {
                CardV3ExceptionHandler.onBlockException(nullPointerException, mBlock, "online_layout_inflate_failed",
                        "layout [" + mBlock.getLayoutName() + "] inflate failed", 1, 100);
                return;
            }
        }
        StyleSet styleSet = mBlock.getStyleSet(theme);
        if (styleSet != null) {
            ViewModelStyleBindHelper.bind(blockKzView, styleSet, getBlockWidth(), getBlockHeight());
        } else {
            if (mBlock.item_class != null) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(mBlock + " 's style is null!!!");
                } else {
                    CardV3ExceptionHandler.reportCssNotFoundException(mBlock.item_class, mBlock);
                }
            }
        }
        blockKzView.bindData(this);
    }

    /**
     * Runs from the constructor, after the superclass constructor has set mBlock and theme, which
     * bindBlockData reads.
     */
    private void initKzViewAndBindBlockData() {
        mBlockKzView = (KaizenView) OnlineLayoutManager.get().getKaizenView(mBlock.getLayoutName());
        bindBlockData(mBlockKzView);
    }

    /**
     * Unchecked cast of the tag that onCreateView stored; a view without that tag yields null.
     */
    protected VH getViewHolder(View view) {
        return (VH) view.getTag();
    }

    /**
     * Returns null when the holder has no adapter, so callers must accept a null helper.
     */
    protected ICardHelper resolveCardHelper(ViewHolder viewHolder) {
        ICardAdapter cardAdapter = viewHolder.getAdapter();
        return cardAdapter != null ? cardAdapter.getCardHelper() : null;
    }

    /**
     * mBlockHeight comes from the root's measured height, which is 0 if the view has not been
     * measured yet. Events are bound before the row and block backgrounds are set.
     */
    protected void bindBlockAppearance(RowViewHolder rowViewHolder, VH blockViewHolder, ICardHelper cardHelper) {
        mBlockHeight = blockViewHolder.mRootView.getMeasuredHeight();
        bindBlockEvent(blockViewHolder, mBlock);
        setRowBackgroundColor(rowViewHolder, mBlock);
        setBackground(blockViewHolder, mBackColor, mBlock);
    }

    /**
     * Membership is checked with contains, so adding the same view twice keeps a single entry in
     * its original position.
     */
    public void addKzButtonView(KzButtonView<Button, ButtonView, DynamicBlockModel> kzButtonView) {
        if (mKzButtonViews == null) {
            mKzButtonViews = new ArrayList<>();
        }
        if (!mKzButtonViews.contains(kzButtonView)) {
            mKzButtonViews.add(kzButtonView);
        }
    }

    public void addKzMetaView(KzMetaView<Meta, MetaView, DynamicBlockModel> kzMetaView) {
        if (mKzMetaViews == null) {
            mKzMetaViews = new ArrayList<>();
        }
        if (!mKzMetaViews.contains(kzMetaView)) {
            mKzMetaViews.add(kzMetaView);
        }
    }

    public void addKzQiyiDraweeView(KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel> kzQiyiDraweeView) {
        if (mKzQiyiDraweeViews == null) {
            mKzQiyiDraweeViews = new ArrayList<>();
        }
        if (!mKzQiyiDraweeViews.contains(kzQiyiDraweeView)) {
            mKzQiyiDraweeViews.add(kzQiyiDraweeView);
        }
    }

    @Override
    protected void bindBlock(final RowViewHolder rowViewHolder, BlockViewHolder baseViewHolder, final ICardHelper helper) {
        VH rowHolder = (VH) baseViewHolder;
        bindBlockAppearance(rowViewHolder, rowHolder, helper);
    }

    @Override
    protected void bindBlockEvent(BlockViewHolder viewHolder, Block block) {
        super.bindBlockEvent(viewHolder, block);
    }

    /**
     * Buttons that belong to one of the block's button groups are rebound through their
     * KzButtonView; only buttons found in no group fall back to the superclass binding.
     */
    @Override
    public void bindButton(AbsViewHolder viewHolder, Button button, IconTextView iconTextView, int btnPos, int btnSize, ICardHelper helper, boolean needSetBg) {
        if (!refreshButtonView(button, (ButtonView) iconTextView)) {
            super.bindButton(viewHolder, button, iconTextView, btnPos, btnSize, helper, needSetBg);
        }
    }

    /**
     * A ButtonView is bound as a meta; bindMetaView detects Button data and hands the KzButtonView
     * overload to the intercepter.
     */
    public void bindButtonView(@NonNull KzButtonView kzView, ButtonView buttonView) {
        bindMetaView(kzView, buttonView);
    }

    @Override
    protected void bindElementEvent(AbsViewHolder viewHolder, View view, Element element, Bundle extra) {
        super.bindElementEvent(viewHolder, view, element, extra);
    }

    /**
     * The holder is taken from the block root's tag, so nothing is bound before the block view
     * exists.
     */
    public void bindEvent(Element element, View view, Bundle bundle) {
        View blockView = mBlockKzView.getView();
        if (blockView == null) {
            return;
        }
        ViewHolder rowHolder = (ViewHolder) blockView.getTag();
        bindElementEvent(rowHolder, view, element, bundle);
    }

    /**
     * Order matters: marks are bound before the intercepter is asked, so an intercepter cannot
     * suppress them. A null image stops after that point. On low-end devices the event and
     * placeholder steps are skipped.
     */
    public void bindImageView(@NonNull KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel> kzQiyiDraweeView, QiyiDraweeView qiyiDraweeView) {
        View blockView = mBlockKzView.getView();
        if (blockView == null) {
            return;
        }
        Image image = kzQiyiDraweeView.getData();
        ViewHolder rowHolder = (ViewHolder) blockView.getTag();

        try {
            BlockRenderUtils.bindMarks(this, image, rowHolder, ((ViewGroup) qiyiDraweeView.getParent()), qiyiDraweeView, resolveCardHelper(rowHolder));
        } catch (Exception e) {
            // Debug builds rethrow so mark-binding failures surface at once; release builds only
            // report them.
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardV3ExceptionHandler.onException(e, "kz");
            }
        }

        if (mBlockBindIntercepter != null && mBlockBindIntercepter.onInterceptElement(rowHolder, this, kzQiyiDraweeView, qiyiDraweeView, kzQiyiDraweeView.getData()))
            return;

        if (image == null) {
            return;
        }

        ImageViewUtils.bindPressedStateOverlayImage(qiyiDraweeView, this);

        // Missing data is reported when default_image is anything but -1 and the URL is empty;
        // binding continues regardless.
        if (image.default_image != -1 && TextUtils.isEmpty(image.getUrl())) {
            CardV3ExceptionHandler.onDataMissing(image, "card_data_missing", "Empty image url found.", 1, 5000);
        }
        if (CardContext.isLowDevice()) {
            return;
        }

        BlockRenderUtils.bindElementEvent(this, rowHolder, qiyiDraweeView, image);

        // The placeholder is sized from both the block size and the image's own layout params.
        ViewGroup.LayoutParams params = qiyiDraweeView.getLayoutParams();
        ImageViewUtils.bindPlaceHolderImage(qiyiDraweeView, image.default_image, getBlockWidth(), getBlockHeight(), params.width, params.height);
    }

    /**
     * After the intercepter passes, the meta is set on the view; text and icon are bound only
     * while the Kaizen text view is VISIBLE. The root is always bound with the meta last, so a tap
     * outside the text still reaches the meta's event.
     */
    public void bindMetaView(@NonNull KzMetaView kzMetaView, MetaView metaView) {
        View blockView = mBlockKzView.getView();
        if (blockView == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) blockView.getTag();
        Meta meta = kzMetaView.getData();
        ViewGroup metaViewRoot = metaView.getView();

        if (mBlockBindIntercepter != null) {
            // Button data from a KzButtonView goes to the button-specific intercepter overload;
            // every other meta goes to the generic one.
            if (meta instanceof Button && kzMetaView instanceof KzButtonView) {
                if (mBlockBindIntercepter.onInterceptElement(holder, this, (KzButtonView) kzMetaView, metaView, (Button) meta)) {
                    return;
                }
            } else {
                if (mBlockBindIntercepter.onInterceptElement(holder, this, kzMetaView, metaView, meta)) {
                    return;
                }
            }
        }

        Theme theme = this.theme;
        metaView.setData(meta);
        if (kzMetaView.getKzTextView().getViewVisibility() == View.VISIBLE) {
            ImageView mIcon = metaView.getIconView();
            TextView mText = metaView.getTextView();

            if (mText != null) {
                ViewUtils.visibileView(mText);
                if (CollectionUtils.valid(meta.metaSpanList)) {
                    //因为是richText,所以可能已经绑定点击,直接执行bindElementEvent清除点击事件和clickableSpan后再重新绑定
                    BlockRenderUtils.bindElementEvent(this, holder, mText, meta, null);
                    BlockRenderUtils.buildRichText(this, holder, meta, mText, theme);
                    if (kzMetaView.getKzIconImageView().getViewVisibility() == View.VISIBLE) {
                        BlockRenderUtils.bindElementEvent(this, holder, mIcon, meta, null);
                    }
                } else {
                    // Plain text: the text and icon are bound with a null element, which leaves
                    // the meta's event to the root binding below.
                    BlockRenderUtils.bindElementEvent(this, holder, mText, null, null);
                    if (kzMetaView.getKzIconImageView().getViewVisibility() == View.VISIBLE) {
                        BlockRenderUtils.bindElementEvent(this, holder, mIcon, null, null);
                    }
                }
            }
        }
        BlockRenderUtils.bindElementEvent(this, holder, metaViewRoot, meta, null);
    }

    public IBlockBindIntercepter getBlockBindIntercepter() {
        return mBlockBindIntercepter;
    }

    public BlockJsHandler getBlockHandler() {
        return mBlockHandler;
    }

    public IKaizenView getBlockKzView() {
        return mBlockKzView;
    }

    @Override
    public DynamicBlockModel getBlockModel() {
        return this;
    }

    /**
     * 得到 viewType
     * 动态布局controlId唯一，相同controlId不同版本，使用versionCode(最新发布时间戳)来区分
     * versionCode 可能是个很大的值，与layoutnamedehashCode累加可能会出现重复的可能性，需要强制转换成int型。
     *
     * @return int  viewType
     */
    @Override
    public int getBlockViewType() {
        // The timestamp is part of the sum, so recycled views are shared only between blocks with
        // the same layout name and the same layout version.
        return (int) (super.getBlockViewType() + mBlock.getLayoutName().hashCode() + mBlockKzView.getTimeStamp());
    }

    public ArrayList<KzButtonView<Button, ButtonView, DynamicBlockModel>> getKzButtonViews() {
        return mKzButtonViews;
    }

    public ArrayList<KzMetaView<Meta, MetaView, DynamicBlockModel>> getKzMetaViews() {
        return mKzMetaViews;
    }

    public ArrayList<KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel>> getKzQiyiDraweeViews() {
        return mKzQiyiDraweeViews;
    }

    @Override
    public int getLayoutId(Block block) {
        // No resource id is used because onCreateView builds the view from mBlockKzView.
        return 0;
    }

    @Override
    public CardV3VideoData getVideoData() {
        return mCardVideoData;
    }

    @Override
    public String getViewTypeString() {
        // Keeps the same parts as getBlockViewType in readable form, with an empty suffix when no
        // Kaizen view is loaded.
        return mBlock.block_type + "_" + mBlock.getLayoutName() + "_" + (mBlockKzView == null ? "" : mBlockKzView.getTimeStamp());
    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder viewHolder, ICardHelper helper) {
        // Bridge from the base signature to the VH-typed overload.
        onBindViewData(rowViewHolder, (VH) viewHolder, helper);
    }

    /**
     * A true result from the intercepter skips everything that follows, including the superclass
     * binding and the JS handler setup. The Kaizen view is attached to the holder's root only
     * after the superclass binding.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper helper) {
        if (mBlockBindIntercepter != null && mBlockBindIntercepter.onInterceptBlock(viewHolder, this, mBlock))
            return;
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        viewHolder.setBlockModel(this);
        mBlockKzView.bindView(viewHolder.mRootView);

        // The row root's context is cast to Activity, so the row must be hosted directly by an
        // Activity context.
        IJsEngine jsEngine = JsEngineManager.getJsEngine((Activity) rowViewHolder.mRootView.getContext());
        if (mAbsRowModel instanceof DynamicRowModel) {
            // The existing handler is reused while it was built with the same engine, which avoids
            // creating a new one on every rebind.
            if (mBlockHandler == null || !jsEngine.equals(mBlockHandler.getJsEngine())) {
                mBlockHandler = new BlockJsHandler(jsEngine, this, mBlockKzView, mBlock, ((DynamicRowModel) mAbsRowModel).getRowJsHandler());
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The width comes from the block's position in its row. An existing tag is kept, so an
        // existing holder is not replaced. When the view cannot be built in a release build, the
        // failure is reported and null is returned.
        View blockView = null;
        if (mBlockKzView != null) {
            blockView = mBlockKzView.inflateView(parent.getContext(), parent);
            blockView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
            if (blockView.getTag() == null)
                blockView.setTag(new ViewHolder<VH>(blockView));
        } else {
            NullPointerException nullPointerException = new CardNullPointerException("can not get " + mBlock.getLayoutName() + "'s kaizenView ");
            if (CardContext.isDebug()) {
                throw nullPointerException;
            } else {
                CardV3ExceptionHandler.onBlockException(nullPointerException, mBlock, "online_layout_inflate_failed",
                        "layout [" + mBlock.getLayoutName() + "] inflate failed", 1, 100);
            }
        }
        return blockView;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        // Returns the holder that onCreateView stored as the view's tag.
        return getViewHolder(itemView);
    }

    /**
     * Finds the first button group that contains the button (by equals) and rebinds the
     * KzButtonView at that same index. For example, with groups [[a],[b,c]] and button c, i
     * becomes 1 and the second registered KzButtonView is rebound. So the registered list must
     * follow the order of buttonItemArray.
     */
    public boolean refreshButtonView(@Nullable Button button, ButtonView buttonView) {
        int n = CollectionUtils.size(mBlock.buttonItemArray);
        int i = 0;
        for (; i < n; i++) {
            if (mBlock.buttonItemArray.get(i).contains(button)) {
                break;
            }
        }
        // no button group contains this button
        if (i >= n) {
            i = -1;
        }
        if (i >= 0) {
            KzButtonView kzButtonView = getKzButtonViews().get(i);
            kzButtonView.rebindButton(button, theme, getBlockWidth(), getBlockHeight());
            return true;
        }
        return false;
    }

    public void setBlockBindIntercepter(IBlockBindIntercepter blockBindIntercepter) {
        mBlockBindIntercepter = blockBindIntercepter;
    }

    /**
     * The old registrations are cleared before rebinding so that views from the previous layout do
     * not linger and the button indices line up again for refreshButtonView.
     */
    public void setBlockKzView(KaizenView blockKzView) {
        mBlockKzView = blockKzView;
        if (mKzButtonViews != null) {
            mKzButtonViews.clear();
        }
        if (mKzMetaViews != null) {
            mKzMetaViews.clear();
        }
        if (mKzQiyiDraweeViews != null) {
            mKzQiyiDraweeViews.clear();
        }
        bindBlockData(mBlockKzView);
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * The argument must be a CardV3VideoData, otherwise the cast throws ClassCastException.
     */
    public void setVideoData(CardVideoData videoData) {
        mCardVideoData = (CardV3VideoData) videoData;
    }

    /**
     * Holder stored as the block root's tag; mBlockModel is set in onBindViewData on each bind.
     */
    public static class ViewHolder<VH extends ViewHolder> extends BlockViewHolder {

        DynamicBlockModel<VH> mBlockModel;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setBlockModel(DynamicBlockModel model) {
            mBlockModel = model;
        }
    }
}
