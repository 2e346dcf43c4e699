package app.device;

/*
* arsdk 版本号
* */
public class SdkVersion {
    /**
     * Public and non-final, so any code can overwrite it at runtime.
     */
    public static String version = "1.1";
}
