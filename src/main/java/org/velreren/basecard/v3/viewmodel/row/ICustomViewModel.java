package org.velreren.basecard.v3.viewmodel.row;

/**
 * Marks a row model that a page adds itself (an empty view, a footer) rather than one built from
 * card data.
 */
public interface ICustomViewModel {
}
