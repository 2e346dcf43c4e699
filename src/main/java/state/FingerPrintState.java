package state;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

/** What the fingerprint SDK was set up with: whether it is, and the host's device info. */
public class FingerPrintState {
    public static volatile boolean isInit;
    /** The host's device info; set once, at the first set-up that carries it. */
    public static volatile IFingerPrintInfo params;

    private FingerPrintState() {
    }
}
