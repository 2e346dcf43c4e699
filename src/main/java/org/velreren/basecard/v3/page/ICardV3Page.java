package org.velreren.basecard.v3.page;

import android.app.Activity;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;

/**
 * A page that shows v3 cards: what the statistics collectors and the subscribe helpers read from it
 * (its activity, config, first cached page, adapter and the adapter's visible range).
 */
public interface ICardV3Page {

    Activity getActivity();

    BasePageConfig getPageConfig();

    Page getFirstCachePage();

    ICardAdapter getCardAdapter();

    int getAdapterFirstVisiblePosition();

    int getAdapterLastVisiblePosition();
}
