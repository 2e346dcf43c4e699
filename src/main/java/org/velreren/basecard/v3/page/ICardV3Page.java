package org.velreren.basecard.v3.page;

public interface ICardV3Page {
}
