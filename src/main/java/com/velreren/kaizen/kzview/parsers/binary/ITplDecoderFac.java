package com.velreren.kaizen.kzview.parsers.binary;

/**
 * Gives the decoder of a template version.
 */
public interface ITplDecoderFac {
    ITplDecoder generate(int version);
}
