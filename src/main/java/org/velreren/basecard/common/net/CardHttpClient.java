package org.velreren.basecard.common.net;

import org.velreren.basecard.common.http.IHttpClient;

/**
 * The http client configured for the card application.
 */
public interface CardHttpClient extends IHttpClient {
}
