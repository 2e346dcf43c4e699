package org.velreren.basecore.card.builder;

import org.velreren.basecore.card.AbsCardDataMgr;

/**
 * What a card builder gets besides the card: the card's data manager, when it has one.
 */
public class BuilderAttachment {

    public AbsCardDataMgr cardDataManager;
}
