package org.velreren.basecard.v3.builder.card.row;

public interface ICardRowBuilder {
}
