package com.iqiyi.qyplayercardview.negativefeedback.proxy;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the main view hierarchy once, then shows it beside an anchor or hides it.
 */
public interface IAdNegativeFeedbackMainViewProxy {

    /**
     * Call before showing: rootView becomes tap-to-hide and mainView is added to mainAnchor on
     * first show.
     */
    public void initMainHierarchy(View rootView, ViewGroup mainAnchor, View mainView);


    /**
     * show or hide main layout
     *
     * @param show       if true means show main view, if false means hide main view
     * @param anchor     main layout's anchor {@link View}
     * @param parameters parameters to decide main layout's position {@link AdNegativeFeedbackMainViewProxy.Parameters}
     */
    public void showMainViewAtLocation(boolean show, View anchor, AdNegativeFeedbackMainViewProxy.Parameters parameters);
}
