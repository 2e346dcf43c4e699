/*
 * ListView adapter that draws each Block as a row with a poster, up to three meta lines, mark
 * overlays and a downloaded flag. getView reuses rows through a tagged ViewHolder. It highlights
 * the row of the video now playing, matched by tv id or play path for this player's mHashCode. A
 * row click forwards its block to the listener and then redraws all rows, so the highlight is
 * recomputed. setData only swaps the list reference, and visible rows change on the next
 * notifyDataSetChanged.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.context.QyContext;

public class EpisodeListAdapter extends BaseAdapter {
    private final OnBlockItemClickListener mOnBlockItemClickListener;
    private final int mHashCode;

    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private List<Block> data;

    public EpisodeListAdapter(final OnBlockItemClickListener itemOnBlockClickListener, int hashCode) {
        this.mOnBlockItemClickListener = itemOnBlockClickListener;
        this.mHashCode = hashCode;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data != null ? data.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder cache = null;
        if (view == null) {
            // The row is inflated without a parent, so the layout_ attributes on the item's root
            // are not resolved against viewGroup.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_old_program_panel_list_item,
                    null);
            cache = new ViewHolder(view);
            view.setTag(cache);
        } else {
            cache = (ViewHolder) view.getTag();
        }
        if (data != null && i < data.size()) {
            final Block block = data.get(i);
            // A null block returns the row without rebinding any of its views.
            if (block == null) {
                return view;
            }
            // Only the first image is shown. Marks attach to the image's parent, which must be a
            // RelativeLayout or the cast throws.
            if (block.imageItemList != null && block.imageItemList.size() > 0) {
                Image image = block.imageItemList.get(0);
                cache.mImg.setImageURI(image.url);
                bindMarks(block, image, (RelativeLayout) cache.mImg.getParent(), cache.mImg);
            }
            PlayerDataCenter center = PlayerDataCenter.getInstance(mHashCode);
            String curPlayEpisodeTvid = center.getCurrentPlayVideoTvId();
            // A row counts as playing if its click-event tv_id equals this player's current tv id,
            // or if its non-empty click-event url equals the current play path; either match is
            // enough.
            boolean isSelectedItem = (block.getClickEvent() != null &&
                    block.getClickEvent().data != null && curPlayEpisodeTvid != null &&
                    curPlayEpisodeTvid.equals(block.getClickEvent().data.tv_id)) ||
                    (block.getClickEvent() != null && block.getClickEvent().data != null && !TextUtils.isEmpty(block.getClickEvent().data.url)
                            && block.getClickEvent().data.url.equals(CurrentVideoPlayStats.getInstance(mHashCode).getCurrentPath()));
            // With both tv_id and album_id empty, the poster is hidden and a player icon shown
            // instead. A missing click event or data falls to the else branch, which shows the
            // poster.
            if (block.getClickEvent() != null && block.getClickEvent().data != null && TextUtils.isEmpty(block.getClickEvent().data.tv_id)
                    && TextUtils.isEmpty(block.getClickEvent().data.album_id)) {
                cache.mImg.setVisibility(View.GONE);
                cache.playerIconView.setVisibility(View.VISIBLE);
            } else {
                cache.mImg.setVisibility(View.VISIBLE);
                cache.playerIconView.setVisibility(View.GONE);
            }
            if (block.metaItemList != null) {
                List<Meta> metas = block.metaItemList;
                if (metas.size() > 0) {
                    cache.meta0.setVisibility(View.VISIBLE);
                    cache.meta0.setText(metas.get(0).text);
                    // meta0 is limited to one line when a non-empty second meta follows and gets
                    // two lines otherwise. For example, metas "Ep 3" and "" give meta0 two lines
                    // while meta1 stays visible with empty text.
                    if (metas.size() > 1 && !TextUtils.isEmpty(metas.get(1).text)) {
                        cache.meta0.setMaxLines(1);
                    } else {
                        cache.meta0.setMaxLines(2);
                    }
                } else {
                    cache.meta0.setVisibility(View.GONE);
                }
                if (metas.size() > 1) {
                    cache.meta1.setVisibility(View.VISIBLE);
                    cache.meta1.setText(metas.get(1).text);
                } else {
                    cache.meta1.setVisibility(View.GONE);
                }
                if (metas.size() > 2) {
                    cache.meta2.setVisibility(View.VISIBLE);
                    cache.meta2.setText(metas.get(2).text);
                } else {
                    cache.meta2.setVisibility(View.GONE);
                }
                // The selected state is set and also cleared on all three texts, so a reused row
                // does not keep the previous row's highlight.
                if (isSelectedItem) {
                    cache.meta0.setSelected(true);
                    cache.meta1.setSelected(true);
                    cache.meta2.setSelected(true);
                } else {
                    cache.meta0.setSelected(false);
                    cache.meta1.setSelected(false);
                    cache.meta2.setSelected(false);
                }
            }

            // A new listener is set on every bind, so a reused row always reports the block now at
            // position i.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnBlockItemClickListener != null) {
                        mOnBlockItemClickListener.onBlockItemClick(block);
                    }
                    // A full redraw lets every row recompute isSelectedItem after the click.
                    notifyDataSetChanged();
                }
            });
            setDownloadedFlag(block, cache);
        }
        return view;
    }


    /**
     * One mark view model is built for each entry in image.marks, skipping those the builder
     * returns as null. They are attached through a Block1Model wrapping the block; with no marks,
     * an empty map is still passed to attachMarkView.
     */
    private void bindMarks(Block block, Image image, RelativeLayout rootLayout, View imageView) {
        CardHelper cardHelper = CardHelper.getInstance();
        // Without a CardHelper instance or mark controller, no marks are built or attached.
        if (cardHelper != null && cardHelper.getMarkViewController() != null) {
            Map<String, AbsMarkViewModel> mViews = new HashMap<>();
            IMarkViewController markViewController = cardHelper.getMarkViewController();
            Map<String, Mark> marks = image != null ? image.marks : null;
            if (marks != null) {
                for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                    Mark mark = entry.getValue();
                    String markKey = entry.getKey();
                    AbsMarkViewModel model = markViewController.getMarkViewBuilder().build(markKey, mark,
                            CardContext.isSimpleChinese());
                    if (model != null) {
                        mViews.put(markKey, model);
                    }
                }
            }
            Block1Model block1Model = new Block1Model(null, null, block, null);
            markViewController.attachMarkView(block1Model, mViews, null, rootLayout, imageView,
                    new ResourcesTool(QyContext.sAppContext), cardHelper);
        }
    }

    private void setDownloadedFlag(@NonNull final Block block, ViewHolder view) {
        // Hidden first, so a reused row never keeps the flag from its previous block.
        view.downloadedFlag.setVisibility(View.GONE);
        String albumId = "";
        String tvId = "";
        if (block.getClickEvent() != null && block.getClickEvent().data != null) {
            albumId = block.getClickEvent().data.album_id;
        }
        if (block.getClickEvent() != null && block.getClickEvent().data != null) {
            tvId = block.getClickEvent().data.tv_id;
        }
        // Blocks without either id skip the download check, and the flag stays hidden.
        if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(tvId)) {
            return;
        }
        // An empty tv id or "0" falls back to the album id. For example, album "a1" with tv "0"
        // checks the pair ("a1", "a1").
        String playTvId = StringUtils.isEmpty(tvId) || tvId.equals("0") ? albumId : tvId;
        boolean downloadCompleted = DownloadModuleHelper.checkTVHasDownloadFinish(albumId, playTvId);
        if (downloadCompleted) {
            view.downloadedFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are looked up once per inflated row and reused through the view tag.
     */
    private static class ViewHolder {
        private QiyiDraweeView mImg;
        private TextView meta0;
        private TextView meta1;
        private TextView meta2;
        ImageView downloadedFlag;
        ImageView playerIconView;

        public ViewHolder(View v) {
            mImg = (QiyiDraweeView) v.findViewById(R.id.album_img);
            meta0 = (TextView) v.findViewById(R.id.album_meta0);
            meta1 = (TextView) v.findViewById(R.id.album_meta1);
            meta2 = (TextView) v.findViewById(R.id.album_meta2);
            downloadedFlag = (ImageView) v.findViewById(R.id.downloaded_flag);
            playerIconView = (ImageView)v.findViewById(R.id.album_player_icon);
        }
    }

    public void setData(List<Block> data) {
        this.data = data;
    }

    public interface OnBlockItemClickListener {
        void onBlockItemClick(final Block block);
    }
}
