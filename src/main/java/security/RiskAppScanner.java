package security;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed apps, of a known list, that let a user tamper with the app: their package names joined by ",". */
public class RiskAppScanner {
    private static final String[] RISK_PACKAGES = {
            "de.robv.android.xposed.installer",
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.saurik.substrate",
            "org.meowcat.edxposed.manager",
            "com.formyhm.hideroot",
    };

    private RiskAppScanner() {
    }

    public static String scan(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (String pkg : RISK_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return sb.toString();
    }
}
