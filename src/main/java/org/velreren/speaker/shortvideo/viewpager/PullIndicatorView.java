/*
 * Contract for a pull indicator view that reports its starting height and exposes its view.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.view.View;

public interface PullIndicatorView {

    /**
     * 初始化view的提示高度
     *
     * @return height
     */
    int getInitHeight();

    View getView();
}
