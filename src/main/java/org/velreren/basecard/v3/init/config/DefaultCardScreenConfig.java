package org.velreren.basecard.v3.init.config;

/**
 * The screen config of a card application that sets none: phone layouts only, no split view
 * (screen mode 0, so resources take no suffix).
 */
public class DefaultCardScreenConfig extends AbsCardScreenConfig {

    @Override
    public int getScreenMode() {
        return 0;
    }
}
