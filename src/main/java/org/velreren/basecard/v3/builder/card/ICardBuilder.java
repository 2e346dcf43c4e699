package org.velreren.basecard.v3.builder.card;

public interface ICardBuilder {
}
