/*
 * Contract for attaching a panel view to a root, or detaching it, with an entry or exit animation.
 */
package com.iqiyi.qyplayercardview.portraitv3.panelanimation;

import android.view.View;
import android.view.ViewGroup;

/**
 * 面板出入动画
 */
public interface IFloatPanelAnimation {

    void addContentViewWithAnimation(ViewGroup root, View content);

    void removeContentViewWithAnimation(ViewGroup root, View content);

}
