package org.velreren.android.card;

import android.app.Application;
import android.content.Context;

import org.velreren.android.card.v3.CardV3ContextHelper;
import org.velreren.context.QyContext;

/**
 * Starts the card v3 context of the app: blocks, action finder, http client, video context,
 * layouts, and (in the main process) the Kz views.
 */
public final class CardInit {

    private CardInit() {
    }

    /** Main process, after the card application itself is initialized. */
    public static void init() {
        Application application = getApplication();
        CardV3ContextHelper.initAtApplication(application);
        CardV3ContextHelper.initAndRegisterKzView(application);
    }

    /** Other processes: the card context without the Kz views. */
    public static void initForSubProcess() {
        CardV3ContextHelper.initAtApplication(getApplication());
    }

    private static Application getApplication() {
        Context context = QyContext.getAppContext();
        return (Application) context.getApplicationContext();
    }
}
