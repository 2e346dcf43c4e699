package voice.result;

/**
 * Type 8 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type8Result extends RawDetailResult {

    protected Type8Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 8;
}
