package org.velreren.basecard.v3.init;

/**
 * One step of the initialization of a card application.
 */
public interface ICardAppInitializer {

    void init(BaseCardApplication baseCardApplication);
}
