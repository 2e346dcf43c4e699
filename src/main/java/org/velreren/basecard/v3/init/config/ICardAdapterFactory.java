package org.velreren.basecard.v3.init.config;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.init.ICardPageDelegate;

/**
 * Creates the adapter of a card page when the page delegate binds.
 */
public interface ICardAdapterFactory {

    ICardAdapter generate(ICardPageDelegate pageDelegate);
}
