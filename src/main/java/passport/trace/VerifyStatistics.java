package passport.trace;

/**
 * The state of the current verification for its pingbacks: its biz type, the page url it came
 * from, and the code and text of its last answer, reported when a step gives none. reset ends it.
 */
public class VerifyStatistics {
    private static final VerifyStatistics INSTANCE = new VerifyStatistics();

    private String bizType = "";
    private String purl = "";
    private String defaultErrCode = "";
    private String defaultErrInfo = "";

    public static VerifyStatistics getInstance() {
        return INSTANCE;
    }

    /** Starts a verification of bizType from the page url purl. */
    public void recordLogin(String bizType, String purl) {
        this.bizType = bizType;
        this.purl = purl;
    }

    /** Keeps the code and text of the last answer, reported when a step gives none. */
    public void recordResult(String code, String msg) {
        defaultErrCode = code;
        defaultErrInfo = msg;
    }

    public String getBizType() {
        return bizType;
    }

    public String getPurl() {
        return purl;
    }

    public String getDefaultErrCode() {
        return defaultErrCode;
    }

    public String getDefaultErrInfo() {
        return defaultErrInfo;
    }

    public void reset() {
        bizType = "";
        purl = "";
        defaultErrCode = "";
        defaultErrInfo = "";
    }
}
