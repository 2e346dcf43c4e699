package org.velreren.basecard.v3.preload.model;

/**
 * How a video was (or was not) preloaded, as reported with its playing: {@link #getName()}.
 */
public enum PreloadType {
    NO_PRELOAD("no_preload"),
    PRELOAD("preload"),
    POLICY_SUC_PRELOAD("policy_suc_preload"),
    POLICY_FAIL_PRELOAD("policy_fail_preload");

    private final String mName;

    PreloadType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
