package app.json;

/**
 * A numeric code with its text, as the debug pages list them.
 */
public class CodeMessage {
    public Integer code;
    public String message;

    public CodeMessage(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
