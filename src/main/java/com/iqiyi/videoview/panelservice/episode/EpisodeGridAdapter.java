/*
 * Grid adapter for the episode panel. Each cell shows the episode number, an optional corner
 * badge, and a playing indicator that replaces the number for the video now playing. Each cell
 * keeps its ViewHolder under a keyed tag and its _B item in the plain tag. RightPanelEpisodeView's
 * onClick reads that item back out of the plain tag.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;
import com.iqiyi.videoview.widgets.SquareLayout;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.util.BuildConfigUtils;

public class EpisodeGridAdapter extends EpisodeBaseAdapter {

    public EpisodeGridAdapter(View.OnClickListener listener) {
        super(listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item returns the recycled view unchanged, which can be null.
        final _B data = (_B) getItem(position);
        if (data == null) {
            return convertView;
        }

        ViewHolder viewHolder = null;
        View view = convertView;
        // New cells are inflated without a parent. The holder goes under R.id.episode_item_tag
        // because the untagged slot is overwritten with the _B item further down.
        if (view == null) {
            view = View.inflate(VideoViewContextUtils.getBaseContext(QyContext.sAppContext), R.layout.player_right_area_episode_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mEpisodeRoot = (SquareLayout) view.findViewById(R.id.episode_item_root);
            viewHolder.mEpisodeTxt = (TextView) view.findViewById(R.id.episode_item);
            viewHolder.mEpisodeBadge = (ImageView) view.findViewById(R.id.episode_item_badge);
            viewHolder.mEpisodePlaying = (ImageView) view.findViewById(R.id.episode_item_playing);
            // On builds where isXiaoAi holds, the sizes scale with screen width. A 1280 px screen
            // gives a playing icon of (int)(0.04*1280) = 51 px square and text of 0.0375*1280 = 48
            // px.
            if (BuildConfigUtils.isXiaoAi()) {
                int screenWidth = ScreenUtils.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = viewHolder.mEpisodePlaying.getLayoutParams();
                layoutParams.width = (int) (0.04f * screenWidth);
                layoutParams.height = layoutParams.width;
                viewHolder.mEpisodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.0375f * screenWidth);
            }
            view.setTag(R.id.episode_item_tag, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.episode_item_tag);
        }
        viewHolder.mEpisodeTxt.setText("" + EpisodeBUtil.getButtonText(data));
        final TextView episodeTxt = viewHolder.mEpisodeTxt;
        int cornerType = EpisodeBUtil.getShowCornerType(data);
        setCornerIcon(viewHolder.mEpisodeBadge, cornerType);
        final ImageView imageView = viewHolder.mEpisodePlaying;
        // Compares the current tv id from SpeakerPlayerDataCenter with this item's tv id, so that
        // id must be non-null.
        final boolean isPlaying = SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoTvId().equals(EpisodeBUtil.getTvid(data));
        // The visibility swap is posted to the view's queue, so it runs after getView returns,
        // using the captured final values.
        view.post(new Runnable() {
            @Override
            public void run() {
                episodeTxt.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
                imageView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
            }
        });

        // RightPanelEpisodeView.onClick casts this tag back to _B, so the item must stay in the
        // untagged slot.
        view.setTag(data);
        // The cell view itself is passed on, so the shared listener can read the item from its
        // tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
        return view;
    }

    /**
     * Cached child views of one cell, stored under R.id.episode_item_tag.
     */
    static class ViewHolder {
        public ImageView mEpisodeBadge;
        public TextView mEpisodeTxt;
        public ImageView mEpisodePlaying;
        public SquareLayout mEpisodeRoot;
    }
}
