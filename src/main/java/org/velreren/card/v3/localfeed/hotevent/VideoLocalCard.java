/*
 * Local card for a video the user made. convert writes the title into the template's second block.
 * It writes the cover path and duration text into the third block. Each step runs only if the
 * template has enough blocks, metas and images. Otherwise it is skipped.
 */
package org.velreren.card.v3.localfeed.hotevent;

import androidx.annotation.NonNull;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;

/**
 * 描述：本地视频卡片
 */
public class VideoLocalCard extends HotEventLocalCard {
    private String mTitle;
    private String mPicPath;
    private String mVideoTimeStr;

    public VideoLocalCard(String title, String picPath, String videoTimeStr) {
        mTitle = title;
        mPicPath = picPath;
        mVideoTimeStr = videoTimeStr;
    }

    private void convertTitle(@NonNull Block block, String title) {
        if (CollectionUtils.isNullOrEmpty(block.metaItemList)) {
            return;
        }
        block.metaItemList.get(0).text = title;
    }

    /**
     * The cover goes to the first image of the first video item. The duration goes to the second
     * meta item and needs at least two metas. Each part is skipped on its own when its list is too
     * short.
     */
    private void convertVideoBlock(@NonNull Block block) {
        if (!CollectionUtils.isNullOrEmpty(block.videoItemList)) {
            Video video = block.videoItemList.get(0);
            if (!CollectionUtils.isNullOrEmpty(video.imageItemList)) {
                video.imageItemList.get(0).url = mPicPath;
            }
        }
        if (block.metaItemList != null && block.metaItemList.size() >= 2) {
            block.metaItemList.get(1).text = mVideoTimeStr;
        }
    }

    @Override
    public void convert(@NonNull Card card) {
        // With exactly two blocks only the title is set. With three or more the video block is
        // filled too.
        int size = card.blockList == null ? 0 : card.blockList.size();
        if (size >= 2) {
            convertTitle(card.blockList.get(1), mTitle);
        }
        if (size >= 3) {
            convertVideoBlock(card.blockList.get(2));
        }
    }

    @Override
    @NonNull
    public String getType() {
        return "8";
    }
}
