/*
 * Rejects null or empty input, wraps the bytes in a ByteStream and hands that stream to the
 * subclass's parseStream, so subclasses never receive an empty buffer.
 */
package com.velreren.kaizen.kzview.parsers.binary;

import androidx.annotation.NonNull;

import com.velreren.kaizen.kzview.exceptions.KzBinParseException;
import com.velreren.kaizen.kzview.interfaces.IKaizenParser;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStream;

/**
 * 将字节数组转为ByteStream后交由子类解析
 */
public abstract class AbsKzBinParser implements IKaizenParser {
    @NonNull
    protected abstract IParserResult parseStream( ByteStream stream )throws KzBinParseException;

    public AbsKzBinParser(){
    }

    @NonNull
    @Override
    public IParserResult parse( byte[] bytes ) throws KzBinParseException {
        // A zero-length array fails here with KzBinParseException before any stream is built.
        if( bytes == null || bytes.length <= 0 ){
            throw new KzBinParseException("bytes is null or empty");
        }

        return parseStream(ByteStream.createExact(bytes));
    }
}
