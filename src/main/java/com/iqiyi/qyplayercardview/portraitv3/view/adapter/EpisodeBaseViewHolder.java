/*
 * Base RecyclerView holder for typed items. One constructor inflates resLayout into parent without
 * attaching it and records the player hash code; the other wraps a ready view and leaves mHashCode
 * at 0. setItemData only stores the listener, so subclasses must bind the data themselves.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EpisodeBaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected int mHashCode;
    protected EpisodeEventListener eventListener;

    public EpisodeBaseViewHolder(int resLayout, ViewGroup parent, int holderType, int hashCode) {
        super(((LayoutInflater) (parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(resLayout, parent, false));
        this.mHashCode = hashCode;
    }

    public EpisodeBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemData(T data, int position, EpisodeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setFocusItemInListView() {

    }
}
