package passport;

public class OperatorManager {
    private static final OperatorManager INSTANCE = new OperatorManager();

    public static OperatorManager getInstance() {
        return INSTANCE;
    }
}
