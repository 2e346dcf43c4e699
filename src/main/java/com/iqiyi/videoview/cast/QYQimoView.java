package com.iqiyi.videoview.cast;

import android.app.Activity;
import android.view.View;

import com.iqiyi.videoview.player.VideoPlayerPresenter;

import app.drasatro.QimoGuideView;

/** The cast (Qimo) icon shown over the player's ads; a tap asks the player to push the video. */
public class QYQimoView extends QimoGuideView {

    public QYQimoView(Activity activity, final VideoPlayerPresenter parent) {
        super(activity);
        getQimoIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent != null) {
                    parent.onPushVideo();
                }
            }
        });
    }
}
