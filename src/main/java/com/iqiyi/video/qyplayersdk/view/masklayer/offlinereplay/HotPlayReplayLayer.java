/*
 * Variant of the offline replay layer that uses the online replay layout with a cover image.
 * initView inflates the layout and wires the back and replay buttons to presenter event codes.
 * show attaches the layout and then loads the cover from album info read through the typed replay
 * presenter that the parent class stores in setPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.image.PlayerDraweView;

public class HotPlayReplayLayer extends OfflineReplayLayer {

    private PlayerDraweView mCoverImg;

    public HotPlayReplayLayer(ViewGroup parentView) {
        super(parentView);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        // With a null root, the layout params come from the addView call in show.
        this.parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
            .inflate(R.layout.qiyi_sdk_player_mask_layer_online_replay, null);
        this.mBackImg = (ImageView) this.parentLayout
            .findViewById(R.id.player_msg_layer_loading_info_back);
        View replayBtn = this.parentLayout.findViewById(R.id.tip);
        // Returning true consumes every touch on the mask so that it does not reach the views
        // beneath it.
        this.parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.mBackImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each button sends a fixed integer event code to the presenter, which decides
                // what to do with it.
                mPresenter.onClickEvent(1);
            }
        });
        replayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPresenter.onClickEvent(31);
            }
        });

        mCoverImg = (PlayerDraweView) this.parentLayout.findViewById(R.id.img_cover);
    }

    @Override
    public void show() {
        if (this.parentLayout == null) {
            return;
        }
        hide();
        // Adds the layout only when it has no parent.
        if (mParentView != null && this.parentLayout.getParent() == null) {
            mParentView.addView(this.parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }

        // The cover is refreshed on every show, even when the layout was not added just now.
        setCoverImg();

    }

    private void setCoverImg(){
        // Returns at the first missing link (replay presenter, player info or album info); an
        // empty v2 image URL leaves the current image in place.
        if(replayPresenter == null){
            return;
        }
        PlayerInfo playerInfo = replayPresenter.getNullablePlayerInfo();
        if(playerInfo == null){
            return;
        }
        PlayerAlbumInfo info = playerInfo.getAlbumInfo();
        if (info == null) {
            return;
        }
        String v2Img = info.getV2Img();
        if(!TextUtils.isEmpty(v2Img)){
            this.mCoverImg.setImageURI(v2Img);
        }

    }
}
