package retoken;

/**
 * The answer to a VIP re-token request: its code and message, and on success the token with the phone it was sent to.
 */
public class RetokenResult {
    public String code;
    public String msg;
    public String token;
    public String phone;
    public String areaCode;
}
