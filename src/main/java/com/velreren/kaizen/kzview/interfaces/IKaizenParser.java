package com.velreren.kaizen.kzview.interfaces;

import com.velreren.kaizen.kzview.exceptions.KzBinParseException;

/**
 * Reads a template into a Kaizen view tree.
 */
public interface IKaizenParser {

    IParserResult parse(byte[] bytes) throws KzBinParseException;

    /** What a parse gives: the root of the view tree. */
    interface IParserResult {
        IKaizenView getKzDecorView();
    }
}
