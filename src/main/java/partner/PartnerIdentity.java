package partner;

/** Who the partner app running the player is. */
public interface PartnerIdentity {
}
