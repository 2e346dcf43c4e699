/*
 * Base for card view models. It creates views from a layout id, a layout name or a deprecated
 * fallback, and it creates holders that are stored as the tag of their views. Binding goes through
 * a final bindViewData, which first moves the holder to the current adapter and then calls
 * onBindViewData. The model tracks its adapter position, view type, data-changed flag,
 * neighbouring models and visibility, plus a weak-keyed map of values stored by key. Binding
 * exceptions are rethrown in debug mode and reported otherwise.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.WeakHashMap;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.interfaces.ICardHelperBase;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

/**
 * Base view model: creates views and view holders and binds data to them.
 */
public abstract class AbsViewModel<VH extends AbsViewHolder, H extends ICardHelperBase, P extends ICardAdapter> implements CardModel<VH, H, P> {

    /**
     * 行布局的VIEW TYPE值，用于RecyclerView的行类型的判断。
     */
    protected int mModelType = 0;
    /**
     * current adapter position
     */
    protected int mAdapterPosition = -1;
    /**
     * 标记ModelData是否有变化，通常可用于rv adapter判断是否需要进行rv itemView重建.
     */
    protected boolean isModelDataChanged = true;

    /**
     * the page scroll visibility
     */
    protected int mVisible = View.VISIBLE;

    /**
     * Neighbouring models, set from outside through setPreViewModel and setNextViewModel.
     */
    protected CardModel preViewModel;
    protected CardModel nextViewModel;

    /**
     * 用于存放model标识对应的值
     */
    private WeakHashMap<String ,Object> mMap;

    /**
     * 当holder绑定的adapter与当前adapter不同时，注册广播与事件总线并更换为当前adapter。
     * @param adapter
     * @param holder
     */
    private void bindAdapter(P adapter, VH holder) {
        //绑定最新的adapter
        if (holder != null && holder.getAdapter() != adapter) {
            // Work happens only when the holder moves to a different adapter, so a holder bound
            // again to the same adapter does not register twice. Row holders register the new
            // adapter's broadcast manager and event bus before the adapter is switched.
            boolean isAbsBlockRowHolder = holder instanceof AbsBlockRowViewHolder;
            if (isAbsBlockRowHolder) {
                ((AbsBlockRowViewHolder) holder).registerCardSystemBroadcast(adapter.getCardBroadcastManager());
            }
            if (isAbsBlockRowHolder) {
                ((AbsBlockRowViewHolder) holder).registerEventBus(adapter.getCardEventBusRegister());
            }
            holder.setAdapter(adapter);
        }
    }

    /**
     * 最终执行绑定动作的方法。
     * @param adapter
     * @param holder
     * @param data
     */
    @Override
    public final void bindViewData(P adapter, VH holder,
                                   H data) {
        try {
            // The adapter is switched before data binding, so onBindViewData sees the holder
            // attached to the current adapter. Only Exception is caught; Errors propagate in every
            // mode.
            bindAdapter(adapter, holder);
            onBindViewData(holder, data);
        } catch (Exception e) {
            if (CardContext.isDebug()) {  //debug模式抛出异常
                throw e;
            } else {
                onBindFailed(e, this);
            }
        }
    }

    private void onBindFailed(Throwable t, CardModel cardModel) {
        // For a row, the failure is reported against its first block, or against its card when it
        // has no blocks. For a model whose class name contains "CardV3ModelAdapter", it is
        // reported with a null card. Any other model is not reported.
        if (cardModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModel = ((AbsRowModelBlock) cardModel);
            List<Block> blockList = rowModel.getBlockData();
            if(CollectionUtils.size(blockList) > 0){
                CardV3ExceptionHandler.onBindFailed(t, blockList.get(0), "onBindFailed");
            }else{
                CardModelHolder cardHolder = rowModel.getCardHolder();
                if(cardHolder != null){
                    CardV3ExceptionHandler.onBindFailed(t, cardHolder.getCard(), "onBindFailed");
                }
            }
        } else if (cardModel != null && cardModel.getClass().getName().contains("CardV3ModelAdapter")) {
            CardV3ExceptionHandler.onBindFailed(t, (Card) null, "CardV3ModelAdapter onBindFailed");
        }
    }


    @Override
    public final View createView(ViewGroup parent) {
        return onCreateView(parent);
    }

