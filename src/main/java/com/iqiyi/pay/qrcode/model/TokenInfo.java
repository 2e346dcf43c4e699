/*
 * Holds a reply code and, when the reply has one, a token and its expire value.
 */
package com.iqiyi.pay.qrcode.model;

public class TokenInfo {
    public TokenInfo(String code) {
        this.code = code;
    }
    public String code;
    public Data data;

    public static class Data {
        public String token;
        public int expire;
    }
}
