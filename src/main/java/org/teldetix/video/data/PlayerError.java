package org.teldetix.video.data;

import com.norvabex.player.mctoplayer.QYMctoPlayerErrorV1;
import com.velreren.baselib.utils.StringUtils2;

/**
 * A playback error in the first form: a numeric code, the HTTP response code and the server code,
 * plus the "business-type-details" code of the core and a description for the user.
 */
public class PlayerError {
    private int errorCode;
    private int responseCode;
    private String serverCode = "";
    private String v2ErrorCode = "";
    private String desc;
    private boolean needReceiveUnlockError;

    public PlayerError() {
    }

    /** From the core's error; v2ErrorCode is its "business-type-details" code. */
    public PlayerError(QYMctoPlayerErrorV1 error, String v2ErrorCode) {
        if (error != null) {
            this.errorCode = error.code;
            this.responseCode = StringUtils2.toInt(error.response_code, 0);
            this.serverCode = error.server_code == null ? "" : error.server_code;
        }
        this.v2ErrorCode = v2ErrorCode == null ? "" : v2ErrorCode;
    }

    /** An error raised by the SDK itself; its code also serves as the v2 code. */
    public static PlayerError createCustomError(int code, String desc) {
        PlayerError error = new PlayerError();
        error.errorCode = code;
        error.v2ErrorCode = String.valueOf(code);
        error.desc = desc;
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getV2ErrorCode() {
        return v2ErrorCode;
    }

    public void setV2ErrorCode(String v2ErrorCode) {
        this.v2ErrorCode = v2ErrorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    public void setNeedReceiveUnlockError(boolean needReceiveUnlockError) {
        this.needReceiveUnlockError = needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerError{errorCode=" + errorCode
                + ", responseCode=" + responseCode
                + ", serverCode='" + serverCode + '\''
                + ", v2ErrorCode='" + v2ErrorCode + '\''
                + ", desc='" + desc + '\''
                + '}';
    }
}
