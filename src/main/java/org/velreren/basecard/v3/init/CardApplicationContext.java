package org.velreren.basecard.v3.init;

import org.velreren.basecard.v3.init.config.CardApplicationConfig;

/**
 * The card context of a card application, with the application config as its own config.
 */
public class CardApplicationContext extends CardContext {

    public CardApplicationContext(CardApplicationConfig config, BaseCardApplication application) {
        super(application == null ? null : application.getApplication(), config, application);
    }
}
