package com.velreren.card.common.constant;

import org.velreren.basecore.card.channel.IDependenceHandler;

/**
 * The app's dependence handler for the cards (null while the app has given none).
 */
public final class CardDependenceHandler {

    public static volatile IDependenceHandler dependenceHandler;

    private CardDependenceHandler() {
    }
}
