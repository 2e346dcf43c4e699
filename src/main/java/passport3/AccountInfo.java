package passport3;

import java.util.List;

/**
 * The accounts of one phone, as the server lists them for a login: whether the answer was a
 * success, its message, the phone and its area code, and its accounts.
 */
public class AccountInfo {
    public boolean success;
    public String message;
    public String title;
    public String phone;
    public String areaCode;
    public boolean hasMultiAccount;
    public boolean hasMultipleAccounts;
    public List<AccountItem> list;

    /** An account of the phone: its user id, names, icon and membership, and its login token. */
    public static class Account {
        public String uid;
        public String name;
        public String nickname;
        public String icon;
        public String vipType;
        public String token;
        public String phone;
        public String areaCode;
    }

    /** An account as an entry of the list. */
    public static class AccountItem extends Account {
    }

    /** The account the login goes on with. */
    public static class Detail {
        public String uid;
        public String name;
    }

    /** The account of the current user. */
    public static class Current {
        public String name;
        public String phoneNumber;
    }
}
