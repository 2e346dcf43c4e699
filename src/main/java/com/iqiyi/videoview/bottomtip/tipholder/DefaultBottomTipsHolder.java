/*
 * Displays a bottom tip whose text comes straight from the bean, plus a close control that
 * forwards taps to the event handler. Only renderWith changes the display; updateView leaves the
 * views untouched.
 */
package com.iqiyi.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;

public class DefaultBottomTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsDefault> {

    private TextView mTipsText;
    private View mTipsClose;

    public DefaultBottomTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initViews(View contentView) {
        mTipsText = (TextView) contentView.findViewById(R.id.player_default_tip_text);
        // Kept as a plain View because only its click is used, so the layout may use any view type
        // for the close control.
        mTipsClose = contentView.findViewById(R.id.player_default_tip_close);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsDefault bean) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsDefault bean) {
        // Shows whatever getDefaultTipText returns on each render; a later call overwrites the
        // earlier text.
        mTipsText.setText(bean.getDefaultTipText());
    }

    @Override
    public void setEventHandler(final IEventHandler handler) {
        mTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onClickBottomClose();
            }
        });
    }
}
