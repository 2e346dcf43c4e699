package org.velreren.speaker.net;

import org.velreren.android.card.v3.CardHttpClientImpl;
import org.velreren.basecard.common.network.ICardHttpClient;

/**
 * The card http client of the speaker app: the card module's own client, offered under the card
 * application's client type.
 */
public class SpeakerHttpClient extends CardHttpClientImpl implements ICardHttpClient {
}
