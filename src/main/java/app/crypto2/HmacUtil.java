package app.crypto2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signature generation helper.
 */
public final class HmacUtil {
  /**
   * Create mac utils to calculate signature for given algorithm and secret.
   *
   * @param hmacAlgorithm the algorithm used to produce HMAC signature.
   * @param aesKey the secret key bytes.
   * @return the initialized Mac.
   */
  public static Mac createMac(final String hmacAlgorithm, final byte[] aesKey) {
    // Checked algorithm and key failures are rethrown as IllegalArgumentException, so callers only
    // deal with unchecked exceptions.
    if (aesKey == null) {
      throw new IllegalArgumentException("Null key");
    }
    // Each call returns a new Mac. A Mac holds state and is not thread-safe, so one instance
    // should not be shared across threads.
    Mac mac;
    try {
      SecretKeySpec sk = new SecretKeySpec(aesKey, hmacAlgorithm);
      mac = Mac.getInstance(hmacAlgorithm);
      mac.init(sk);
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      throw new IllegalArgumentException(e);
    }
    return mac;
  }
}
