/*
 * Shows a fixed notice that the subtitle changed, with a close icon that reports taps through the
 * event handler. renderWith does not read its bean, so every render shows the same string
 * resource, and updateView does nothing.
 */
package com.iqiyi.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;

public class ChangeSubtitleTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsSubtitle> {

    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeSubtitleTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initViews(View contentView) {
        mTips = (TextView) contentView.findViewById(R.id.player_subtitle_tip);
        mCloseImg = (ImageView) contentView.findViewById(R.id.player_subtitle_close);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsSubtitle data) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsSubtitle bean) {
        // Set from a resource id, so the text is resolved through the resources of the view's
        // context.
        mTips.setText(R.string.play_control_subtitle_changed);
    }

    @Override
    public void setEventHandler(final IEventHandler handler) {
        // The handler is captured by the listener, so switching handlers means calling this again,
        // which replaces the earlier listener.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onClickBottomClose();
            }
        });
    }
}
