package voice.result;

/**
 * Type 100 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type100Result extends RawDetailResult {

    protected Type100Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 100;
}
