// Stand-in for the carriers' one-tap login SDK: prefetches no token, so no carrier login starts.
package passport;

import operator.OperatorConfig;

public class OperatorManager {
    private static final OperatorManager INSTANCE = new OperatorManager();

    private final OperatorConfig config = new OperatorConfig();

    public static OperatorManager getInstance() {
        return INSTANCE;
    }

    public OperatorConfig getConfig() {
        return config;
    }
}
