package passport.verify;

/**
 * What the server asked for to verify the login in progress: its level (3 asks for a QR code
 * verification), its token and the business parameters of the verification page.
 */
public class VerifyInfo {
    public int level;
    public String token;
    /** The business parameters of the verification. */
    public String codec;
    /** The mall string of the verification. */
    public String mimeType;
}
