/*
 * Decides whether fingerprint login may be trusted on this device by combining a stored keystore
 * state, a per-user registration flag and the presence of a private key in the Android keystore.
 * Key lookups turn an empty alias into a default one built from the finger key id and open a fresh
 * AndroidKeyStore on each call. Any load or read failure becomes a null entry, so callers see only
 * a boolean. A separate check asks the keyguard whether the device has a secure lock.
 */
package app.finger;

import android.app.KeyguardManager;
import android.content.Context;

import com.iqiyi.passportsdk.PassportHelper;

import api.PassportSdk;
import passport.settings.ErrorLogger;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

public class FingerKeystoreHelper {

    /**
     * State 0 forces false and states 1 or 2 force true without touching the keystore; any other
     * value needs both the per-user flag and a stored private key. When the flag is set but the
     * key is gone, login state is cleared so the flag does not stay stale.
     */
    public static boolean checkFingerLoginSecurity() {
        int result = com.iqiyi.passportsdk.utils.FingerSpUtils.getFingerKeystoreState();
        if (result == 0) {
            return false;
        }
        if (result == 1 || result == 2) {
            return true;
        }
        boolean cacheSwitch = PassportPrefs.isFingerAvailedWithUid();
        boolean keystoreValid = hasPrivateKey("");
        if (cacheSwitch && !keystoreValid) {
            FingerLoginHelper.clearFingerLoginState();
        }
        return cacheSwitch && keystoreValid;
    }

    private static String buildKeyAlias() {
        return "IQIYI_FINGER_" + PassportHelper.getFingerKeyId();
    }

    private static KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before the keystore is used, and the Android keystore needs no
            // stream or password for it. Any failure falls through to the null return.
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException e) {
            ErrorLogger.logException("FingerSelfKeytoreHelper---->", e);
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "getKeyStore: KeyStoreException: " + e.getMessage());
        } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
            ErrorLogger.logException("FingerSelfKeytoreHelper---->", e);
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "getKeyStore: " + e.getMessage());
        }
        return null;
    }

    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String key) {
        if (PassportUtils.isEmpty(key)) {
            key = buildKeyAlias();
        }
        KeyStore.PrivateKeyEntry privateKeyEntry = null;
        KeyStore keyStore = getKeyStore();
        KeyStore.Entry entry = null;
        if (keyStore != null) {
            try {
                entry = keyStore.getEntry(key, null);
            } catch (KeyStoreException
                    | NoSuchAlgorithmException
                    | UnrecoverableEntryException
                    | UnsupportedOperationException e) {
                ErrorLogger.logException("FingerSelfKeytoreHelper---->", e);
                com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "getPrivateEntry:" + e.getMessage());
            }
        }
        // Reached when the keystore could not be opened, the read threw, or no entry exists under
        // the alias; each case records failure 1 and yields null.
        if (entry == null) {
            PingbackLogger.recordFailure(1, "");
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "keyStoreEntry == " + "null");
            return null;
        }
        // An entry of another type, such as a secret key entry, also yields null.
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
        } else {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "getPrivateEntry == null");
        }
        return privateKeyEntry;
    }

    public static boolean hasPrivateKey(String key) {
        return getPrivateKeyEntry(key) != null;
    }

    /**
     * Returns false when the keyguard service is absent or the context lookup throws a
     * NullPointerException.
     */
    public static boolean isDeviceSecure() {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) PassportSdk.getContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (null != keyguardManager) {
                return keyguardManager.isDeviceSecure();
            }
        } catch (NullPointerException e) {
            com.iqiyi.passportsdk.utils.PassportLog.log("FingerSelfKeytoreHelper---->", "isDeviceSecure : " + e.getMessage());
        }
        return false;
    }
}
