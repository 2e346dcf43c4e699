package com.iqiyi.videoview.viewcomponent;

import android.view.MotionEvent;

/**
 * Takes over the screen gestures of the player: its policy says which slips the player keeps
 * for itself, the others are handed here.
 */
public interface ICustomGestureListener<P> {

    P customPolicy();

    void onDown(MotionEvent e);

    void onHorizontalSlip(MotionEvent e1, MotionEvent e2);

    void onVerticalSlip(MotionEvent e1, MotionEvent e2);

    void onHorizontalStop();

    void onVeritcalStop();
}
