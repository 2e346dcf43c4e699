package voice.result;

/**
 * Type 13 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type13Result extends RawDetailResult {

    protected Type13Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 13;
}
