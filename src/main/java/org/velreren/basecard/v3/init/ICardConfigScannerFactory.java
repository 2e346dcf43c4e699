package org.velreren.basecard.v3.init;

/**
 * Creates the config scanners of a card context.
 */
public interface ICardConfigScannerFactory {

    ICardConfigScanner generate();
}
