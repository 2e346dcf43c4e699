package codec;

/** Codec state of the running player core. */
public class CodecRuntimeStatus {
    /** The HDR configuration text handed to the player; empty until known. */
    public String mHDRConfigureText = "";
}
