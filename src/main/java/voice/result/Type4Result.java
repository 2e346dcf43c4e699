package voice.result;

/**
 * Type 4 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type4Result extends RawDetailResult {

    protected Type4Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 4;
}
