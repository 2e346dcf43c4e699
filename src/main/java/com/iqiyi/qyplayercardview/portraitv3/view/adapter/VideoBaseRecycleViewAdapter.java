/*
 * Base RecyclerView adapter that holds at most one header view at position 0. Subclasses must
 * provide view creation, binding and the item count, because the base versions return null, do
 * nothing and report zero.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class VideoBaseRecycleViewAdapter extends RecyclerView.Adapter<EpisodeBaseViewHolder> {

    // header view,只保留一个,新的替换旧的
    protected View mHeaderView;


    /**
     * 添加头部
     */
    public void addHeaderView(View header) {
        if (header == null) {//头部为空,不处理
            return;
        }
        // Adding the same header again does nothing; a different header replaces the old one and
        // rebinds position 0 instead of inserting a new item.
        if (mHeaderView != null) {//这里考虑刷新的情况
            if (mHeaderView != header) {// 替换
                mHeaderView = header;
                notifyItemChanged(0);
            }


        } else {//此前没有添加头部,直接添加
            mHeaderView = header;
            notifyItemInserted(0);
        }
    }

    /**
     * 移除头部
     */
    public void removeHeaderView() {
        if (mHeaderView == null) {//没有添加头部,不处理
            return;
        }
        // Removal is announced at position 0, the slot where the header insertion was announced.
        notifyItemRemoved(0);
        mHeaderView = null;
    }

    @Override
    public EpisodeBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(EpisodeBaseViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
