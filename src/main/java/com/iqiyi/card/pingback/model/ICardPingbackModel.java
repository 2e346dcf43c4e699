package com.iqiyi.card.pingback.model;

/**
 * Marks a card pingback model.
 */
public interface ICardPingbackModel {
}
