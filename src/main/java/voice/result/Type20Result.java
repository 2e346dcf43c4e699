package voice.result;

/**
 * Type 20 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type20Result extends RawDetailResult {

    protected Type20Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 20;
}
