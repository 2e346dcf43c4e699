package errorcode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The player's error texts by error code, as kept in the local store between launches. */
public class ErrorCodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Error code to the text shown for it. */
    public final Map<String, String> errorMessages = new HashMap<>();
}
