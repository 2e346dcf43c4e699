package voice.result;

/**
 * Type 17 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type17Result extends RawDetailResult {

    protected Type17Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 17;
}
