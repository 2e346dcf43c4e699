/*
 * Shows one cover image per FeedVideo in a RecyclerView. onCreateViewHolder inflates the item
 * layout and caches its cover view in a FeedVideoViewHolder. onBindViewHolder loads the video's
 * image into that view, tags the view with the FeedVideo and routes clicks to the shared
 * itemClickListener. The list and the listener are set from outside and read at bind and click
 * time, so a click handler can get the clicked item from the view's tag.
 */
package org.velreren.speaker.homeplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.videoview.model.FeedVideo;

import java.util.ArrayList;

import org.velreren.context.QyContext;

import com.velreren.baselib.utils.CollectionUtils;

import player.module.ResLayoutIds;
import player.module.ResViewIds;

class FeedVideoAdapter extends RecyclerView.Adapter<FeedVideoAdapter.FeedVideoViewHolder> {

    public ArrayList<FeedVideo> videos;

    public View.OnClickListener itemClickListener;

    @Override
    public FeedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context and attachToRoot false, because RecyclerView
        // attaches each item view itself.
        return new FeedVideoViewHolder(LayoutInflater.from(QyContext.getAppContext())
                .inflate(ResLayoutIds.feedVideoItem, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedVideoViewHolder holder, int position) {
        holder.coverImage.setImageURI(videos.get(position).getVideoImg());
        // The tag is the only link from the clicked view back to its FeedVideo, since the listener
        // receives just the view.
        holder.coverImage.setTag(videos.get(position));
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // takes effect; with none set the click is ignored.
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideos(ArrayList<FeedVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // Reports zero items whenever CollectionUtils.isEmpty flags the list, so size() is only
        // read on a list it accepts.
        return CollectionUtils.isEmpty(videos) ? 0 : videos.size();
    }

    public class FeedVideoViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverImage;

        public FeedVideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(ResViewIds.feedVideoCover);
        }

    }
}
