package com.iqiyi.passportsdk.bean;

/**
 * The answer to a phone verification: whether the phone belongs to a new user, whether it still
 * has to be bound, and the account the phone belongs to.
 */
public class VerifyPhoneResult {
    public int newUser;
    public int toBind;
    public String accountType;
    public String name;
}
