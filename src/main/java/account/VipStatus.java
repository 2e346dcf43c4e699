package account;

/**
 * The player's view of the signed-in user; the same facade as passport.VipStatus.
 */
public class VipStatus extends passport.VipStatus {
}
