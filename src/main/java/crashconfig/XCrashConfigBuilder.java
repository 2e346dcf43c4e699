package crashconfig;

public class XCrashConfigBuilder {
    String appId;
    String platformId;
    String productId;
    String sdkVersion;
    String appVersion;
    String mkey;
    boolean debugEnabled;
    String qiyiId;
    String qiyiIdV2;

    public XCrashConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public XCrashConfigBuilder setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public XCrashConfigBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public XCrashConfigBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public XCrashConfigBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public XCrashConfigBuilder setMkey(String mkey) {
        this.mkey = mkey;
        return this;
    }

    public XCrashConfigBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public XCrashConfigBuilder setQiyiId(String qiyiId) {
        this.qiyiId = qiyiId;
        return this;
    }

    public XCrashConfigBuilder setQiyiIdV2(String qiyiIdV2) {
        this.qiyiIdV2 = qiyiIdV2;
        return this;
    }

    public XCrashConfig build() {
        return new XCrashConfig(this);
    }
}
