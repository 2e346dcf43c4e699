/*
 * Binds a privilege-card header that lays out the top banner's items in a two-column grid with
 * vertical scrolling disabled. bindViewData builds a new GridLayoutManager and MyAdapter on every
 * bind, and the adapter forwards item clicks to the header ViewHolder's onClick. It then calls
 * foldPrivilege, which on its first run removes the card's body models from the adapter, leaving
 * dividers, headers and footers. foldState moves from -1 to 0 after that first run, so the removal
 * happens once per model instance. MyAdapter tags each item view with an EventData built from its
 * banner item plus a fixed type tag, on the same view whose clicks it forwards.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.common.R;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MyVipPrivilegeCardHeadModel extends HeaderCardModel {
    public MyVipPrivilegeCardHeadModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, topBanner, cardModelHolder);
    }

    /**
     * Left empty so the base class's operation check does nothing here; bindViewData makes the
     * operation views visible itself.
     */
    @Override
    protected void checkOperation() {
    }

    private int foldState = -1;//0折叠，-1未初始化

    private void foldPrivilege(HeaderCardModel.ViewHolder viewHolder) {

        // After the first run foldState is 0, so later binds return here without touching the
        // adapter.
        if (foldState != -1) {
            return;
        }
        //控件折叠了，得控制数据折叠。把数据中除分割线、头部、尾部外余下的东西全部删除掉。
        List<AbstractCardModel> modelList = mCardModelHolder.getModelList();

        try {
            // Marked as changed before the loop, even if the model list turns out to be empty.
            setIsModelDataChanged(true);
            if (!StringUtils.isEmpty(modelList)) {
                // Walks the card's own model list and removes each body model from the adapter's
                // list by object, e.g. [header, A, B, divider, footer] leaves the adapter without
                // A and B.
                for (int i = 0; i < modelList.size(); i++) {
                    AbstractCardModel abstractCardModel = modelList.get(i);
                    // HeaderCardModel also matches this model itself and other header subclasses
                    // such as the top-list header, so they are kept.
                    if (abstractCardModel instanceof AbstractCardDivider
                            || abstractCardModel instanceof HeaderCardModel
                            || abstractCardModel instanceof AbstractCardFooter) {
                    } else {
                        viewHolder.getAdapter().getModelList().remove(abstractCardModel);
                    }
                }

                // One refresh after all removals, issued only when the model list was non-empty.
                viewHolder.getAdapter().notifyDataChanged();
            }
        } catch (Exception e) {
            // Outside debug builds the exception is swallowed and foldState still becomes 0, so
            // the removal is not retried.
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        foldState = 0;
    }

    @Override
    public void bindViewData(Context context, HeaderCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        MyVipPrivilegeViewHolder myVipPrivilegeViewHolder = null;
        // A holder of any other type gets only the base binding, with no grid and no fold.
        if (viewHolder instanceof MyVipPrivilegeViewHolder) {
            myVipPrivilegeViewHolder = (MyVipPrivilegeViewHolder) viewHolder;
        }

        if (myVipPrivilegeViewHolder == null) {
            return;
        }

        viewHolder.mOperationLayout.setVisibility(View.VISIBLE);
        viewHolder.mOperation.setVisibility(View.VISIBLE);
        // Clears the operation text's compound drawables, so no arrow or icon surrounds it.
        viewHolder.mOperation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // A span count of 2 fills rows left to right, e.g. 5 items give 3 rows with one item in
        // the last.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2) {
            // 设置recyclerView不能滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The adapter reads mTopBanner.item_list directly; no copy is made here.
        final MyAdapter myAdapter = new MyAdapter(this, mTopBanner.item_list, context, resourceTool);
        myAdapter.setOnItemClickListener(new MyAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Routes grid item clicks through the header holder, which receives the item view
                // carrying the tags set in onBindViewHolder.
                viewHolder.onClick(v);
            }
        });
        myVipPrivilegeViewHolder.mRecyclerView.setLayoutManager(mLayoutManager);
        myVipPrivilegeViewHolder.mRecyclerView.setAdapter(myAdapter);

        // Runs after the grid is set up; only the first call per model instance changes the
        // adapter.
        foldPrivilege(viewHolder);

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new MyVipPrivilegeViewHolder(rootView, resourcesToolForPlugin);
    }

    /**
     * The adapter registers itself as the click listener on every item view it creates.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {

        private Context mContext;
        private List<_B> mBList;
        private AbstractCardModel mCardModel;
        private ResourcesToolForPlugin mResourcesTool;
        private IOnItemClickListener mOnItemClickListener;

        public interface IOnItemClickListener {
            void onItemClick(View v);
        }

        public MyAdapter(AbstractCardModel cardModel, List<_B> blist, Context context, ResourcesToolForPlugin resourcesTool) {
            mCardModel = cardModel;
            mContext = context;
            mResourcesTool = resourcesTool;
            mBList = blist;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items rather than failing.
            return mBList != null ? mBList.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
             /*按顺序获取title和副标题*/
            CardMetaTools.setMeta(mBList.get(position), mResourcesTool, holder.mTitle, holder.mSubTitle);
            // For a null item no image, event or tags are set, so the view keeps those from any
            // earlier bind.
            _B cardItemModel = mBList.get(position);

            if (cardItemModel != null) {
                // Only null is checked, so an empty image string is still handed to the loader.
                if (cardItemModel.img != null) {
                    holder.mPoster.setTag(cardItemModel.img);
                    ImageLoader.loadImage(holder.mPoster);
                }
                EventData data = new EventData(mCardModel, mBList.get(position), mBList.get(position).click_event);
                // Both tags sit on the clicked item view: the event data under DATA_TAG_RES_ID and
                // the fixed value -1000000 under TYPE_TAG_RES_ID.
                holder.itemView.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, data);
                holder.itemView.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, Integer.valueOf(-1000000));
            }

        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setOnItemClickListener has been called.
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(v);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.my_vip_privilege_head_item, parent, false);
            view.setOnClickListener(this);
            return new MyViewHolder(view);
        }

        public void setOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {
            private QiyiDraweeView mPoster;
            private TextView mTitle, mSubTitle;

            public MyViewHolder(View itemView) {
                super(itemView);
                mPoster = (QiyiDraweeView) itemView.findViewById(R.id.poster);
                mTitle = (TextView) itemView.findViewById(R.id.title);
                mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
            }
        }


    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Both auto-padding flags are set after the base class prepares its data.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public int getModelType() {
        return 124;
    }

    @Override
    public View createView(ViewGroup upperView, ResourcesToolForPlugin resourceTool) {
        // Inflated with no parent, so the returned view is unattached.
        return LayoutInflater.from(upperView.getContext()).inflate(R.layout.my_vip_privilege_card_header, null);
    }

    /**
     * Adds the grid's RecyclerView to the base header holder's views.
     */
    static class MyVipPrivilegeViewHolder extends HeaderCardModel.ViewHolder {

        private RecyclerView mRecyclerView;

        public MyVipPrivilegeViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        }
    }


}
