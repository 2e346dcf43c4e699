/*
 * Thin wrapper around the PageCache singleton that stores card holder lists keyed by request URL;
 * calling setFirstCache with a null list removes the entry instead of storing null.
 */
package org.velreren.card.v3.page.helper;

import java.util.List;

import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardV3CacheHelper {

    public List<CardModelHolder> getFirstCache(String url) {
        return PageCache.get().getCache(url);
    }

    public void setFirstCache(String requestUrl, List<CardModelHolder> cardModelHolders) {
        if (cardModelHolders != null) {
            PageCache.get().putCache(requestUrl, cardModelHolders);
        } else {
            PageCache.get().removeCache(requestUrl);
        }
    }

}
