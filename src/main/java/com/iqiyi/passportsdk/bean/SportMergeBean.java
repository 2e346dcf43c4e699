package com.iqiyi.passportsdk.bean;

/**
 * The phone a sports account is merged with: what the user entered and what the server sent.
 */
public class SportMergeBean {
    public String userEnterPhoneNum;
    public String userEnterAreaCode;
    public String areaCode;
    public String authCode;
    public int serviceId;
}
