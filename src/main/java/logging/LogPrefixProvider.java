package logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra log folder names (beyond the built-in ones) whose logs go with a feedback; none are
 * registered by default.
 */
public class LogPrefixProvider {

    private static final List<String> prefixes = new ArrayList<>();

    public static synchronized List<String> getPrefixes() {
        return new ArrayList<>(prefixes);
    }
}
