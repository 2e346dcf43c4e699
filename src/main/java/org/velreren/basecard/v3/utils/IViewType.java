package org.velreren.basecard.v3.utils;

/**
 * A model whose views differ by more than its type number; the string joins the view-type key.
 */
public interface IViewType {

    String getViewTypeString();
}
