/*
 * Hosts a BaseV3PageNew inside an androidx Fragment, logging each lifecycle step and forwarding it
 * to the page. The page is normally supplied through setPage, which links the page back to this
 * fragment. When state is being restored, onCreate instead builds a VoiceBaseV3PageNew from the
 * refresh URL that onSaveInstanceState saved from the setArguments bundle. Each forwarded
 * lifecycle callback runs only while the page's fragment is this instance, so a page re-linked to
 * another fragment is not driven from here.
 */
package com.velreren.video.speaker.home.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.velreren.android.corejar.debug.DebugLog;

public final class VoicePageFragment extends Fragment {
    /**
     * Every log message pairs this tag with the instance hash in hex, which tells fragment
     * instances apart.
     */
    private final String TAG = "VoicePageFragment";
    /**
     * The bundle last passed to setArguments; it is read only when saving state.
     */
    private Bundle mBundle;
    private org.velreren.card.newpage.BaseV3PageNew mPage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onActivityCreated ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onAttach ");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onCreate ");
        super.onCreate(savedInstanceState);
        // Rebuilds only when no page was set and state is being restored. A fresh fragment without
        // setPage keeps mPage null, so onCreateView returns null.
        if (mPage == null && savedInstanceState != null) {
            org.velreren.card.newpage.config.BasePageConfig pageConfig = (new org.velreren.card.newpage.config.PageConfigBuilder())
                    .setPageUrl(savedInstanceState != null ? savedInstanceState.getString("key_refresh_url") : null)
                    .build();
            mPage = new VoiceBaseV3PageNew(null, pageConfig);
            if (mPage != null) {
                mPage.setFragment(this);
            }
        }
        // The ownership check skips a page whose setFragment was later pointed at a different
        // fragment.
        if ((mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onCreateView ");
        // Without a page, returning null leaves the fragment with no view.
        return mPage != null ? mPage.onCreateView(inflater, container, savedInstanceState) : null;
    }

    @Override
    public void onDestroy() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onDestroy ");
        // Like the other forwarding callbacks, this calls super before passing the event to the
        // page.
        super.onDestroy();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onDestroyView ");
        super.onDestroyView();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onPause ");
        super.onPause();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onPause();
        }
    }

    @Override
    public void onResume() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onResume ");
        super.onResume();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves null when no arguments were set, and restoration then builds the page with a null
        // URL.
        outState.putString("key_refresh_url", mBundle != null ? mBundle.getString("key_refresh_url") : null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onStart ");
        super.onStart();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onStart();
        }
    }

    @Override
    public void onStop() {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", onStop ");
        super.onStop();
        if (mPage != null && (mPage != null ? mPage.getFragment() : null) == this && mPage != null) {
            mPage.onStop();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", setArguments ", args);
        super.setArguments(args);
        mBundle = args;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLog.i(TAG, Integer.toHexString(hashCode()), ", setUserVisibleHint ", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (mPage != null) {
            // Forwarded without the ownership check that the lifecycle callbacks apply.
            mPage.setVisibleToUser(isVisibleToUser);
        }
    }

    public final org.velreren.card.newpage.BaseV3PageNew getPage() {
        return mPage;
    }

    /**
     * Passing null clears mPage but leaves the previous page's link to this fragment in place.
     */
    public final void setPage(org.velreren.card.newpage.BaseV3PageNew page) {
        this.mPage = page;
        if (page != null) {
            page.setFragment(this);
        }
    }
}
