/*
 * Binds a list of card Blocks into grid items that each show a cover image, up to three text lines
 * and corner marks, and passes taps back to the owning VideoType1Panel. On bind, the marks of the
 * first image become mark view models attached over the image. The text lines are shown, hidden or
 * highlighted from the meta list and from whether the block is the one now playing. Any old
 * download badge is removed, and a new one is added when the block qualifies. Each ViewHolder
 * keeps the adapter only weakly and sends clicks to itemClick, which asks the panel to play the
 * block and hides the panel only when play returns true.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.CheckBlockStatusUtil;
import com.iqiyi.qyplayercardview.portraitv3.utils.DownloadDataV3Utils;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoType1Panel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class PanelDataType1Adapter extends RecyclerView.Adapter<PanelDataType1Adapter.ViewHolder> {

    /**
     * Blocks to display; null counts as zero items and is replaced only through setData.
     */
    private List<Block> data;
    private VideoType1Panel mPanel;
    private int mHashCode;

    public PanelDataType1Adapter(int hashCode, VideoType1Panel panel) {
        mHashCode = hashCode;
        mPanel = panel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent so its layout params apply, but not attached; the item root
        // must be a RelativeLayout because both the holder and bindMarks cast to it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.panel_video_type1_item, viewGroup, false);
        return new ViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A null list or null entry returns before any view is touched, so the holder keeps
        // whatever it showed before.
        if (data == null || data.get(i) == null) return;
        // Only the first image is used; its parent, cast to RelativeLayout, is the container the
        // marks are attached to, with the image as content view.
        if (data.get(i).imageItemList != null && data.get(i).imageItemList.size() > 0) {
            viewHolder.mImg.setImageURI(data.get(i).imageItemList.get(0).url);
            bindMarks(data.get(i), data.get(i).imageItemList.get(0), ((RelativeLayout) viewHolder.mImg.getParent()), viewHolder.mImg);
        }

        // The block and its position go to CheckBlockStatusUtil; the result drives the selected
        // state of all three text lines further down.
        boolean isSelect = CheckBlockStatusUtil.checkSamePlayingVideo(data.get(i), i);


        // When metaItemList is null, none of the three text views is updated for this bind.
        if (data.get(i).metaItemList != null) {

            List<Meta> metas = data.get(i).metaItemList;

            // Starting line limit: 2 when block_type is 318, otherwise 1; the meta checks below
            // overwrite it whenever at least one meta exists.
            if (data.get(i).block_type == 318) {
                viewHolder.meta0.setMaxLines(2);
            } else {
                viewHolder.meta0.setMaxLines(1);
            }
            // The line count of meta0 depends on the second meta: metas ["Ep 1", "Title"] give
            // meta0 one line, while ["Ep 1"] or ["Ep 1", ""] give it two, so the block_type limit
            // only survives an empty list, where meta0 is hidden.
            if (metas.size() > 0) {//第一行Meta
                viewHolder.meta0.setVisibility(View.VISIBLE);
                viewHolder.meta0.setText(metas.get(0).text);
                if (metas.size() > 1 && !TextUtils.isEmpty(metas.get(1).text)) {
                    viewHolder.meta0.setMaxLines(1);
                } else {
                    viewHolder.meta0.setMaxLines(2);
                }
            } else {
                viewHolder.meta0.setVisibility(View.GONE);
            }

            // The second line needs non-empty text, the same test that sets meta0 to one line, so
            // the two lines never both claim two lines.
            if (metas.size() > 1 && !TextUtils.isEmpty(metas.get(1).text)) {//第二行Meta
                viewHolder.meta1.setVisibility(View.VISIBLE);
                viewHolder.meta1.setText(metas.get(1).text);
            } else {
                viewHolder.meta1.setVisibility(View.GONE);
            }

            // The third line is shown whenever a third meta exists, even if its text is empty.
            if (metas.size() > 2) {//第三行Meta
                viewHolder.meta2.setVisibility(View.VISIBLE);
                viewHolder.meta2.setText(metas.get(2).text);
            } else {
                viewHolder.meta2.setVisibility(View.GONE);
            }
            // Selection is set on all three lines, hidden ones included, so a recycled holder does
            // not keep a highlight from an earlier block.
            if (isSelect) {
                viewHolder.meta0.setSelected(true);
                viewHolder.meta1.setSelected(true);
                viewHolder.meta2.setSelected(true);
            } else {
                viewHolder.meta0.setSelected(false);
                viewHolder.meta1.setSelected(false);
                viewHolder.meta2.setSelected(false);
            }
        }

        // Runs for every non-null block, even one without images or metas, so an old badge from a
        // recycled item is always dealt with.
        setBottomRightMark(viewHolder,data.get(i));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Only stores the reference; no notify call is made, so the caller must refresh the
     * RecyclerView itself.
     */
    public void setData(List<Block> data) {
        this.data = data;
    }

    /**
     * The position comes from getAdapterPosition, which is -1 while the adapter has no position
     * for the holder; the range check drops such clicks. The panel is hidden only when play
     * reports success.
     */
    private void itemClick(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }

        Block b = data.get(position);
        if (b != null) {
            if (mPanel.play(b)) {
                mPanel.hidePanel();
            }
        }

    }

    /**
     * Caches the item views and installs one click listener per holder, reaching the adapter
     * through a WeakReference so the view does not keep the adapter alive.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private QiyiDraweeView mImg;
        private TextView meta0;
        private TextView meta1;
        private TextView meta2;
        public ViewHolder(RelativeLayout convertView, PanelDataType1Adapter adapter) {
            super(convertView);
            rootView = convertView;
            mImg = (QiyiDraweeView) convertView.findViewById(R.id.album_img);
            meta0 = (TextView) convertView.findViewById(R.id.album_meta0);
            meta1 = (TextView) convertView.findViewById(R.id.album_meta1);
            meta2 = (TextView) convertView.findViewById(R.id.album_meta2);
            final WeakReference<PanelDataType1Adapter> weakReference = new WeakReference(adapter);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelDataType1Adapter adapter = weakReference.get();
                    if (adapter != null) {
                        // The position is read at click time rather than bind time, so it follows
                        // items that moved after binding.
                        adapter.itemClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * 绑定视频播放角标
     */
    protected void bindMarks(Block block, Image img, RelativeLayout rootView, View contentView) {
        CardHelper cardHelper = CardHelper.getInstance();
        // Without a helper or mark controller nothing is attached for this item.
        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }
        Map<String, AbsMarkViewModel> markViewModelMap = new HashMap<>();
        IMarkViewController iMarkViewController = cardHelper.getMarkViewController();

        // Each map key is the mark type; the builder gets the type, the mark and whether
        // simplified Chinese is in use, and null models are left out, so an image without marks
        // still reaches attachMarkView with an empty map.
        Map<String, Mark> marks = img != null ? img.marks : null;
        if(marks != null) {
            for(Map.Entry<String, Mark> entry: marks.entrySet()) {
                Mark mark = entry.getValue();
                String type = entry.getKey();
                AbsMarkViewModel markViewModel = iMarkViewController.getMarkViewBuilder().build(type, mark, CardContext.isSimpleChinese());
                if(markViewModel != null) {
                    markViewModelMap.put(type, markViewModel);
                }
            }
        }
        // The block is wrapped in a Block1Model with its other arguments null, and the controller
        // places the marks into rootView relative to contentView.
        iMarkViewController.attachMarkView(new Block1Model(null, null, block, null), markViewModelMap, null, rootView, contentView, new ResourcesTool(QyContext.sAppContext), cardHelper);
    }

    /**
     * Removes the badge that an earlier bind recorded in the root's tag before deciding on a new
     * one; without this, recycled items would pile up one badge per bind.
     */
    private void setBottomRightMark(ViewHolder viewHolder, Block block) {
        Object tag = viewHolder.rootView.getTag(R.id.episode_bottom_right_corner_mark);
        if (tag instanceof ImageView) {
            ImageView cornerMark = (ImageView) tag;
            viewHolder.rootView.removeView(cornerMark);
        }
        if (DownloadDataV3Utils.canShowDownloadFlag(block)) {
            addBottomRightMark(viewHolder.rootView, R.drawable.player_download_finish_2);
        }
    }

    /**
     * Adds a wrap-content ImageView anchored to the bottom-right of the item and records it in the
     * root's tag so the next setBottomRightMark can find and remove it.
     */
    private void addBottomRightMark(RelativeLayout rootView, @DrawableRes int imgRes) {
        if (rootView == null) {
            return;
        }
        ImageView cornerMark = new ImageView(rootView.getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cornerMark.setImageResource(imgRes);
        rootView.addView(cornerMark, relativeLayoutParams);
        rootView.setTag(R.id.episode_bottom_right_corner_mark, cornerMark);
    }

}
