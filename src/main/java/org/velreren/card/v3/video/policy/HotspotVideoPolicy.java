/*
 * Decides how a hotspot video plays. Auto, sequential and slide play are delegated to
 * CardV3VideoUtils with the held video data. The ability list is built from fixed ids plus ids
 * that depend on the video's lu_mark, remove buttons, ad state, local state and end-layer share
 * buttons. Subclasses in this package either extend the list returned by initAbilites or replace
 * it.
 */
package org.velreren.card.v3.video.policy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.policy.AbsCardV3VideoPolicy;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

/**
 * 热点视频/新闻短视频策略
 */
public class HotspotVideoPolicy extends AbsCardV3VideoPolicy {

    public HotspotVideoPolicy(Video video) {
        super(video);
    }

    @Override
    public boolean autoPlay() {
        return CardV3VideoUtils.canAutoPlay(mVideoData);
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        // Resuming when scrolled back into view is allowed if either auto play or slide play is
        // allowed.
        return autoPlay() || slidePlay();
    }

    @Override
    protected List<Integer> initAbilites() {
        // Nine fixed ids come first, then the conditional ones, and 28 and 29 always come last. A
        // new list is built on each call, so subclasses can change it freely.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(14);
        abilites.add(10);
        abilites.add(3);
        abilites.add(16);
        abilites.add(11);
        abilites.add(1);
        abilites.add(32);
        abilites.add(18);
        abilites.add(25);

        // 播放器内部的露标
        if (hasLuMark()) {
            // 9 needs a lu_mark, and 17 is added only when a lu_mark exists and there are also
            // remove buttons.
            abilites.add(9);
            if (hasRemoveButtons()) {
                abilites.add(17);
            }
        }

        //广告视频
        if (CupidDataUtils.isPriveMex(mVideoData)) {
            // HotspotVideoPolicy_B74 appends 22 again without a condition, so such a list can hold
            // 22 twice.
            abilites.add(22);
        }

        if (!isLocalVideo()) {  //本地视频不展示
            // 5 and 20 are added for videos that are not local, and 15 only when the end layer
            // also has share buttons.
            abilites.add(5);
            abilites.add(20);
            if (hasShareButtons()) {
                abilites.add(15);
            }
        }

        abilites.add(28);
        abilites.add(29);
        return abilites;
    }

    /**
     * Looks only at the first image. It needs a "lu_mark" mark with non-empty text t; any null or
     * empty step gives false.
     */
    protected boolean hasLuMark() {
        // 先判断露标
        if (mVideoData == null) {
            return false;
        }
        if (CollectionUtils.isNullOrEmpty(mVideoData.imageItemList)) {
            return false;
        }
        Image image = mVideoData.imageItemList.get(0);
        if (image != null && !CollectionUtils.isNullOrEmpty(image.marks)) {
            if (image.marks.containsKey("lu_mark")) {
                Mark mark = image.marks.get("lu_mark");
                if (mark != null) {
                    if (!TextUtils.isEmpty(mark.t)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean hasRemoveButtons() {
        if (mVideoData == null) {
            return false;
        }
        if (CollectionUtils.isNullOrEmpty(mVideoData.buttonItemMap)) {
            return false;
        }

        // True only when a non-empty "remove" button list exists.
        List<Button> buttons = mVideoData.buttonItemMap.get("remove");
        return !CollectionUtils.isNullOrEmpty(buttons);
    }

    protected boolean hasShareButtons() {
        if (mVideoData == null || mVideoData.endLayerBlock == null) {
            return false;
        }
        if (mVideoData.endLayerBlock.buttonItemMap == null) {
            return false;
        }

        // True only when the end layer block's button map holds a valid "share" list.
        return CollectionUtils.valid(mVideoData.endLayerBlock.buttonItemMap.get("share"));
    }

    @Override
    public boolean sequentPlay() {
        return CardV3VideoUtils.canSequentPlay(mVideoData);
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }

    @Override
    public boolean isScrollPosition(AbsRowModel bindRowModel, AbsRowModel allowModel, CardV3VideoData videoData) {
        // True only when the two row models differ in type and allowModel's first block has
        // block_type 11. Every other case, including null models, gives false.
        if (bindRowModel != null && allowModel != null &&
                bindRowModel.getModelType() != allowModel.getModelType()) {
            if (allowModel instanceof AbsRowModelBlock) {
                List blockList = ((AbsRowModelBlock) allowModel).getBlockData();
                if (CollectionUtils.valid(blockList)) {
                    Block block = (Block) blockList.get(0);
                    if (block != null && block.block_type == 11) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
