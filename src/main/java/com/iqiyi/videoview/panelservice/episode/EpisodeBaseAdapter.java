/*
 * Common base for the two episode adapters. It holds the _B list and the click listener that both
 * row builders forward to. It also loads the corner badge image for a row. Subclasses override
 * getView to inflate and bind their own row layouts.
 */
package com.iqiyi.videoview.panelservice.episode;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iqiyi.videoview.IconCache;
import com.iqiyi.videoview.util.PlayTools;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.imageloader.ImageLoader;

public class EpisodeBaseAdapter extends BaseAdapter {

    /**
     * Set only when the instance is an EpisodeListAdaper.
     */
    private boolean isList;

    protected List<_B> mData = new ArrayList<>();
    protected View.OnClickListener mOnClickListener;

    public EpisodeBaseAdapter(View.OnClickListener listener){
        mOnClickListener = listener;
        if (this instanceof EpisodeListAdaper) isList = true;
    }

    /**
     * Type 1 hides the badge. Any other type is looked up in IconCache by its decimal string, and
     * the badge is also hidden when the lookup misses. The size is the mark's w and h taken as dp,
     * converted to px, then halved, so a w of "40" becomes dpTopx(40)/2. The mark's v is put in
     * the view tag before loadImage is called on the view.
     */
    protected void setCornerIcon(@Nullable ImageView icon, int type) {
        if (icon == null) {
            return;
        }
        if (type != 1) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
            return;
        }
        IconCache.ICON mark = IconCache.getIconCached(icon.getContext(), type + "");
        if (mark == null) {
            icon.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = PlayTools.dpTopx(Integer.valueOf(mark.w)) / 2;
            lp.height = PlayTools.dpTopx(Integer.valueOf(mark.h)) / 2;
            icon.setLayoutParams(lp);

            icon.setTag(mark.v);
            ImageLoader.loadImage(icon);
        }
    }

    @Override
    public int getCount() {
        if (mData != null)
            return mData.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null)
            return mData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Overridden by the grid and list adapters, which build the actual rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
    /**
     * Keeps the caller's list itself rather than a copy. initAdapter sets the data before
     * attaching the adapter to the GridView.
     */
    public void setData(List<_B> data) {
        mData = data;
    }
}
