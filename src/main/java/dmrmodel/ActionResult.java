package dmrmodel;

/**
 * The outcome of a DLNA renderer action: a code (0 success; 2xxxxx client, 4xxxxx renderer and
 * 5xxxxx argument errors) and the value the renderer answered or the error text.
 */
public class ActionResult {
    public static final int SUCCESS = 0;

    private final int code;
    private final String value;

    public ActionResult(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    // The names the cast service reads them by.
    public int getErrorCode() {
        return getCode();
    }

    public String getResultString() {
        return getValue();
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    @Override
    public String toString() {
        return "ActionResult{" + code + ", " + value + "}";
    }
}
