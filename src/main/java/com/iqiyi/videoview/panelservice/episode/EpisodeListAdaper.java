/*
 * List adapter for the episode panel. Each row shows a title, a year line, a poster image and a
 * corner badge. The row of the video now playing has its title drawn in a highlight color. It uses
 * the same tag scheme as the grid adapter: the holder is keyed and the _B item goes in the plain
 * tag for the panel's click handler. RightPanelEpisodeView chooses this adapter when the first
 * episode is single or JuHe.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;

import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

public class EpisodeListAdaper extends EpisodeBaseAdapter {

    private int colorNormal;
    private int colorSelected;

    public EpisodeListAdaper(View.OnClickListener listener) {
        super(listener);
        // The normal title color comes from the white resource, and the highlight color is parsed
        // from a fixed hex string.
        colorNormal = QyContext.sAppContext.getResources().getColor(R.color.white);
        colorSelected = Color.parseColor("#20bc22");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final _B data = (_B) getItem(position);
        if (data == null) {
            return convertView;
        }

        ViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            // The layout is inflated without a parent, and the holder is kept under the same keyed
            // tag the grid adapter uses.
            view = View.inflate(VideoViewContextUtils.getBaseContext(QyContext.sAppContext), R.layout.player_right_area_episode_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mEpisodeTitle = (TextView) view.findViewById(R.id.episode_list_item_title);
            viewHolder.mEpisodeImg = (SimpleDraweeView) view.findViewById(R.id.episode_list_item_img);
            viewHolder.mEpisodeDesc = (TextView) view.findViewById(R.id.episode_list_item_desc);
            viewHolder.mEpisodeBadge = (ImageView) view.findViewById(R.id.episode_list_item_badge);
            view.setTag(R.id.episode_item_tag, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.episode_item_tag);
        }

        // The description comes from other's "year" entry. The title comes from the first meta
        // entry, so meta must not be empty.
        viewHolder.mEpisodeDesc.setText(data.other.get("year"));
        viewHolder.mEpisodeTitle.setText(data.meta.get(0).text);
        viewHolder.mEpisodeImg.setImageURI(data.img);
        // The badge code comes from EpisodeBUtil.getShowCornerType, and code 1 hides the badge.
        setCornerIcon(viewHolder.mEpisodeBadge, EpisodeBUtil.getShowCornerType(data));

        final TextView titleView = viewHolder.mEpisodeTitle;
        // A row counts as playing when its tv id equals the current tv id, and only that row's
        // title gets colorSelected.
        final boolean isPlaying = SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoTvId().equals(EpisodeBUtil.getTvid(data));
        // The color change is posted to the view's queue and applied after getView returns.
        view.post(new Runnable() {
            @Override
            public void run() {
                titleView.setTextColor(isPlaying ? colorSelected : colorNormal);
            }
        });

        // The _B item goes in the plain tag so that onClick in RightPanelEpisodeView can read it
        // back.
        view.setTag(data);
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
     * Cached child views of one row.
     */
    static class ViewHolder {
        public TextView mEpisodeTitle;
        public TextView mEpisodeDesc;
        public SimpleDraweeView mEpisodeImg;
        public ImageView mEpisodeBadge;
    }
}
