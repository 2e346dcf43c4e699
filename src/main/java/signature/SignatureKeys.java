// Stand-in: the app's known signing-certificate fingerprints (kept outside this source): none is known here, so no package signature matches.
package signature;

/**
 * The fingerprints the package signature is compared with. The real values are not part of this
 * source, so both are empty and a signature check reports a mismatch.
 */
public class SignatureKeys {

    public static String getDebugSignature() {
        return "";
    }

    public static String getReleaseSignature() {
        return "";
    }
}
