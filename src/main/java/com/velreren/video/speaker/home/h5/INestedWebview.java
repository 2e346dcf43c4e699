/*
 * A WebView contract that adds nested scrolling and a way to stop scrolling.
 */
package com.velreren.video.speaker.home.h5;

import androidx.core.view.NestedScrollingChild3;

public interface INestedWebview extends NestedScrollingChild3 {

    void stopScroll();
}
