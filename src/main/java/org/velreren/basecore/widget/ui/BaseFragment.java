/*
 * Fragment base that writes a lifecycle trace line through DebugLog for eight framework callbacks
 * and leaves the framework behavior to the superclass. Setup callbacks (onAttach, onCreate,
 * onStart, onResume) log after calling super. Teardown callbacks (onPause, onStop, onDestroy,
 * onDetach) log before calling super, so each trace entry is written while the fragment is still
 * in the state the callback names.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;

public class BaseFragment extends Fragment
{


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        DebugLog.logLifeCycle(this, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.logLifeCycle(this, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Logs before delegating and returns the superclass view unchanged, so a subclass that
        // overrides this method keeps the trace only if it calls super.
        DebugLog.logLifeCycle(this, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        DebugLog.logLifeCycle(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        DebugLog.logLifeCycle(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        DebugLog.logLifeCycle(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.logLifeCycle(this, "onResume");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DebugLog.logLifeCycle(this, "onStart");
    }

    @Override
    public void onStop()
    {
        DebugLog.logLifeCycle(this, "onStop");
        super.onStop();
    }


}
