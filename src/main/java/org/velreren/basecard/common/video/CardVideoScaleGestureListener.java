/*
 * Turns a pinch into at most one message per direction: a per-event scale factor above 1.1 sends
 * code 10, one below 1.0 sends code 11. The two flags alternate so a direction fires again only
 * after the other has, and onScaleEnd clears both for the next pinch.
 */
package org.velreren.basecard.common.video;

import android.os.Handler;
import android.view.ScaleGestureDetector;

import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

public class CardVideoScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private boolean changMax;
    private boolean changNormal;
    protected ICardVideoView mVideoView;
    protected Handler mHandler;

    public CardVideoScaleGestureListener(ICardVideoView videoView, Handler handler) {
        this.mVideoView = videoView;
        this.mHandler = handler;
    }

    protected void sendStateMessage(int action, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        if (delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(action, delayMillis);
        } else {
            mHandler.sendEmptyMessage(action);
        }
    }

    protected void sendGestureMessage(int action) {
        sendStateMessage(action, 0);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        if (scaleFactor > 1.1 && !changMax) {
            sendGestureMessage(10);
            changMax = true;
            changNormal = false;
        } else if (scaleFactor < 1.0 && !changNormal) {
            sendGestureMessage(11);
            changNormal = true;
            changMax = false;
        } else {
            // Returning super's false leaves the event unhandled, so the detector keeps measuring
            // the factor from the last handled event.
            return super.onScale(detector);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinches are refused in portrait mode; with no view or any other mode the default begin
        // applies.
        if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            return super.onScaleBegin(detector);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        changMax = false;
        changNormal = false;
    }
}
