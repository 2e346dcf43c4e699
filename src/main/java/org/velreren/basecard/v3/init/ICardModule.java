package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * A module of a card application: its id, the ids of the modules it needs first, its config of
 * builders and services, and its initialization.
 */
public interface ICardModule {

    int getModuleId();

    /**
     * Ids of the modules to initialize before this one; null or empty for none.
     */
    int[] depends();

    /**
     * False stops the initialization of the application.
     */
    boolean init(BaseCardApplication application);

    CardConfig getConfig();
}
