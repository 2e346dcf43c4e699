/*
 * Feeds a list of FeedVideo episodes into an AdapterView, one inflated row per item. setEpisodes
 * copies the given items into an internal list. getView reuses rows through a ViewHolder stored
 * under a keyed tag, then fills the cover, corner icon, badge and title. It colours the title
 * green when the item's TId matches the tvId the speaker-player data center holds for this
 * player's hash code. Each bound row carries its FeedVideo as its plain tag, and a click on it
 * goes to the listener given at construction, which reads the item back from that tag.
 */
package episode;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.videoview.ColorResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.model.FeedVideo;
import com.iqiyi.videoview.util.ContextResolver;
import com.iqiyi.videoview.util.PlayTools;

import player.core.PlayerModel;
import player.module.SpeakerPlayerDataCenter;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.speaker.util.StringUtils2;

public class EpisodeAdapter extends BaseAdapter {
	

    /**
     * Title colours, both resolved once in the constructor: normalColor from the app resources,
     * playingColor for the row whose episode is playing.
     */
    private int normalColor;
    private int playingColor;
    
    protected View.OnClickListener itemClickListener;
    
    /**
     * Owned by the adapter: setEpisodes replaces its contents rather than the reference, so the
     * caller's list is never kept.
     */
    private List<FeedVideo> episodes = new ArrayList<>();

    private PlayerModel player;
    
    public EpisodeAdapter(PlayerModel player, View.OnClickListener listener) {
        this.itemClickListener = listener;
        normalColor = QyContext.getAppContext().getResources().getColor(ColorResIds.episodeTitleNormal);
        playingColor = Color.parseColor("#20bc22");
        this.player=player;
    }

    static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public SimpleDraweeView cover;
        public ImageView mark;
        public TextView badge;
    }

    /**
     * Hides the view first so a recycled row shows no stale icon when the URL is empty or the
     * cache entry has no URL. Otherwise the view is sized to half of what PlayTools.dpTopx returns
     * for the cached width and height strings, so a width of "40" becomes dpTopx(40) / 2. A
     * non-numeric size makes Integer.valueOf throw NumberFormatException, which reaches the catch
     * in getView.
     */
    private void bindMarkIcon(String imageUrl, ImageView imageView) {
        imageView.setVisibility(View.INVISIBLE);
        if (!StringUtils2.isEmptyString(imageUrl)) {
            DynamicIconResolver.CachedIcon icon = DynamicIconResolver.getIconFromCached(QyContext.getAppContext(), imageUrl, false);
            if (!StringUtils2.isEmptyString(icon.url)) {
                imageView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = PlayTools.dpTopx(Integer.valueOf(icon.width)) / 2;
                params.height = PlayTools.dpTopx(Integer.valueOf(icon.height)) / 2;
                imageView.setLayoutParams(params);
                // ImageLoader.loadImage receives only the view, so the URL is passed to it through
                // the view's tag.
                imageView.setTag(icon.url);
                ImageLoader.loadImage(imageView);
            }
        }
    }

    @Override
    public FeedVideo getItem(int position) {
        return episodes.get(position);
    }
    
	/**
	 * Sends no change notification, so setupGrid calls this before setAdapter.
	 */
	public void setEpisodes(List<FeedVideo> episodes) {
		this.episodes.clear();
		this.episodes.addAll(episodes);
	}

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder goes under the keyed tag episodeViewHolder so that the plain tag stays free
        // for the FeedVideo set further down.
        if (convertView == null) {
            convertView = View.inflate(ContextResolver.getOriginalOrGlobalContext(QyContext.getAppContext()),
                    LayoutResIds.episodeItem, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(IdResIds.episodeTitle);
            viewHolder.subtitle = (TextView) convertView.findViewById(IdResIds.episodeSubtitle);
            viewHolder.cover = (SimpleDraweeView) convertView.findViewById(IdResIds.episodeCover);
            viewHolder.mark = (ImageView) convertView.findViewById(IdResIds.episodeMark);
            viewHolder.badge = (TextView) convertView.findViewById(IdResIds.episodeBadge);
            convertView.setTag(IdResIds.episodeViewHolder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(IdResIds.episodeViewHolder);
        }

        FeedVideo entity = getItem(position);
        if (entity != null) {
            try {
                viewHolder.cover.setImageURI(entity.getCoverImg());
                bindMarkIcon(entity.getRuMark(), viewHolder.mark);
                
                // Both branches set visibility so a recycled row never keeps another item's badge;
                // INVISIBLE keeps the badge's layout space.
                if (!StringUtils2.isEmptyString(entity.getRdMark())) {
                	viewHolder.badge.setVisibility(View.VISIBLE);
                	viewHolder.badge.setText(entity.getRdMark());
                } else {
                	viewHolder.badge.setVisibility(View.INVISIBLE);
                }

                viewHolder.title.setText(entity.getFeedTitle());
                TextView textView = viewHolder.title;
                // Evaluated on every bind, so rows recolour whenever they are redrawn after the
                // playing tvId changes; a null tvid throws here and lands in the catch.
                String tvid=SpeakerPlayerDataCenter.getInstance(player.getHashcode()).getTvId();
                if (tvid.equals(entity.getTId())) {
                    textView.setTextColor(playingColor);
                } else {
                    textView.setTextColor(normalColor);
                }
                
                // EpisodePanel.onClick reads this tag to learn which episode was tapped.
                convertView.setTag(entity);
                // The outer listener is read at click time, so with a null listener clicks do
                // nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (EpisodeAdapter.this.itemClickListener != null) {
							EpisodeAdapter.this.itemClickListener.onClick(v);
						}
					}
				});
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }
    
  

}
