/*
 * Enlarges a child view's touchable area by installing a TouchDelegate on a containing view,
 * deferring the work with post so the child's hit rectangle is read on the UI thread.
 */
package org.velreren.speaker.util;

import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {

    /**
     * Null views make this a no-op. getHitRect uses the parent's coordinates, so bigView should be
     * smallView's parent. This replaces any earlier delegate on bigView.
     */
    public static void expandTouchArea(@Nullable final View bigView,
                                       @Nullable final View smallView,
                                       final int expandSize){

        if(bigView == null || smallView == null){
            return ;
        }
        bigView.post(new Runnable() {
            @Override
            public void run() {
                try {

                    //this will expand the touch bounds equally on every side
                    Rect rect = new Rect();
                    smallView.getHitRect(rect);

                    // With expandSize 10, a 0,0,40,40 rect becomes -10,-10,50,50.
                    rect.top -= expandSize;
                    rect.left -= expandSize;
                    rect.right += expandSize;
                    rect.bottom += expandSize;
                    bigView.setTouchDelegate(new TouchDelegate(rect, smallView));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
