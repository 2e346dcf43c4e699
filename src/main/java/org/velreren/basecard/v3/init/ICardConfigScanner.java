package org.velreren.basecard.v3.init;

public interface ICardConfigScanner {
}
