/*
 * Builds an end-of-video view with a circular header image, an optional mark, name and info lines,
 * a follow button and a replay button. bindData fills these from the video's endLayerBlock and
 * keeps the video. Because needRegisterToEventBus returns true, a LandscapeFollowEvent delivered
 * on the main thread rebinds the follow button from that stored video, so its style tracks the new
 * follow state. inflateView must run before bindData, since it assigns every child view.
 */
package org.velreren.basecard.v3.video.layer.completion;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.event.LandscapeFollowEvent;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public class ShareWithFocusContentViewHolder extends AbsCompletionContentViewHolder {

    private QiyiDraweeView mHeaderImg;
    private QiyiDraweeView mRdMarkImg;
    private TextView mNameText;
    private TextView mInfoText;
    private ButtonView mReplayBtn;
    private ButtonView mFocusBtn;

    private Video mVideo;

    public ShareWithFocusContentViewHolder(Context context, @NonNull ICardVideoView videoView) {
        super(context, videoView);
    }

    /**
     * A null video or end-layer block returns early and leaves the previous video and views as
     * they were.
     */
    @Override
    public void bindData(Video video) {
        if (video == null || video.endLayerBlock == null) {
            return;
        }

        mVideo = video;

        VideoLayerBlock block = video.endLayerBlock;

        mNameText.setText(getName(block));
        mInfoText.setText(getInfo(block));

        updateHeader(block);

        bindFollowBtn(mFocusBtn, video);
        bindReplayBtn(mReplayBtn, video);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFollowedEvent(LandscapeFollowEvent event) {
        // Events that arrive before any successful bindData are ignored.
        if (mVideo == null) {
            return;
        }
        bindFollowBtn(mFocusBtn, mVideo);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_video_completion_share_with_focus, parent, false);
        mHeaderImg = (QiyiDraweeView) contentView.findViewById(R.id.header_img);
        mRdMarkImg = (QiyiDraweeView) contentView.findViewById(R.id.rd_mark);
        mNameText = (TextView) contentView.findViewById(R.id.name);
        mInfoText = (TextView) contentView.findViewById(R.id.info);
        mReplayBtn = (ButtonView) contentView.findViewById(R.id.replay);
        mFocusBtn = (ButtonView) contentView.findViewById(R.id.focus_btn);

        // Rounds the header image into a circle through its drawee hierarchy.
        GenericDraweeHierarchy hierarchy = mHeaderImg.getHierarchy();
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        hierarchy.setRoundingParams(params);

        // The replay icon is 11 dp square and its text is 13 dip.
        mReplayBtn.setFirstIconWidth(ScreenUtils.dipToPx(11));
        mReplayBtn.setFirstIconHeight(ScreenUtils.dipToPx(11));
        mReplayBtn.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        // Tags the follow button with not_refresh_btn_info set to true, then gives it an 11 dp
        // icon with a 2 dp right margin and 13 dip text.
        mFocusBtn.setTag(R.id.not_refresh_btn_info, true);
        mFocusBtn.setFirstIconHeight(ScreenUtils.dipToPx(11));
        mFocusBtn.setFirstIconWidth(ScreenUtils.dipToPx(11));
        ((ViewGroup.MarginLayoutParams) mFocusBtn.getIconView().getLayoutParams()).rightMargin = ScreenUtils.dipToPx(2);
        mFocusBtn.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        return contentView;
    }

    /**
     * Example: with one meta item, the name is its text and the info is "", and with none, both
     * are "".
     */
    private String getName(VideoLayerBlock videoLayerBlock) {
        if (CollectionUtils.isNullOrEmpty(videoLayerBlock.metaItemList)) {
            return "";
        }

        return videoLayerBlock.metaItemList.get(0).text;
    }

    private String getInfo(VideoLayerBlock videoLayerBlock) {
        if (videoLayerBlock.metaItemList != null && videoLayerBlock.metaItemList.size() >= 2) {
            return videoLayerBlock.metaItemList.get(1).text;
        }

        return "";
    }

    /**
     * With no images, the header and mark views are left unchanged. Otherwise the first image is
     * loaded, and its "rd_mark" entry is shown as the mark, or the mark view is hidden if there is
     * none.
     */
    private void updateHeader(VideoLayerBlock videoLayerBlock) {
        if (CollectionUtils.isNullOrEmpty(videoLayerBlock.imageItemList)) {
            return;
        }

        Image image = videoLayerBlock.imageItemList.get(0);
        bindImgContent(mHeaderImg, image);

        Mark mark = image.marks.get("rd_mark");
        bindMarkContent(mRdMarkImg, mark);
    }

    @Override
    public boolean needRegisterToEventBus() {
        return true;
    }
}
