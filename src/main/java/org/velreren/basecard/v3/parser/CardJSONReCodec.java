package org.velreren.basecard.v3.parser;

import java.lang.reflect.Type;

/**
 * An optional codec for card json: a module may install one to read card data that comes in
 * another form ({@link IDecoder}, asked by the gson parser before gson) and to encode css data before
 * it is saved ({@link IEncoder}). {@link #getInstance()} is null until one is installed.
 */
public class CardJSONReCodec {

    /** Reads json (or what stands in its place) into an object of the given type. */
    public interface IDecoder {
        boolean accept(String json, Type type);

        Object decode(String json, Type type);
    }

    /** Encodes the bytes of a resource before they are saved. */
    public interface IEncoder {
        boolean accept(String id);

        byte[] encode(byte[] data);
    }

    private static final IDecoder NO_DECODER = new IDecoder() {
        @Override
        public boolean accept(String json, Type type) {
            return false;
        }

        @Override
        public Object decode(String json, Type type) {
            throw new UnsupportedOperationException("no decoder");
        }
    };

    private static final IEncoder NO_ENCODER = new IEncoder() {
        @Override
        public boolean accept(String id) {
            return false;
        }

        @Override
        public byte[] encode(byte[] data) {
            return data;
        }
    };

    private static volatile CardJSONReCodec sInstance;

    public final IDecoder decoder;
    public final IEncoder encoder;

    public CardJSONReCodec(IDecoder decoder, IEncoder encoder) {
        this.decoder = decoder != null ? decoder : NO_DECODER;
        this.encoder = encoder != null ? encoder : NO_ENCODER;
    }

    /** The installed codec, or null. */
    public static CardJSONReCodec getInstance() {
        return sInstance;
    }

    /** Installs (or with null removes) the codec. */
    public static void install(CardJSONReCodec codec) {
        sInstance = codec;
    }
}
