package com.iqiyi.passportsdk.multiaccount;

import java.util.List;

/**
 * The accounts of one phone: whether the server recommends choosing among them, its message,
 * the phone and its area code, and the accounts.
 */
public class MultiAccountResult {
    public boolean isRecommend;
    public String msg;
    public String phone;
    public String areaCode;
    public List<MultiAccount> multiAccounts;

    /** An account of the phone: its name, membership type, phone and login token. */
    public static class MultiAccount {
        public String name;
        public String token;
        public String vipType;
        public String phone;
    }
}
