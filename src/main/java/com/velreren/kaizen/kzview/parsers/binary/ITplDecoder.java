package com.velreren.kaizen.kzview.parsers.binary;

import com.velreren.kaizen.kzview.exceptions.KzBinParseException;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStream;

/**
 * Decodes one template of a binary template file into its view tree.
 */
public interface ITplDecoder {
    IKaizenView decode(ByteStream byteStream, int offset, int tplLen) throws KzBinParseException;
}
