package org.velreren.basecard.v3.utils;

/**
 * The card view helper under its other name: the same pooled view getters.
 */
public class CardViewHelpler extends CardViewHelper {
}
