package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.page.BaseAccountPage;

/**
 * A page of the account activity (PUIPageActivity): the page base with the host as mActivity
 * and the page's view as includeView. The page's layout sits in mRootView, so a page can swap it
 * for a fresh buildContentView (as on a configuration change).
 */
public class A_BaseUIPage extends BaseAccountPage {
    protected PUIPageActivity mActivity;
    protected View includeView;
    protected FrameLayout mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        if (content == null) {
            return null;
        }
        // The root takes the layout's own params in the container; the layout fills the root.
        mRootView = new FrameLayout(inflater.getContext());
        if (content.getLayoutParams() != null) {
            mRootView.setLayoutParams(content.getLayoutParams());
        }
        mRootView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootView;
    }

    /** Inflates the page's layout (getContentLayoutId) anew, for the caller to put in mRootView. */
    protected View buildContentView() {
        return LayoutInflater.from(mRootView.getContext()).inflate(getContentLayoutId(), mRootView, false);
    }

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
