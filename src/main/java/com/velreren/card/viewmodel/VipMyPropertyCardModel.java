/*
 * Shows a card whose first item holds a nested list, card.bItems, rendered in a horizontal
 * RecyclerView through MyPropertyAdapter. Item clicks are routed back to the card ViewHolder's
 * onClick, with EventData tags attached in the adapter. At most once a day, according to a
 * timestamp in SharedPreferences, the list is first stacked from its end and then, two seconds
 * later, slowly smooth-scrolled back to position 0. isShowTips applies the same one-day rule to a
 * separate tips-click timestamp and also requires a focus value.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipMyPropertyCardModel extends AbstractCardItem<VipMyPropertyCardModel.ViewHolder> {


    /**
     * SharedPreferences key that stores the time, in milliseconds, of the last scheduled scroll
     * animation.
     */
    public static final String RECYCLERVIEW_ANIMATION_SHOW_TIME = "RECYCLERVIEW_ANIMATION_SHOW_TIME";

    /**
     * SharedPreferences key read by isShowTips as the time of the last tips click.
     */
    public static final String VIP_MY_PROPERTY_TIPS_CLICK_TIME = "VIP_MY_PROPERTY_TIPS_CLICK_TIME";


    public VipMyPropertyCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super(cardStatistics, list, holder);
    }

    /**
     * One day is 86,400,000 ms. Because the stored default is 0, the first run always qualifies,
     * and a run 23 hours after the last one does not.
     */
    private  boolean isShowAnimation(Context context){
        return (System.currentTimeMillis() - SharedPreferencesFactory.get(context, RECYCLERVIEW_ANIMATION_SHOW_TIME, 0l)) >= 1000* 60 * 60 * 24;//大于一天
    }

    /**
     * Returns true only when at least a day has passed since the stored click time and item.other
     * holds a non-empty focus value; a null other gives false.
     */
    private boolean isShowTips(Context context,_B cardItemModel){

        //距上次点击是否已满一天
        long offset = System.currentTimeMillis() - SharedPreferencesFactory.get(context, VIP_MY_PROPERTY_TIPS_CLICK_TIME, 0l) ;
        if(offset < 1000* 60 * 60 * 24){
            return false;
        }


        //如果没有 focus  不展示tips
        if( cardItemModel.other != null ){
            if(!TextUtils.isEmpty(cardItemModel.other.get("focus"))){
                return true;
            }
        }
        return false;

    }


    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        if(CollectionUtils.valid(mBList)){
            _B item = mBList.get(0);
            // The nested list is required; without item.card or its bItems the RecyclerView is
            // left as it was.
            if(item != null && item.card != null){
                List<_B> bItems = item.card.bItems;
                if(bItems != null){

                    // A fresh layout manager and adapter are created on every bind, which replaces
                    // any previous adapter and scroll state.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    MyPropertyAdapter adapter = new MyPropertyAdapter(this, item, context, resourcesTool);
                    // Item clicks are forwarded to the card ViewHolder's onClick, which receives
                    // the item view carrying the tags set in onBindViewHolder.
                    adapter.setOnItemClickListener(new MyPropertyAdapter.IOnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            viewHolder.onClick(view);
                        }
                    });
                    viewHolder.mRecyclerView.setLayoutManager(layoutManager);
                    viewHolder.mRecyclerView.setAdapter(adapter);
                    if(isShowAnimation(context)){
                        // stackFromEnd lays the list out from its last item, so the delayed scroll
                        // back to position 0 is visible as movement across the items.
                        layoutManager.setStackFromEnd(true);
                        viewHolder.mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context){
                                        @Override
                                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                            // LinearSmoothScroller reads this as milliseconds per
                                            // pixel, so 0.2 means 1000 px take about 200 ms, which
                                            // is slower than the usual default.
                                            return 0.2f;
                                        }
                                    };
                                    smoothScroller.setTargetPosition(0);
                                    if(viewHolder.mRecyclerView != null){
                                        layoutManager.startSmoothScroll(smoothScroller);
                                    }
                                }catch (Exception e){
                                    if(DebugLog.isDebug()){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 2000);
                        // The timestamp is written when the scroll is scheduled, not when it runs,
                        // so the next one-day wait starts even if the scroll never happens.
                        SharedPreferencesFactory.set(context, RECYCLERVIEW_ANIMATION_SHOW_TIME,System.currentTimeMillis());
                    }
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        return inflateView(viewGroup,resourcesTool,"card_vip_my_property");
    }

    @Override
    public int getModelType() {
        return 120;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view,resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder{

        private RecyclerView mRecyclerView ;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv) ;
        }
    }


    /**
     * Adapter for the nested property items. It is itself the click listener of every item view
     * and hands each click to the IOnItemClickListener it was given.
     */
    public static class MyPropertyAdapter extends RecyclerView.Adapter<MyPropertyAdapter.ViewHolder>  implements View.OnClickListener{
        private List<_B> mBList ;
        private _B mBObj ;
        private Context mContext ;
        private AbstractCardModel mCardModel ;
        private ResourcesToolForPlugin mResourcesTool;

        private IOnItemClickListener mOnItemClickListener ;

        public MyPropertyAdapter( AbstractCardModel cardModel , _B cardItemModel, Context ctx, ResourcesToolForPlugin resourcesTool ){
            this.mCardModel = cardModel ;
            this.mBObj = cardItemModel ;
            this.mContext = ctx ;
            this.mResourcesTool = resourcesTool ;
            // Requires cardItemModel.card to be non-null; bindViewData checks this before building
            // the adapter.
            mBList = mBObj.card.bItems ;

        }

        @Override
        public int getItemCount() {
            return mBList != null ? mBList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The title and desc text come from the child item's meta through CardMetaTools,
            // before the spacing adjustment below.
            CardMetaTools.setMeta(mBList.get(position),mResourcesTool ,holder.title ,holder.desc );
            resetViewMargin(holder, position);

            if ( mBList.get(position) != null) {
                // Each EventData combines the outer card model, the parent item and the child's
                // own click_event; the type tag is fixed at -1000000.
                EventData mEventData= new EventData(mCardModel, mBObj, mBList.get(position).click_event);
                holder.itemView.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, mEventData);
                holder.itemView.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -1000000);
            }

        }

        private void resetViewMargin(ViewHolder holder, int position){
            //头部值不换行的  需要距离上面调整
            _B cardItemModel = mBList.get(position) ;
            // The padding changes only when the first meta text exists; otherwise the title keeps
            // the padding from earlier binds.
            if(cardItemModel != null && cardItemModel.meta != null && !cardItemModel.meta.isEmpty() && cardItemModel.meta.get(0) != null && cardItemModel.meta.get(0).text != null ){
                    // A title starting with "<<<" gets no bottom padding, and any other title gets
                    // 3dp of bottom padding.
                    if(cardItemModel.meta.get(0).text.startsWith("<<<")){
                        holder.title.setPadding(0, 0 ,0 , 0) ;
                    }else{
                        holder.title.setPadding(0, 0 ,0 ,  UIUtils.dip2px(3f)) ;
                    }
            }
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null ){
                mOnItemClickListener.onItemClick(v);
            }
         }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.card_vip_my_property_item, parent, false);
            final LinearLayout linearLayout = itemView.findViewById(R.id.vip_my_property_layout);
            // Example on a 1080 px screen: with three or more items each is 432 px wide (two
            // fifths, so about 2.5 are visible), two items get 540 px each, and one item gets 1080
            // px.
            int containerWidth = ScreenTool.getWidth(mContext);
            if(containerWidth > 0){
                // getItemCount is read when the holder is created, so the widths follow the list
                // size at that moment.
                if(getItemCount() > 2){
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    layoutParams.width = containerWidth * 2 / 5 ;
                }else if (getItemCount() > 0){
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    layoutParams.width = containerWidth / getItemCount() ;
                }
            }

            // Every item view shares this adapter as its listener, which sends the clicked view on
            // to mOnItemClickListener.
            itemView.setOnClickListener(this);
            return new ViewHolder(itemView);
         }


        /**
         * bindViewData calls this before the adapter is attached; until it is called, clicks are
         * dropped.
         */
        public void setOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title ;
            TextView desc ;
            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title) ;
                desc = itemView.findViewById(R.id.desc) ;
            }


        }

        public interface IOnItemClickListener{
            void onItemClick(View view);
        }
    }
}
