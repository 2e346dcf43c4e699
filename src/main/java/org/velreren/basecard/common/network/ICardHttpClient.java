package org.velreren.basecard.common.network;

import org.velreren.basecard.common.net.CardHttpClient;

/**
 * The http client a card application supplies.
 */
public interface ICardHttpClient extends CardHttpClient {
}
