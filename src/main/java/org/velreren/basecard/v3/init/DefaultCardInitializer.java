package org.velreren.basecard.v3.init;

import android.content.Context;

import org.velreren.basecard.v3.init.config.CardApplicationConfig;

/**
 * The first step of every card application's init: the host application sets up the style library
 * (render manager, task executors, clinic handlers) with its backup layout as the theme fallback.
 * Applications that are not the host leave the style library as the host set it up.
 */
public class DefaultCardInitializer implements ICardAppInitializer {

    @Override
    public void init(BaseCardApplication baseCardApplication) {
        if (baseCardApplication == null || !baseCardApplication.isHost()) {
            return;
        }
        Context context = baseCardApplication.getAppContext();
        if (context == null) {
            return;
        }
        CardApplicationConfig config = baseCardApplication.getCardApplicationConfig();
        int backupLayoutId = config == null ? 0 : config.getBackupLayoutId();
        new QyUiInitialization(context, backupLayoutId);
    }
}
