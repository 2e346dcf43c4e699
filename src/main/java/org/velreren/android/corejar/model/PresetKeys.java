package org.velreren.android.corejar.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter keys a category page starts with; given as one string, the keys are split at ",".
 */
public class PresetKeys implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> keys;

    public PresetKeys(String keys) {
        this.keys = TextUtils.isEmpty(keys) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(keys.split(",")));
    }

    public PresetKeys(List<String> keys) {
        this.keys = keys != null ? new ArrayList<>(keys) : new ArrayList<String>();
    }
}
