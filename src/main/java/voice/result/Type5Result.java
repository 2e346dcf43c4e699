package voice.result;

/**
 * Type 5 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type5Result extends RawDetailResult {

    protected Type5Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 5;
}
