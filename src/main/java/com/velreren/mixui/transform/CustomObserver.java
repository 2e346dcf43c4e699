/*
 * Lifecycle observer whose state callback ignores every event, so registering it changes nothing.
 */
package com.velreren.mixui.transform;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class CustomObserver implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }
}
