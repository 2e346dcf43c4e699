/*
 * Lists the episodes of one preview page, each with a title, a content line and either a playing
 * label or a load view. On bind, each entry's tid is compared with the tv id that PlayerDataCenter
 * reports as playing. The matching row shows the label. Other rows show a load view whose click
 * reports the row position to the OnBlockItemClickListener and then sends a click pingback. The
 * pingback reads the current cid, tv id and album id from PlayerDataCenter for the hash captured
 * at construction, and its block value is chosen by isMultiEpisode.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.transfer.PreviewEpisodeViewdata;

import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

public class PreviewEpisodeItemAdapter extends RecyclerView.Adapter<PreviewEpisodeItemAdapter.ViewHolder> {

    /**
     * 每个分页里面的列表内容
     */
    private List<PreviewEpisodeViewdata.PerEpisodeInfo> episodeInfos;
    private Activity mActivity;
    private int hash;
    /**
     * Chooses which of the two block values sendClickPingback reports.
     */
    private final boolean isMultiEpisode;


    public PreviewEpisodeItemAdapter(Activity activity, boolean isMultiEpisode) {

        this.mActivity = activity;
        this.isMultiEpisode = isMultiEpisode;
        // The hash is read once here for sendClickPingback, while onBindViewHolder reads the
        // current hash again on every bind.
        hash = QYAPPStatus.getInstance().getHashCode();
    }

    @Override
    public int getItemCount() {
        return episodeInfos == null ? 0 : episodeInfos.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // An empty or null list returns without touching the holder.
        if (episodeInfos == null || episodeInfos.size() <= 0) {
            return;
        }
        viewHolder.titleTV.setText(episodeInfos.get(position).getEpisodeTitle());
        viewHolder.contentTV.setText(episodeInfos.get(position).getEpisodeContent());
        // The playing tv id is looked up on each bind, so the playing label only moves when the
        // rows are bound again.
        String tid = PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoTvId();
        if (episodeInfos.get(position).getTid().equals(tid)) {
            viewHolder.playTV.setVisibility(View.VISIBLE);
            viewHolder.loadView.setVisibility(View.GONE);
        } else {
            viewHolder.playTV.setVisibility(View.GONE);
            viewHolder.loadView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it captures this bind's position; the pingback
            // is sent only when a listener is registered.
            viewHolder.loadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBlockPlayViewClick(position);
                        sendClickPingback("jjxj2_bf");
                    }
                }
            });
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so no parent layout params are applied.
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.player_portrait_preview_episode_model_item, null);
        return new ViewHolder(convertView);
    }

    /**
     * Holds the title, content, playing label and load view of one episode row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 标题
         */
        private TextView titleTV;
        /**
         * 内容
         */
        private TextView contentTV;
        /**
         * 播放中
         */
        private TextView playTV;
        /**
         * 加载View
         */
        private View loadView;

        public ViewHolder(View convertView) {
            super(convertView);

            titleTV = (TextView) convertView.findViewById(R.id.preview_episode_title);
            contentTV = (TextView) convertView.findViewById(R.id.preview_episode_content);
            playTV = (TextView) convertView.findViewById(R.id.preview_episode_play);
            loadView = convertView.findViewById(R.id.preview_episode_load_view);
            // Starts with a listener that does nothing; onBindViewHolder replaces it on rows that
            // are not playing.
            loadView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    }
            );
        }

    }

    /**
     * 发送点击后的埋点
     */
    public void sendClickPingback(String rseat) {
        // rpage is fixed, block follows isMultiEpisode, rseat comes from the caller, and c1 turns
        // the cid into a string by appending an empty string; the bundle is sent with index 0 and
        // null card arguments.
        Bundle pingbackBundle = new Bundle();

        pingbackBundle.putString("rpage", "half_ply");
        if (isMultiEpisode) {
            pingbackBundle.putString("block", "P:0200480b");
        } else {
            pingbackBundle.putString("block", "P:0200010b");
        }
        pingbackBundle.putString("rseat", rseat);
        pingbackBundle.putString("c1", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoCid() + "");
        pingbackBundle.putString("qpid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoTvId());
        pingbackBundle.putString("aid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoAlbumId());
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, pingbackBundle);

    }

    public interface OnBlockItemClickListener {
        public void onBlockPlayViewClick(int position);
    }

    private OnBlockItemClickListener itemClickListener;

    /**
     * Stores the list without notifying, so the caller must refresh the view.
     */
    public void setEpisodeInfos(List<PreviewEpisodeViewdata.PerEpisodeInfo> episodeInfos) {
        this.episodeInfos = episodeInfos;

    }

    public void setItemClickListener(OnBlockItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
