package com.iqiyi.passportsdk.bean;

/**
 * The answer to opening a verification: the code and message of the server, the tokens of the
 * verification, the text to show and the service number an upstream sms goes to.
 */
public class VerifyCenterInitResult {
    private String code;
    private String msg;
    private String token;
    private String secodToken;
    private String content;
    private String serviceNum;

    public VerifyCenterInitResult(String code, String msg, String token, String secodToken, String content, String serviceNum) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.secodToken = secodToken;
        this.content = content;
        this.serviceNum = serviceNum;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getSecodToken() {
        return secodToken;
    }

    public String getContent() {
        return content;
    }

    public String getServiceNum() {
        return serviceNum;
    }
}
