package voice.result;

/**
 * Type 12 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type12Result extends RawDetailResult {

    protected Type12Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 12;
}
