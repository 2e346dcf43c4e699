/*
 * Decides how a card video behaves. It builds the list of integer ability codes for the video,
 * tells whether a scroll from one row to the next lands on a video block, and answers the auto,
 * sequential and slide play questions. The play answers come from CardV3VideoUtils using the same
 * video data. The ability list depends on the video's first image marks, its ad data, whether it
 * is local, and its end-layer share button. Subclasses adjust it through allowRecommends.
 */
package org.velreren.video.card.v4.kzviews.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.policy.AbsCardV3VideoPolicy;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

public class VideoPolicy extends AbsCardV3VideoPolicy {

    public VideoPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    protected List<Integer> initAbilites() {
        // Codes are appended in a fixed order. The conditional entries are inserted in the middle
        // of the list, so their positions shift with the checks.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(14);
        abilites.add(10);
        abilites.add(3);
        abilites.add(16);
        abilites.add(11);
        abilites.add(1);
        abilites.add(32);
        if (allowRecommends()) {
            abilites.add(18);
        }
        abilites.add(25);
        if (hasLuMark()) {
            abilites.add(9);
        }
        if (CupidDataUtils.isPriveMex(mVideoData)) {
            abilites.add(22);
        }
        // The entries in this block are added only for non-local videos. The share entry
        // additionally needs a share button on the end layer.
        if (!isLocalVideo()) {
            abilites.add(5);
            abilites.add(20);
            if (hasEndLayerShareButton()) {
                abilites.add(15);
            }
        }

        abilites.add(28);
        abilites.add(29);
        abilites.add(22);
        abilites.add(31);
        return abilites;
    }

    /**
     * True only when the first image has a "lu_mark" mark whose text t is non-empty. A null video,
     * an empty image list or a null first image all give false.
     */
    protected boolean hasLuMark() {
        if (mVideoData == null) {
            return false;
        }
        if (CollectionUtils.isNullOrEmpty(mVideoData.imageItemList)) {
            return false;
        }
        Image image = mVideoData.imageItemList.get(0);
        if (image != null && !CollectionUtils.isNullOrEmpty(image.marks)
                && image.marks.containsKey("lu_mark")) {
            Mark luMark = image.marks.get("lu_mark");
            return luMark != null && !TextUtils.isEmpty(luMark.t);
        }
        return false;
    }

    /**
     * Hook for subclasses. Returning false leaves code 18 out of the ability list.
     */
    protected boolean allowRecommends() {
        return true;
    }

    @Override
    public boolean isScrollPosition(AbsRowModel prevModel, AbsRowModel nextModel, CardV3VideoData videoHolder) {
        // Example: two rows with the same model type never count as a scroll position, even if
        // both hold video blocks.
        if (prevModel == null || nextModel == null) {
            return false;
        }

        int prevCardId = prevModel.getModelType();
        int nextCardId = nextModel.getModelType();

        if (prevCardId == nextCardId) {
            return false;
        }

        // Only the next row's first block is checked. A video block later in that row does not
        // make this true.
        if (nextModel instanceof AbsRowModelBlock) {
            List<Block> blocks = ((AbsRowModelBlock) nextModel).getBlockData();
            if (CollectionUtils.valid(blocks)) {
                Block block = blocks.get(0);
                if (block != null) {
                    // block type 11 marks a video block
                    if (block.block_type == 11) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when the end-layer block's "share" button list passes CollectionUtils.valid. A missing
     * video, end layer or button map gives false.
     */
    protected boolean hasEndLayerShareButton() {
        if (mVideoData == null || mVideoData.endLayerBlock == null) {
            return false;
        }

        if (mVideoData.endLayerBlock.buttonItemMap == null) {
            return false;
        }

        return CollectionUtils.valid(mVideoData.endLayerBlock.buttonItemMap.get("share"));
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        // Playback resumes on becoming visible again if either auto play or slide play is allowed.
        // Sequential play alone is not enough.
        return (autoPlay() || slidePlay());
    }

    @Override
    public boolean autoPlay() {
        return CardV3VideoUtils.canAutoPlay(mVideoData);
    }

    @Override
    public boolean sequentPlay() {
        return CardV3VideoUtils.canSequentPlay(mVideoData);
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }
}
