package voice.result;

/**
 * Type 15 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type15Result extends RawDetailResult {

    protected Type15Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 15;
}
