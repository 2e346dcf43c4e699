/*
 * Shows a list of Blocks as playlist rows, each with a cover image and up to two text lines, and
 * hands taps to the VideoPlaylistPanel through performPlaylistItemClick. setData only stores the
 * list, so callers refresh the view themselves. Each ViewHolder holds the adapter weakly and calls
 * itemClick with the holder's current adapter position.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoPlaylistPanel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecore.widget.QiyiDraweeView;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private List<Block> data;
    private VideoPlaylistPanel mPanel;
    public PlaylistAdapter(VideoPlaylistPanel panel) {
        mPanel = panel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the inflater applies no layout params from the parent;
        // the item root must be a RelativeLayout for the cast.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.panel_playlist_item, null);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A null list or null block returns early, and a block with no images leaves the previous
        // cover in place.
        if (data == null || data.get(i) == null) return;
        if (data.get(i).imageItemList != null && data.get(i).imageItemList.size() > 0) {
            viewHolder.mImg.setImageURI(data.get(i).imageItemList.get(0).url);
        }
        // Text lines are bound after the image for every non-null block.
        bindMeta(viewHolder, i);

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Block> data) {
        this.data = data;

    }

    /**
     * With a null meta list the text views are left as they were. meta0 shows for any first meta,
     * while meta1 needs non-empty text: metas ["A", ""] show only "A".
     */
    private void bindMeta(ViewHolder viewHolder, int position) {
        List<Meta> metas = data.get(position).metaItemList;
        if (metas == null) {
            return;
        }

        if (metas.size() > 0) {//第一行Meta
            viewHolder.meta0.setVisibility(View.VISIBLE);
            viewHolder.meta0.setText(metas.get(0).text);
        } else {
            viewHolder.meta0.setVisibility(View.GONE);
        }

        if (metas.size() > 1 && !TextUtils.isEmpty(metas.get(1).text)) {//第二行Meta
            viewHolder.meta1.setVisibility(View.VISIBLE);
            viewHolder.meta1.setText(metas.get(1).text);
        } else {
            viewHolder.meta1.setVisibility(View.GONE);
        }
    }

    /**
     * The range check drops the -1 that getAdapterPosition reports for an unpositioned holder;
     * null blocks are ignored. What follows a click, such as closing the panel, is left to the
     * panel.
     */
    private void itemClick(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }

        Block b = data.get(position);
        if (b != null) {
            mPanel.performPlaylistItemClick(b);
        }
    }

    /**
     * Caches the image and two text views; the click listener reaches the adapter through a
     * WeakReference.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private QiyiDraweeView mImg;
        private TextView meta0;
        private TextView meta1;
        public ViewHolder(RelativeLayout convertView, PlaylistAdapter adapter) {
            super(convertView);
            rootView = convertView;
            mImg = (QiyiDraweeView) convertView.findViewById(R.id.img);
            meta0 = (TextView) convertView.findViewById(R.id.meta0);
            meta1 = (TextView) convertView.findViewById(R.id.meta1);
            final WeakReference<PlaylistAdapter> weakReference = new WeakReference(adapter);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaylistAdapter adapter = weakReference.get();
                    if (adapter != null) {
                        adapter.itemClick(getAdapterPosition());
                    }
                }
            });
        }

    }
}
