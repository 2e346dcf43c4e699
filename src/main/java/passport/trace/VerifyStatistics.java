package passport.trace;

public class VerifyStatistics {
    private static final VerifyStatistics INSTANCE = new VerifyStatistics();

    public static VerifyStatistics getInstance() {
        return INSTANCE;
    }
}
