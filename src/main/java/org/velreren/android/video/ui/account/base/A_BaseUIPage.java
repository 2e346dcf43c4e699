package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.ui.page.BaseAccountPage;

/**
 * A page of the account activity (PUIPageActivity): the page base with the host as mActivity
 * and the page's view as includeView.
 */
public class A_BaseUIPage extends BaseAccountPage {
    protected PUIPageActivity mActivity;
    protected View includeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
    }

    /** The page navigator hands keys here; pages handle them in onKeyDown. */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        super.handleKeyEvent(keyCode, event);
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Called by a page once its views are set up: the page's loaded hook. */
    protected void onUICreated() {
        onPageLoaded();
    }

    @Override
    protected String getPageTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getRpage() {
        return getPageTag();
    }
}
