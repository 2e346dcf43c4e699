package voice.result;

/**
 * Type 16 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type16Result extends RawDetailResult {

    protected Type16Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 16;
}
