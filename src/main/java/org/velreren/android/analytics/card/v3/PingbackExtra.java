/*
 * A holder of string key/value extras, backed by a Bundle. getValues returns the live bundle, so
 * changes to it show up here. toBundle returns a new Bundle built from the values. Empty keys are
 * ignored by set and remove.
 */
package org.velreren.android.analytics.card.v3;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

public class PingbackExtra {
    private Bundle values = new Bundle();

    public void clear() {
        values.clear();
    }

    @NonNull
    public Bundle getValues() {
        return values;
    }

    /**
     * A new Bundle holding a copy of the values.
     */
    @NonNull
    public Bundle toBundle() {
        return new Bundle(values);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        values.remove(key);
    }

    public void set(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty value removes a key that is already there. For a key that is not there, the
        // empty value is stored as given.
        if (TextUtils.isEmpty(value) && values.containsKey(key)) {
            values.remove(key);
        } else {
            values.putString(key, value);
        }
    }
}
