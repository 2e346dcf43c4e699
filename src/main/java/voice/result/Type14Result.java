package voice.result;

/**
 * Type 14 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type14Result extends RawDetailResult {

    protected Type14Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 14;
}
