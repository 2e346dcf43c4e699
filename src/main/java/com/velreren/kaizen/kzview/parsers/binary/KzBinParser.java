/*
 * Checks a fixed four-byte marker at the start of the stream, then reads the template head's
 * position, length and version from fixed offsets. A decoder factory supplies a version-specific
 * ITplDecoder, which builds the view tree from the same stream. The root view is wrapped in a
 * BinParserResult, and a bad marker or non-positive template length ends the parse with
 * KzBinParseException.
 */
package com.velreren.kaizen.kzview.parsers.binary;

import androidx.annotation.NonNull;

import com.velreren.kaizen.kzview.exceptions.KzBinParseException;
import com.velreren.kaizen.kzview.interfaces.IKaizenParser;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.protocol.ProtocolConstants;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStream;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStreamType;

/**
 * Kaizen二进制协议解析器
 */
public class KzBinParser extends AbsKzBinParser {
    /**
     * Chooses the ITplDecoder for each template version read from the head; one factory instance
     * serves every parse made by this parser.
     */
    private ITplDecoderFac mTplDecoderFac = new CustomTplDecoderFac();

    /**
     * 获取文件头，验证是否通过
     * @param stream
     */
    private boolean checkHeaderFlag( ByteStream stream ) {
        //文件头标记
        if ( -1238699187 == stream.idxInt(0) ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @NonNull
    protected IKaizenParser.IParserResult parseStream(ByteStream stream) throws KzBinParseException {

        // The marker must match before any offsets are trusted; without this check the reads below
        // would treat arbitrary bytes as positions.
        if( !checkHeaderFlag(stream) ){
            throw new KzBinParseException( "file head is invalid" );
        }

        // The index fields start right after the marker, whose width is that of the int type read
        // by idxInt.
        int tplIndexOffset = ByteStreamType.INT.len;

        //解析索引
        int tplPosition = (int) stream.idxByType( tplIndexOffset + ProtocolConstants.TPL_HEAD_LEN_TYPE.len, ProtocolConstants.TPL_HEAD_POS_TYPE );
        int tplLen = (int) stream.idxByType(tplIndexOffset + ProtocolConstants.TPL_HEAD_POS_TYPE.len + ProtocolConstants.TPL_HEAD_LEN_TYPE.len, ProtocolConstants.TPL_HEAD_LEN_TYPE );

        // A zero or negative length means no template block can be read, so parsing stops here.
        if ( tplLen <= 0 ) {
            throw new KzBinParseException("can not parse tpl");
        }

        //解析模板头
        int offset = 0;
        int tplOffset = (int) stream.idxByType(tplPosition + offset, ProtocolConstants.TPL_HEAD_POS_TYPE );
        offset += ProtocolConstants.TPL_HEAD_POS_TYPE.len;
        int tplVersionOffset = (int) stream.idxByType(tplPosition + offset + ProtocolConstants.TPL_HEAD_POS_TYPE.len, ProtocolConstants.TPL_HEAD_LEN_TYPE );
        offset += ProtocolConstants.TPL_HEAD_LEN_TYPE.len;
        int tplVersion = (int) stream.idxByType( tplPosition + offset, ProtocolConstants.TPL_VERSION_TYPE );
        offset += ProtocolConstants.TPL_VERSION_TYPE.len;

        // tplVersion selects the decoder; tplOffset and tplVersionOffset are passed as its start
        // offset and length.
        IKaizenView kzDecorView = parseTemplate(stream,tplVersion, tplOffset, tplVersionOffset);

        return new BinParserResult( kzDecorView );
    }

    private IKaizenView parseTemplate( ByteStream byteStream, int version, int offset, int len )throws KzBinParseException{
        // A decoder is requested from the factory on every call, and its decode result is returned
        // unchanged.
        ITplDecoder tplDecoder = mTplDecoderFac.generate(version);
        return tplDecoder.decode( byteStream, offset, len );
    }
}
