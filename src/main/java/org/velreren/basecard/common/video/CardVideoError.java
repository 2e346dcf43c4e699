package org.velreren.basecard.common.video;

/**
 * Why a card video could not play: the error code, the server's code and the description.
 */
public class CardVideoError {

    public int errorCode;
    public String serverCode;
    public String desc;
    public int responseCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getDesc() {
        return desc;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
