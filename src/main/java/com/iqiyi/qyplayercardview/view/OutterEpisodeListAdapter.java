/*
 * Fills a ListView with episode rows built from a list of Block objects given through setData, and
 * reuses row views through a ViewHolder stored as each row's tag. getView inflates or reuses a
 * row, then bindViewData resets the placeholder image, fills the title and up to two meta lines,
 * and attaches corner marks from the first image before loading its URL. It also shows a
 * downloaded icon when the download module reports the episode finished. A row click forwards that
 * row's Block to the listener set by setBlockItemClickListener.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.context.QyContext;

public class OutterEpisodeListAdapter extends BaseAdapter {
    /**
     * Backing list; when it is null, getCount reports 0 and getItem returns null.
     */
    private List<Block> mBlocks;
    /**
     * Receives the Block of a tapped row; while it is null, taps do nothing.
     */
    protected EpisodeListAdapter.OnBlockItemClickListener blockItemClickListener = null; // item条目点击事件

    @Override
    public int getCount() {
        return mBlocks != null ? mBlocks.size() : 0;
    }

    @Override
    public Block getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still reaches List.get.
        return mBlocks != null ? mBlocks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // kept as the tag; a recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_old_program_panel_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Block block = getItem(position);
        // A null Block returns the row without rebinding it or replacing its click listener.
        if (block == null) {
            return convertView;
        }

        bindViewData(block, holder);

        // The listener is set again on every bind, so a recycled row reports the final Block
        // captured for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockItemClickListener != null) {
                    blockItemClickListener.onBlockItemClick(block);
                }
            }
        });

        return convertView;
    }

    /**
     * The order matters: the default image goes first, so a block without images never keeps a
     * recycled picture, and marks are attached before the image URL is set.
     */
    private void bindViewData(@NonNull final Block block, ViewHolder holder) {
        // 给holder设置默认图片
        setDefaultImage(holder);

        // 设置block Meta 信息(标题／时长)
        setMetaInfo(block, holder);

        Image firstImage = null;
        List<Image> iList = block.imageItemList;
        if (iList != null && iList.size() > 0) {
            firstImage = iList.get(0);
        }
        // Only the first entry of imageItemList is used; with no image, the placeholder stays and
        // no marks are attached.
        if (firstImage != null) {
            // The image view's parent is cast to RelativeLayout, so the row layout must keep the
            // image directly inside a RelativeLayout.
            bindMarks(block, firstImage, (RelativeLayout) holder.mImgView.getParent(), holder.mImgView);
            holder.mImgView.setImageURI(firstImage.url);
        }
        // Runs whether or not an image was found.
        setDownloadedFlag(block, holder);

    }

    private void setDefaultImage(ViewHolder holder) {
        holder.mImgView.setImageResource(R.drawable.player_landscape_album_item_default);
    }

    private void setDownloadedFlag(Block block, ViewHolder holder) {
        // Hidden first, so a recycled row never keeps the flag of another episode.
        holder.mDownloadedFlag.setVisibility(View.GONE);
        // A missing click event or event data gives empty ids here.
        String aid = block != null && block.getClickEvent() != null && block.getClickEvent().data != null
                ? block.getClickEvent().data.album_id : "";
        String tvid = block != null && block.getClickEvent() != null && block.getClickEvent().data != null
                ? block.getClickEvent().data.tv_id : "";
        // With both ids empty there is nothing to look up, and the flag stays hidden.
        if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(tvid)) {
            return;
        }
        // check if already cached
        if (DownloadModuleHelper.checkTVHasDownloadFinish(
                aid, StringUtils.isEmpty(tvid) || tvid.equals("0") ? aid : tvid)) {
            // The tv id falls back to the album id when it is empty or "0", so album "a1" with tv
            // id "0" is checked as ("a1", "a1").
            holder.mDownloadedFlag.setVisibility(View.VISIBLE);
        }
    }

    private void setMetaInfo(Block block, ViewHolder holder) {
        setMetaText(block, holder);
    }

    /**
     * Maps metaItemList to three views: index 0 is the title; with three or more items, indexes 1
     * and 2 fill meta1 and meta2; with exactly two, index 1 goes to meta2 and meta1 is hidden;
     * items past index 2 are ignored.
     */
    private void setMetaText(@NonNull Block block, ViewHolder holder) {
        TextView titleView = holder.mTitleTxt;
        List<Meta> metaList = block.metaItemList;
        // A null list returns before any visibility change, so all three text views keep what a
        // recycled row last showed.
        if (metaList == null) {
            return;
        }
        int count = metaList.size();
        if (count < 1) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(metaList.get(0).text);
            titleView.setVisibility(View.VISIBLE);
        }

        TextView m1 = holder.mMeta1Txt;
        TextView m2 = holder.mMeta2Txt;
        // Example: a list of ["Ep 3", "Pilot", "45:00"] shows "Pilot" in meta1 and "45:00" in
        // meta2.
        if (count >= 3) { // subtitle和meta1
            m1.setText(metaList.get(1).text);
            m1.setVisibility(View.VISIBLE);
            m2.setText(metaList.get(2).text);
            m2.setVisibility(View.VISIBLE);
        } else if (count == 2) { // 仅有subtitle
            m2.setText(metaList.get(1).text);
            m2.setVisibility(View.VISIBLE);
            m1.setVisibility(View.GONE);
        } else { // 都没有
            m1.setVisibility(View.GONE);
            m2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one mark view model per placeholder key of the image's marks, then has the shared
     * mark controller place them over view inside parent_view.
     */
    private void bindMarks(@NonNull Block block, Image image, RelativeLayout parent_view,
                           View view) {
        CardHelper cardHelper = CardHelper.getInstance();
        // Without a CardHelper or a mark controller, no marks are drawn.
        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }
        Map<String, AbsMarkViewModel> markViewModels = new HashMap<>();
        IMarkViewController markController = cardHelper.getMarkViewController();
        Map<String, Mark> marks = image != null ? image.marks : null;
        if (marks != null) {
            for (Map.Entry<String, Mark> item : marks.entrySet()) {
                Mark mark = item.getValue();
                String placeHolder = item.getKey();
                // Each entry is built with its placeholder key and the simplified-Chinese flag
                // from CardContext; a null result skips that key.
                AbsMarkViewModel absMarkViewModel = markController.getMarkViewBuilder().build(
                        placeHolder, mark, CardContext.isSimpleChinese());
                if (absMarkViewModel == null) {
                    continue;
                }
                markViewModels.put(placeHolder, absMarkViewModel);
            }
        }
        ResourcesTool resourcesTool = new ResourcesTool(QyContext.sAppContext);
        // Called even when the map is empty; the block is wrapped in a Block1Model because the
        // controller takes a block model.
        markController.attachMarkView(new Block1Model(null, null, block, null),
                markViewModels, null, parent_view, view, resourcesTool, cardHelper);
    }

    public void setBlockItemClickListener(EpisodeListAdapter.OnBlockItemClickListener listener) {
        this.blockItemClickListener = listener;
    }

    /**
     * Stores the reference as given; the list redraws only after a data-change notification.
     */
    public void setData(List<Block> datas) {
        mBlocks = datas;
    }

    /**
     * Holds the view lookups made once per inflated row.
     */
    private static class ViewHolder {
        public final View convertView;
        private final SimpleDraweeView mImgView;
        private final TextView mTitleTxt;
        private final TextView mMeta1Txt;
        private final TextView mMeta2Txt;
        public final ImageView mDownloadedFlag;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            mImgView = (SimpleDraweeView) convertView.findViewById(R.id.album_img);
            mTitleTxt = (TextView) convertView.findViewById(R.id.album_meta0);
            mMeta1Txt = (TextView) convertView.findViewById(R.id.album_meta1);
            mMeta2Txt = (TextView) convertView.findViewById(R.id.album_meta2);
            mDownloadedFlag = (ImageView) convertView.findViewById(R.id.downloaded_flag);
        }
    }
}
