package app.stats2;

/**
 * 获取端信息，包含服务器URL，UA，国家，语言，测试模式，Key等。
 */
public interface ClientInfo {
    /**
     * 获取服务器URL
     */
    String getServerUrl();

    /**
     * 获取User-Agent
     */
    String getUserAgent();

    /**
     * 获取当前国家代码
     */
    String getCountryCode();

    /**
     * 获取当前语言String
     */
    String getLanguage();

    /**
     * 获取当前测试模式
     */
    boolean isTestMode();

    /**
     * 获取Key
     */
    String getKey();
}
