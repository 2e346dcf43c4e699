package org.velreren.card.v3.pop.adreport;

/**
 * Told whether the report form now has a valid choice (so it can be submitted).
 */
public interface ICheckedChangedListener {
    void onCheckedChanged(boolean checked);
}
