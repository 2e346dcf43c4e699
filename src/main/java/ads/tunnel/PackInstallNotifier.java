/*
 * Logs an installed package name and forwards it to ScanManager's onPackageInstalled2.
 */
package ads.tunnel;

public class PackInstallNotifier {
    public static void notifyPackInstalled(String packageName) {
        CupidLog.debug("Pack installed : " + packageName);
        ScanManager.getInstance().onPackageInstalled2(packageName);
    }
}
