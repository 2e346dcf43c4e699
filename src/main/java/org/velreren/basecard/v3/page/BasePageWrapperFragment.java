/*
 * Fragment that hands its lifecycle calls to a BasePage attached through setPage. Most callbacks
 * forward only while the page reports this fragment as its own, and otherwise just log. Pause and
 * resume go through onPagePause and onPageResume. These use two flags so each is delivered once
 * per transition, and they are skipped while the page's parent fragment is hidden. onStart clears
 * both flags. The trigger methods let an outside dispatcher replay pause, resume and visibility
 * changes.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import org.velreren.basecard.common.utils.CardLog;

public abstract class BasePageWrapperFragment extends Fragment implements IDispatcherPage {
    private static final String TAG = "BasePageWrapperFragment";
    private BasePage page;
    /**
     * A pair of flags: the one set by a delivered resume or pause is the one cleared by the other,
     * so repeated calls in the same state are dropped.
     */
    private boolean resumeCalled;
    private boolean pauseCalled;

    public BasePage getPage() {
        return page;
    }

    public String getPageTitle() {
        return page != null ? page.getPageTitle() : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ownership check keeps a page that has moved to another fragment from getting this
        // fragment's callbacks.
        if (page != null && page.getFragment() == this) {
            page.onActivityCreated(savedInstanceState);
        } else {
            CardLog.debug(this, "onActivityCreated page=", page);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (page != null && page.getFragment() == this) {
            page.onActivityResult(requestCode, resultCode, data);
        } else {
            CardLog.debug(this, "onActivityResult page=", page);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (page != null && page.getFragment() == this) {
            // The page is attached only when the context is an Activity.
            if (context instanceof Activity) {
                page.onAttach((Activity) context);
            }
        } else {
            CardLog.debug(this, "onAttach page=", page);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Configuration and multi-window changes are forwarded without the ownership check.
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (page != null && page.getFragment() == this) {
            page.onCreate(savedInstanceState);
        } else {
            String tag = getTag();
            // The page field is not saved with the fragment, so after recreation it is null. A
            // restored fragment tagged "tab_tag_" then has nothing to drive it and removes itself.
            // commitAllowingStateLoss avoids an error if the state was already saved.
            if (page == null && savedInstanceState != null && !TextUtils.isEmpty(tag) && tag.startsWith("tab_tag_")) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        CardLog.debug(this, "onCreate:", getPageTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardLog.debug(this, "onCreateView:", getPageTitle());
        // Without a page, no view is created.
        return page == null ? null : page.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (page != null && page.getFragment() == this) {
            page.onDestroy();
        } else {
            CardLog.debug(this, "onDestroy page=", page);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (page != null && page.getFragment() == this) {
            page.onDestroyView();
        } else {
            CardLog.debug(this, "onDestroyView page=", page);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (page != null && page.getFragment() == this) {
            page.onDetach();
        } else {
            CardLog.debug(this, "onDetach page=", page);
        }
    }

    public void onDetachView() {
        CardLog.debug(this, "onDetachView:", getPageTitle());
        // Detaches the view from its parent, then clears the "mView" field by reflection. The
        // lookup climbs two superclasses from the runtime class, which reaches Fragment only when
        // the concrete class extends this class directly. A failed lookup is just logged.
        if (getView() != null) {
            if (getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            try {
                Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mView");
                field.setAccessible(true);
                field.set(this, null);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        if (page != null && page.getFragment() == this) {
            page.onHiddenChanged(hidden);
        } else {
            CardLog.debug(this, "onHiddenChanged page=", page);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a page the key is not consumed.
        return page != null && page.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (page != null) {
            page.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * True only when the page's fragment has a parent fragment and that parent is hidden.
     */
    private boolean isPageHidden() {
        boolean isHidden = false;

        if (page != null && page.getFragment() != null) {
            Fragment parentFragment = page.getFragment().getParentFragment();

            if (parentFragment != null) {
                isHidden = parentFragment.isHidden();
            }
        }

        return isHidden;
    }

    public void onPagePause(boolean isHidden) {
        // A second pause in a row is dropped because pauseCalled is still set. A pause also clears
        // resumeCalled, so the next resume goes through; onPageResume mirrors this.
        if (page != null && page.getFragment() == this && !isHidden && !pauseCalled) {
            pauseCalled = true;
            resumeCalled = false;
            page.onPause();
        } else {
            CardLog.debug(this, "onPagePause isHidden=", isHidden, "resumeCalled=", resumeCalled);
        }
    }

    public void onPageResume(boolean isHidden) {
        if (page != null && page.getFragment() == this && !isHidden && !resumeCalled) {
            resumeCalled = true;
            pauseCalled = false;
            page.onResume();
        } else {
            CardLog.debug(this, "onPageResume isHidden=", isHidden, "resumeCalled=", resumeCalled);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause(isPageHidden());
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume(isPageHidden());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags after a stop and start lets the next resume reach the page.
        pauseCalled = false;
        resumeCalled = false;
        if (page != null && page.getFragment() == this) {
            page.onStart();
        } else {
            CardLog.debug(this, "onStart page=", page);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (page != null && page.getFragment() == this) {
            page.onStop();
        } else {
            CardLog.debug(this, "onStop page=", page);
        }
    }

    /**
     * 当前fragment对应的view创建完成后回调的方法，在此方法里开始page初始化工作。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (page != null && page.getFragment() == this) {
            page.onViewCreated(view, savedInstanceState);
        } else {
            CardLog.debug(this, "onViewCreated page=", page);
        }
    }

    /**
     * 设置page。
     *
     * @param page 目标page
     */
    public void setPage(BasePage page) {
        this.page = page;

        if (page != null) {
            // The page keeps a link back to this fragment; the ownership checks in the callbacks
            // compare against it.
            page.setFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (page != null && page.getFragment() == this) {
            page.setUserVisibleHint(isVisibleToUser);
        } else {
            CardLog.debug(this, "setUserVisibleHint ", isVisibleToUser);
        }
    }

    @Override
    public void triggerPause() {
        // Calls this fragment's own onPause, so the hidden-parent check and the flags still apply.
        onPause();
    }

    @Override
    public void triggerResume() {
        onResume();
    }

    @Override
    public void triggerSetUserVisibleHint(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
    }
}
