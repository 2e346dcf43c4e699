package passport.verify;

import app.passport.model.VideoFormat;

/**
 * What the server asked for to verify the login in progress: its level (3 asks for a QR code
 * verification), its token and the business parameters of the verification page. The login
 * flow reads it as the VideoFormat it extends: codec holds the business parameters, mimeType the
 * mall string, and width/height pick the phone binding flow.
 */
public class VerifyInfo extends VideoFormat {
    public int level;
    public String token;
}
