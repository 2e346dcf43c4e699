/*
 * Fragment base class that logs each lifecycle callback it overrides through
 * DebugLog.logLifeCycle, tagged with the runtime class name, and otherwise keeps the default
 * Fragment behaviour. onAttach, onCreate, onStart and onResume log after calling super, so each
 * entry is written once the base class has entered that state. onCreateView, onViewCreated,
 * onHiddenChanged, onPause, onStop, onDestroy and onDetach log before calling super, so each entry
 * precedes the base class's handling.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.velreren.android.corejar.debug.DebugLog;

public class LifecycleLoggingFragment extends Fragment {

    /**
     * Computed per instance from getClass(), so a subclass logs under its own fully qualified name
     * and not under this class's name.
     */
    private final String TAG = getClass().getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        DebugLog.logLifeCycle(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logLifeCycle(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.logLifeCycle(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        DebugLog.logLifeCycle(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DebugLog.logLifeCycle(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The new hidden flag is appended so that show and hide transitions can be told apart in
        // the log.
        DebugLog.logLifeCycle(TAG, "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        DebugLog.logLifeCycle(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.logLifeCycle(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();

        DebugLog.logLifeCycle(TAG, "onStart");
    }

    @Override
    public void onStop() {
        DebugLog.logLifeCycle(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.logLifeCycle(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
