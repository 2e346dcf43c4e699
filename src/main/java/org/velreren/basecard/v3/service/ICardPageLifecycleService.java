/*
 * Service interface exposing the card page lifecycle observable; TAG holds the interface name as a
 * string.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.common.lifecycle.CardPageLifecycleObservable;

public interface ICardPageLifecycleService extends CardService {
     String TAG = "ICardPageLifecycleService";
     CardPageLifecycleObservable getCardPageLifeCycleObservable();
}