    protected View createViewFromLayoutFile(ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * use layout name string instead of layout id
     *
     * @param parent
     * @param layoutString
     * @return
     */
    protected View createViewFromLayoutFile(ViewGroup parent, String layoutString) {
        // The layout name is first turned into a resource id through the shared resources tool.
        return LayoutInflater.from(parent.getContext()).inflate(CardContext.getResourcesTool().getResourceIdForLayout(layoutString), parent, false);
    }

    @Override
    public final VH createViewHolder(P adapter, View view) {
        // The view is tagged with its holder, and the holder is bound to the adapter at creation,
        // so its registrations happen before the first bind.
        VH holder = onCreateViewHolder(view);
        view.setTag(holder);
        bindAdapter(adapter, holder);
        return holder;
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public int getPosition() {
        return mAdapterPosition;
    }

    @Override
    public CardModel getNextViewModel() {
        return nextViewModel;
    }

    public CardModel getPreViewModel() {
        return preViewModel;
    }

    @Override
    public boolean isModelDataChanged() {
        return isModelDataChanged;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    /**
     * The video data of the model; models without a video have none.
     */
    public CardVideoData getVideoData() {
        return null;
    }

    protected int getViewLayoutId() {
        return 0;
    }

    protected String getViewLayoutString() {
        return null;
    }

    @Deprecated
    public VH onCreateViewHolder_2(View view, ResourcesTool resourcesTool) {
        return null;
    }

    @Deprecated
    public CardEventSubscriber onCreateViewHolder(View view, ResourcesTool resourcesTool) {
        // Both deprecated paths end in onCreateViewHolder_2, which returns null unless overridden.
        return onCreateViewHolder_2(view, resourcesTool);
    }

    protected VH onCreateViewHolder(View convertView) {
        // By default the holder comes from the deprecated onCreateViewHolder_2 with the shared
        // resources tool, which yields null unless a subclass overrides one of them.
        return onCreateViewHolder_2(convertView, CardContext.getResourcesTool());
    }

    /**
     * 创建View，默认情况下，将会根据getViewLayoutId
     * 或者getViewLayoutString方法的返回值创建布局。
     *
     * @param parent
     * @return
     */
    protected View onCreateView(ViewGroup parent) {
        // The view source is tried in order: layout id, then layout name, then the deprecated
        // onCreateView(parent, tool), which returns null by default. A layout id of 0 or a null or
        // empty name skips that step.
        int viewLayoutId = getViewLayoutId();
        if (viewLayoutId != 0) {
            View createdView = createViewFromLayoutFile(parent, viewLayoutId);
            if (createdView != null) {
                return createdView;
            }
        }

        String viewLayoutString = getViewLayoutString();
        if (!TextUtils.isEmpty(getViewLayoutString())) {
            View createdView = createViewFromLayoutFile(parent, viewLayoutString);
            if (createdView != null) {
                return createdView;
            }
        }
        return onCreateView(parent, CardContext.getResourcesTool());
    }

    @Deprecated
    public View onCreateView(ViewGroup parent, ResourcesTool resourcesTool) {
        return null;
    }

    @Override
    public void setPosition(int position) {
        this.mAdapterPosition = position;

    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        this.isModelDataChanged = modelDataChanged;
    }


    @Override
    public void requestLayout() {

    }

    @Override
    public void setPreViewModel(CardModel cardModel) {

        preViewModel = cardModel;
    }

    @Override
    public void setNextViewModel(CardModel nextModel) {
        nextViewModel = nextModel;
    }

    @Override
    public void setVisible(int visible) {
        this.mVisible = visible;
    }

    /**
     * The map is created on first use. As in any WeakHashMap, an entry can disappear once nothing
     * else refers to its key string.
     */
    public void registerModel(String cacheKey, Object model){
        if(mMap == null){
            mMap = new WeakHashMap<>();
        }
        mMap.put(cacheKey, model);
    }

    public Object getModelFromTag(String cacheKey){
        // Returns null when nothing has been stored yet or the key has no entry.
        if(mMap != null){
            return mMap.get(cacheKey);
        }
        return null;
    }

    @Override
    public abstract ViewModelHolder getModelHolder();

    @Override
    public void onBindViewData(VH holder, H cardHelper) {

    }
}
