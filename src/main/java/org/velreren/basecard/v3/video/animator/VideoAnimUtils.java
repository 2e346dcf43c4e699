/*
 * Builds and undoes vertical shifts of the views in the activity's content container when the
 * video switches between landscape and portrait. getVideoPageAnimators returns unstarted animators
 * that move each content child except the video window, and recoverHotPageTranslation snaps those
 * children back to a translationY of 0 once the switch is done.
 */
package org.velreren.basecard.v3.video.animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.card.v3.R;

/**
 * 横屏播放避免颠簸的动画
 */
public final class VideoAnimUtils {
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private VideoAnimUtils() {
        throw new UnsupportedOperationException("VideoAnimUtils is not initialized");
    }

    /**
     * 适用于横竖屏切换
     *
     * @param activity            当前activity
     * @param cardVideoWindow     不参与动画的视频窗口
     * @param isSwitchToPortrait  是否是横屏向竖屏
     * @return 页面内容各子View的位移动画，activity或内容容器为空时返回null
     */


    public static List<Animator> getVideoPageAnimators(Activity activity, View cardVideoWindow, boolean
            isSwitchToPortrait) {
        if (activity == null) {
            return null;
        }

        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }

        List<Animator> resultAnim = new ArrayList<>();
        // Switching to portrait gives a target of minus 40dp in pixels, which moves the children
        // up; any other switch animates them back to 0.
        float offsetY = isSwitchToPortrait ? -(UIUtils.dip2px(40f)) : 0;

        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child != null && child != cardVideoWindow) {
                // A child carrying the landscape video window id is skipped even when it is a
                // different instance from cardVideoWindow.
                if (child.getId() != R.id.card_landscap_video_window) {
                    // With a single value, the animator runs from the child's current translationY
                    // to offsetY; the caller must start the returned animators.
                    resultAnim.add(ObjectAnimator.ofFloat(child, "translationY", offsetY));
                }
            }
        }
        return resultAnim;
    }


    /**
     * 横竖屏切换之后的当前页面所有页面复位
     */
    public static void recoverHotPageTranslation(Activity activity, View cardVideoWindow) {
        if (activity == null) {
            return;
        }

        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child != null && child != cardVideoWindow) {
                // Unlike getVideoPageAnimators, this does not check the landscape video window id,
                // so such a child is reset too.
                child.setTranslationY(0f);
            }
        }
    }
}
