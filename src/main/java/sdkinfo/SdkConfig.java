/*
 * Static accessors for the module version string and the app key, both read from values set in
 * this class.
 */
package sdkinfo;

public class SdkConfig {

    private static String appKey = "YOUR_APP_KEY";

    /**
     * 模块版本号
     */
    public static String getVersion(){
        return "11.9.0";
    }

    public static String getAppKey(){
        return appKey;
    }

}
