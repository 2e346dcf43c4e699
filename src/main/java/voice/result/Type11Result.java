package voice.result;

/**
 * Type 11 result. Its detail is kept as it came (see RawDetailResult).
 */
public class Type11Result extends RawDetailResult {

    protected Type11Result(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 11;
}
