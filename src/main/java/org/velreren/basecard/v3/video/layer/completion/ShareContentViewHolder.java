/*
 * Builds an end-of-video view with a row of share icons and a replay button. inflateView has
 * VideoShareViewHelper fill the share icon container from the video view and sizes each created
 * icon through a callback. bindData only binds the replay button, which is assigned during
 * inflation, so inflateView must have run first.
 */
package org.velreren.basecard.v3.video.layer.completion;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

public class ShareContentViewHolder extends AbsCompletionContentViewHolder {
    private ButtonView mReplayBtn;
    private VideoShareViewHelper mVideoShareViewHelper;

    public ShareContentViewHolder(Context context, @NonNull ICardVideoView videoView) {
        super(context, videoView);
    }

    @Override
    public void bindData(Video video) {
        bindReplayBtn(mReplayBtn, video);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_video_completion_share, parent, false);

        ViewGroup shareIconContainer = (ViewGroup) contentView.findViewById(R.id.share_icon_container);

        mVideoShareViewHelper = new VideoShareViewHelper(getVideoView());
        mVideoShareViewHelper.appendShareItemToParent(getContext(), shareIconContainer, new VideoShareViewHelper.IAfterShareItemCreatedCallback() {
            @Override
            public void afterCreated(View iconView, ViewGroup parent, int shareType, int position) {
                // Each icon becomes a 35 dp square with a 40 dp gap on its right, set as
                // LinearLayout params.
                int width = ScreenUtils.dipToPx(35);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.rightMargin = ScreenUtils.dipToPx(40);
                iconView.setLayoutParams(params);
            }
        });

        mReplayBtn = (ButtonView) contentView.findViewById(R.id.replay);

        return contentView;
    }
}
