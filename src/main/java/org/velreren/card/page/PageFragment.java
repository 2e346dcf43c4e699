/*
 * Hosts a BaseV3PageNew inside a Fragment and forwards lifecycle callbacks to it. The page is
 * either injected through setPage or built in onCreate from the "url" argument. Most forwarding
 * happens only while the page's fragment is this instance, so a page handed to another fragment no
 * longer gets calls from this one. Whether the page is visible to the user follows the resumed
 * state together with the user visible hint.
 */
package org.velreren.card.page;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.card.newpage.BaseV3PageNew;
import org.velreren.card.newpage.config.PageConfigBuilder;

public class PageFragment extends Fragment {
    private static final String TAG = "PageFragment";
    /**
     * Set only by setArguments. onCreate reads it when no page was injected, so arguments must be
     * set before then or a NullPointerException follows.
     */
    private Bundle mBundle;
    private BaseV3PageNew mPage;

    public BaseV3PageNew getPage() {
        return this.mPage;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The hexadecimal hash code tells instances apart in the log.
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onActivityCreated ");
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Context context) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onAttach ");
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onCreate ");
        super.onCreate(savedInstanceState);
        // An injected page is kept; only when none exists is one built from the "url" argument.
        if (this.mPage == null) {
            this.mPage = new BaseV3PageNew(new PageConfigBuilder().setPageUrl(this.mBundle.getString("url")).build());
            this.mPage.setFragment(this);
        }
        // Skips creation when the page has since been given to another fragment.
        if (this.mPage.getFragment() == this) {
            this.mPage.onCreate(savedInstanceState);
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onCreateView ");
        // No null or owner check here; this relies on onCreate having assigned mPage first.
        return this.mPage.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDestroy() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDestroy ");
        super.onDestroy();
        // Only the owning fragment tears the page down, so a page moved to another fragment
        // survives this one.
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onDestroy();
        }
    }

    public void onDestroyView() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDestroyView ");
        super.onDestroyView();
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onDestroyView();
        }
    }

    public void onDetach() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDetach");
        // Like onAttach and onActivityCreated, this only logs and calls the superclass.
        super.onDetach();
    }

    public void onPause() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onPause ");
        super.onPause();
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onPause();
            // Pausing also marks the page hidden. onResume marks it visible again if the user
            // visible hint is set.
            this.mPage.setVisibleToUser(false);
        }
    }

    public void onResume() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onResume ");
        super.onResume();
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onResume();
            // The page becomes visible again only when the hint is true; otherwise it stays hidden
            // as set in onPause.
            if (getUserVisibleHint()) {
                this.mPage.setVisibleToUser(true);
            }
        }
    }

    public void onStart() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onStart ");
        super.onStart();
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onStart();
        }
    }

    public void onStop() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onStop ");
        super.onStop();
        if (this.mPage != null && this.mPage.getFragment() == this) {
            this.mPage.onStop();
        }
    }

    public void setArguments(Bundle args) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", setArguments ", args);
        super.setArguments(args);
        // Kept for onCreate, which reads the "url" entry from it.
        this.mBundle = args;
    }

    public void setPage(BaseV3PageNew page) {
        this.mPage = page;
        // Claims the page, so the owner checks in the lifecycle methods pass for this fragment.
        this.mPage.setFragment(this);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", setUserVisibleHint ", Boolean.valueOf(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint given before resume reaches the page in onResume. This path has no owner
        // check.
        if (isVisibleToUser && isResumed() && this.mPage != null) {
            this.mPage.setVisibleToUser(true);
        }
    }
}
