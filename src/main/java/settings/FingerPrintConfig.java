package settings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

/** How the fingerprint SDK was set up: the server it reports to, and the apps it may not read the network of. */
public class FingerPrintConfig {
    public static volatile DfpServerUrlEnum serverUrl = DfpServerUrlEnum.DEFAULT;

    /** Packages for which the DHCP DNS and IP address are not collected. */
    public static final Set<String> excludedPackages = new CopyOnWriteArraySet<>();

    private FingerPrintConfig() {
    }

    public static boolean isPackageExcluded(String packageName) {
        return packageName != null && excludedPackages.contains(packageName);
    }
}
