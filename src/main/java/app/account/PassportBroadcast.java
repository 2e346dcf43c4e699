/*
 * Holds a single public, mutable static action string.
 */
package app.account;

public class PassportBroadcast {
    public static String tokenExpiredAction = "Passport.BroadCast.Novalidate.Token.Expired";
}
