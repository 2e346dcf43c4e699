package com.velreren.kaizen.kzview.creators;

import com.velreren.kaizen.kzview.exceptions.KzRunntimeException;

/**
 * Makes a fresh instance of the class of a Kaizen view (through its no-argument constructor), for
 * the view to copy its state into.
 */
public class CopyableDelegate {

    private final Object mSource;

    public CopyableDelegate(Object source) {
        mSource = source;
    }

    public Object copyOf() {
        try {
            return mSource.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KzRunntimeException("cannot make a new " + mSource.getClass().getName() + ": " + e);
        }
    }
}
