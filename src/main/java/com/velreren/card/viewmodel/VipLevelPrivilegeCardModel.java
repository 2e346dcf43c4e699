/*
 * Binds a level-privilege entry: for each item in mBList it sets a left margin, click data, the
 * title text and a level icon loaded from the item's img URL. The ViewHolder prepares three
 * SubViewHolders, and each of them refers to the root view and to the same level_title and
 * vip_level_icon children found in it.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 等级特权 横滑
 */
public class VipLevelPrivilegeCardModel extends AbstractCardItem<VipLevelPrivilegeCardModel.ViewHolder> {

    public VipLevelPrivilegeCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super(cardStatistics, list, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context,viewHolder,resourcesTool,dependence);
        // Nothing is bound when StringUtils.isEmpty reports the item list as empty.
        if(StringUtils.isEmpty(mBList)){
            return;
        }
        final int size = mBList.size();
        for (int i = 0; i <size; i++) {
            // subViewHolders has three entries, so binding relies on mBList holding at most three
            // items.
            SubViewHolder subViewHolder = viewHolder.subViewHolders[i];
            ViewGroup.LayoutParams lp = subViewHolder.mLayout.getLayoutParams();
            // The cast requires the root to sit inside a RecyclerView, so its params are
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) lp;
            //第一个距离左侧4dp ，其余距离上一个29dp
            int offset =  viewHolder.position == 0 ? 4 : 29 ;
            params.leftMargin = UIUtils.dip2px(subViewHolder.mLayout.getContext(),offset) ;
            subViewHolder.mLayout.setLayoutParams(params);

            _B bOBj = mBList.get(i);
            // Click data is taken by the same index i, so item i and click data i stay paired.
            viewHolder.bindClickData(subViewHolder.mLayout,getClickData(i));
            setMeta(bOBj,resourcesTool,subViewHolder.mTitle);
            // The icon URL travels in the view's tag, because loadImage receives only the view.
            subViewHolder.mVipLevelIcon.setTag(bOBj.img);
            ImageLoader.loadImage(subViewHolder.mVipLevelIcon);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        return inflateView(viewGroup,resourcesTool,"card_horizontal_level_privilege");
    }

    @Override
    public int getModelType() {
        return 320;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder{
        /**
         * Three entries are created and filled in the constructor.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[3];
        public ViewHolder(View rootView,ResourcesToolForPlugin resourcesTool){
            super(rootView,resourcesTool);
            for(int i = 0 ; i < subViewHolders.length ; i++){
                subViewHolders[i] = new SubViewHolder();
                // The root itself is cast to LinearLayout, so this layout's root must be a
                // LinearLayout.
                subViewHolders[i].mLayout = (LinearLayout) rootView ;
                subViewHolders[i].mTitle = (TextView)rootView.findViewById(resourcesTool.getResourceIdForID("level_title"));
                subViewHolders[i].mVipLevelIcon = (QiyiDraweeView)rootView.findViewById(resourcesTool.getResourceIdForID("vip_level_icon"));
            }
        }
    }

    public static class SubViewHolder {
        LinearLayout mLayout;
        TextView mTitle ;
        QiyiDraweeView mVipLevelIcon ;
    }
}
