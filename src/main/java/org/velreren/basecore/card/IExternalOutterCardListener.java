package org.velreren.basecore.card;

/**
 * Told by an external card adapter when its data changed or an outer event arrived.
 */
public interface IExternalOutterCardListener {

    void onDataChanged();

    /**
     * @return true when the event was handled
     */
    boolean onOutterEvent();
}
