/*
 * Classifies integer error codes against a fixed set and formats them as strings.
 */
package download.coderate;

public class DashErrorCodes {
    /**
     * Membership only: each listed code returns true, and any other value, including 0 or a
     * negative, returns false.
     */
    public static boolean isErrorCode(int errorCode){
        switch (errorCode){
            case 725:
            case 501:case 502:case 503:case 504:case 505:case 506:case 507:case 508:case 509:case 510:case 511:
            case 492:case 491:case 493:
            case 424:case 423:case 422:case 421:
            case 414:case 413:case 412:case 411:
            case 406:case 405:case 408:case 409:case 401:case 430:
                return true;
            default:
                return false;
        }
    }

    public static String formatErrorCode(int errorCode) {
        // For example, 503 becomes DA00000-503; no range check is made.
        return "DA00000-" + errorCode;
    }
}
