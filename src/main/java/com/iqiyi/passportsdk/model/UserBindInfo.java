package com.iqiyi.passportsdk.model;

/**
 * The binding state of the account: the server's code and message, and the texts of the bind
 * guide.
 */
public class UserBindInfo {
    public String code;
    public String msg;
    public String privilegeContent;
    public String chooseContent;
    public String acceptNotice;
    public String bindType;
}
