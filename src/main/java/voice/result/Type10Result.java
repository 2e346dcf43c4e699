package voice.result;

/**
 * Type 10 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type10Result extends RawDetailResult {

    protected Type10Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 10;
}
