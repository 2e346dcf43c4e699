package passport.trace;

public class LoginStatisticsManager {
    private static final LoginStatisticsManager INSTANCE = new LoginStatisticsManager();

    public static LoginStatisticsManager getInstance() {
        return INSTANCE;
    }
}
