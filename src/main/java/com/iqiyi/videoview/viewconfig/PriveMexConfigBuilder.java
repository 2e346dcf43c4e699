/*
 * Builds a landscape-typed spec holding a single qimo bit; DEFAULT is built through enableAll at
 * class load.
 */
package com.iqiyi.videoview.viewconfig;

public class PriveMexConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new PriveMexConfigBuilder().enableAll().build();
    private long mFinalConfig = Long.MIN_VALUE;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // Uses the same packing as the other landscape builders; the landscape debug formatter
        // does not check qimo's 2048.
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }

    public PriveMexConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public PriveMexConfigBuilder enableAll() {
        qimo(true);
        return this;
    }

    public PriveMexConfigBuilder qimo(boolean enabled) {
        toggleComponent(enabled, 2048L);
        return this;
    }
}
