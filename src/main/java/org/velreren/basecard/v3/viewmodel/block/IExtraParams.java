package org.velreren.basecard.v3.viewmodel.block;

/**
 * Extra parameters a row hands to the builder of each of its blocks.
 */
public interface IExtraParams {
}
