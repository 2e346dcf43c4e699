package rights.model;

/**
 * One membership right offered to a login: url carries the (masked) phone of the account it was
 * granted to, iconUrl the id of that user.
 */
public class RightItem {
    public String url;
    public String iconUrl;
}
