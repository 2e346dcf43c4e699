package voice.result;

/**
 * Type 21 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type21Result extends RawDetailResult {

    protected Type21Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 21;
}
