package com.velreren.card.pingback.pingbackinterface;

import com.velreren.card.pingback.basebuilder.AbstractClickBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowPageBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowSectionBuilder;

/**
 * Gives the pingback builders of a send type (null: none for that type).
 */
public interface IPingBackFactoy {

    AbstractClickBuilder getClickPingBackBuilder(int type);

    AbstractShowPageBuilder getShowPageBuilder(int type);

    AbstractShowSectionBuilder getShowSectionBuilder(int type);
}
