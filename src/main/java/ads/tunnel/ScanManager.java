// Stand-in for the ad SDK's installed-app scanner: keeps the list it is given, scans and reports nothing.
package ads.tunnel;

public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    private volatile String scanList = "";

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void setScanList(String list) {
        scanList = list != null ? list : "";
    }

    public void start() {
        CupidLog.debug("ScanManager start(): no scan, list " + scanList);
    }

    public void onPackageInstalled2(String packageName) {
        CupidLog.debug("ScanManager installed: " + packageName);
    }
}
