package com.velreren.kaizen.kzview.parsers.binary;

/**
 * The decoders of this build: every template version is read with the version 1 layout.
 */
public class CustomTplDecoderFac implements ITplDecoderFac {
    @Override
    public ITplDecoder generate(int version) {
        return new TplDecoder1();
    }
}
