/*
 * Adds a bottom bar with a progress bar and a mute button to a portrait feed ad's layout, and
 * forwards clicks on the bar and the button to listeners set by the caller. The mute flag is
 * shared: a button click flips it and pushes it to the mute controller, while onSetMute sets it
 * from outside and redraws the icon. The bar hides on completion or when a mask layer shows, and
 * reappears on the next progress update.
 */
package com.iqiyi.videoview.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import org.velreren.android.corejar.debug.DebugLog;

public class AdPortraitBottomComponent {

    private final Context mContext;
    private View customBottomLayout;
    private ProgressBar mPlayProgress;
    private ImageView mMuteImageView;
    private View.OnClickListener mBlankAreaClickListener;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private final IMuteController mMuteController;
    private final IProgressController mProgressController;
    /**
     * Starts false. Only onSetMute redraws the icon from it; a button click just flips it.
     */
    private boolean mMute;

    public AdPortraitBottomComponent(Context context, IMuteController muteController, IProgressController progressController, ViewGroup bottomLayout){
        mContext = context;
        mMuteController = muteController;
        mProgressController = progressController;
        // A null context throws only in debug builds. Otherwise construction continues.
        if (context == null) {
            if (DebugLog.isDebug()) {
                throw new NullPointerException("AdPortraitBottomComponent context = null");
            }
        }
        initCustomComponent(bottomLayout);
    }

    private void initCustomComponent(ViewGroup bottomLayout){

        // Looks up the inflater by its system service name. A null result leaves the component
        // without views, and every method below null-checks them.
        LayoutInflater inlater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        if(inlater == null){
            if(DebugLog.isDebug()){
                throw new NullPointerException("AdPortraitBottomComponent initCustomComponent inflater = null");
            }
            return;
        }
        // Inflates with attachToRoot false, so the view gets its size and bottom alignment from
        // bottomParams when it is added below.
        customBottomLayout = inlater.inflate(R.layout.ad_portrait_bottom_componet, bottomLayout, false);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Reads the listener when the click happens, so a listener set after construction still
        // receives clicks.
        customBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBlankAreaClickListener != null) {
                    mBlankAreaClickListener.onClick(v);
                }
            }
        });
        bottomLayout.addView(customBottomLayout, bottomParams);

        mPlayProgress = (ProgressBar)customBottomLayout.findViewById(R.id.play_progress);
        mMuteImageView = (ImageView)customBottomLayout.findViewById(R.id.mute);
        // Notifies the component listener before the mute state flips.
        mMuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerComponentClickListener != null) {
                    // 2048: component click event for the feed ad mute button
                    mPlayerComponentClickListener.onPlayerComponentClicked(2048L, null);
                }
                onMuteClick();
            }
        });
    }

    /**
     * Does not touch the icon. The icon changes only when onSetMute is called.
     */
    private void onMuteClick() {
        mMute = !mMute;
        if (mMuteController != null) {
           mMuteController.setMute(mMute);
        }
    }

    /**
     * A true flag shows the mute drawable and a false flag shows the voice drawable.
     */
    private void setMuteImageSource(){
        if (mMuteImageView != null) {
            if (mMute) {
                mMuteImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_feedad_btn_mute));
            } else {
                mMuteImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_feedad_btn_voice));
            }
        }
    }

    public void onCompletion() {
        if (customBottomLayout != null) {
            customBottomLayout.setVisibility(View.GONE);
        }
    }

    public void onMaskLayerShowing() {
        if (customBottomLayout != null) {
            customBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the bar visible on every update, which undoes an earlier hide. Both values are cast to
     * int, so a max of 30000 with progress 15000 fills half the bar.
     */
    public void onProgressChanged(){
        if (mPlayProgress != null && mProgressController != null) {
            if (customBottomLayout != null) {
                customBottomLayout.setVisibility(View.VISIBLE);
            }
            mPlayProgress.setMax((int)mProgressController.getMax());
            mPlayProgress.setProgress((int)mProgressController.getProgress());
        }
    }

    /**
     * Sets the state a later button click will flip from, and redraws the icon to match.
     */
    public void onSetMute(boolean isMute){
        mMute = isMute;
        setMuteImageSource();
    }

    public void setOnBlankAreaClickListener(View.OnClickListener blankAreaClickListener){
        mBlankAreaClickListener = blankAreaClickListener;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }
}
