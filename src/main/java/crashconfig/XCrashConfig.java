package crashconfig;

/** Settings of the crash reporter: who the app is and which device and build a report comes from. */
public class XCrashConfig {
    final String appId;
    final String platformId;
    final String productId;
    final String sdkVersion;
    final String appVersion;
    final String mkey;
    final boolean debugEnabled;
    final String qiyiId;
    final String qiyiIdV2;

    XCrashConfig(XCrashConfigBuilder builder) {
        this.appId = builder.appId;
        this.platformId = builder.platformId;
        this.productId = builder.productId;
        this.sdkVersion = builder.sdkVersion;
        this.appVersion = builder.appVersion;
        this.mkey = builder.mkey;
        this.debugEnabled = builder.debugEnabled;
        this.qiyiId = builder.qiyiId;
        this.qiyiIdV2 = builder.qiyiIdV2;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMkey() {
        return mkey;
    }
}
