package passport.trace;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackBuilder;

/**
 * Counts the logins of this run as they start and end (success, fail, cancel) and reports each
 * finished login with the counts so far. The trace data is read before the caller resets it.
 */
public class LoginStatisticsManager {
    private static final LoginStatisticsManager INSTANCE = new LoginStatisticsManager();

    private int startCount;
    private int successCount;
    private int failCount;
    private int cancelCount;
    private String lastPageTrail = "";

    public static LoginStatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startLogin(String bizType) {
        startCount++;
    }

    public synchronized void saveSuccess(LoginTraceData data) {
        successCount++;
        keepTrail(data);
    }

    public synchronized void saveFail(LoginTraceData data) {
        failCount++;
        keepTrail(data);
    }

    public synchronized void saveCancel(LoginTraceData data) {
        cancelCount++;
        keepTrail(data);
    }

    private void keepTrail(LoginTraceData data) {
        lastPageTrail = data != null && data.getPageTrail() != null ? data.getPageTrail() : "";
    }

    /** Sends the outcome (result) of a login entered by enter, with its trail and the counts. */
    public synchronized void reportResult(String enter, String bizType, LoginTraceData data, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("enter", enter);
        params.put("biztype", bizType);
        params.put("result", result);
        params.put("pages", lastPageTrail);
        params.put("errcode", data != null ? data.getLastErrorCode() : "");
        params.put("total_ms", data != null ? String.valueOf(data.getTotalTime()) : "");
        params.put("start_count", String.valueOf(startCount));
        params.put("success_count", String.valueOf(successCount));
        params.put("fail_count", String.valueOf(failCount));
        params.put("cancel_count", String.valueOf(cancelCount));
        PingbackBuilder.create("psdk_login_stat", params, 0).send();
    }

    /** Sends a failed login of the given type with its error code, message and extra detail. */
    public void report(int type, String code, String msg, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("errcode", code == null ? "" : code);
        params.put("errmsg", msg == null ? "" : msg);
        params.put("extra", extra == null ? "" : extra);
        PingbackBuilder.create("psdk_login_error", params, 0).send();
    }
}
