/*
 * Mutable record of a player core error. Business, type and details identify the error, and desc,
 * message, extendInfo, a fatal flag and an unlock flag ride along. It is built empty, as a -100
 * default through createDefault, or copied from an MctoPlayerError. toCodeString renders the
 * identifying fields in the dash-joined form that PlayerErrorHolder.setError parses.
 */
package app.player2;

import com.norvabex.player.mctoplayer.MctoPlayerError;

import com.velreren.baselib.utils.StringUtils2;

public class PlayerError2 {

    /***V2 新增 [Player]内核层的业务线*/
    private int business;
    /***V2 新增 [Player]内核层的错误类型*/
    private int type;
    /***V2 新增 [Player]内核层的错误详情，字符串，包含httpresponsecode，服务器返回错误，cdn错误*/
    private String details;

    private boolean fatal;

    public boolean isFatal() {
        return fatal;
    }

    /***V2 新增 [Player]内核层的文字说明，字符串用于埋点输出错误信息用*/
    private String desc;

    private String message;

    public PlayerError2() {
    }

    /**
     * Leaves type 0 and details null, so toCodeString yields "-100-0". PlayerErrorHolder reads
     * that string's first segment as empty and gets -1.
     */
    public static PlayerError2 createDefault() {
        PlayerError2 errorV2 = new PlayerError2();
        errorV2.business = -100;
        return errorV2;
    }

    public int getBusiness() {
        return business;
    }

    public String getDesc() {
        return desc;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public int getType() {
        return type;
    }

    /**
     * Business 1, type 3 and details "404" give "1-3-404", while null or empty details give "1-3".
     * Dashes inside details are kept and end up in the third segment when parsed with a limit of
     * 3.
     */
    public String toCodeString() {
        String codeString = business + "-" + type;
        if (!StringUtils2.isEmpty(details)) {
            codeString = codeString + "-" + details;
        }
        return codeString;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The output includes extendInfo but omits message, fatal and needReceiveUnlockError.
     */
    @Override
    public String toString() {
        return "PlayerErrorV2{" +
                "business = " + business +
                ", type = '" + type + '\'' +
                ", details = " + details +
                ", extend_info = '" + extendInfo + '\'' +
                ", desc = '" + desc + '\'' +
                '}';
    }

    /***V2 新增 [Player]内核层的错误扩展字段，字符串*/
    private String extendInfo;

    /**
     * Copies only the four core fields; desc, message and both flags keep their defaults. The
     * error argument must be non-null.
     */
    public PlayerError2(MctoPlayerError error) {
        this.business = error.business;
        this.type = error.type;
        this.details = error.details;
        this.extendInfo = error.extend_info;
    }

    private boolean needReceiveUnlockError;

    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    public void setNeedReceiveUnlockError(boolean needReceiveUnlockError) {
        this.needReceiveUnlockError = needReceiveUnlockError;
    }
}
