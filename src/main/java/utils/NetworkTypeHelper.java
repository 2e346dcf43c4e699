package utils;

import android.content.Context;
import network2.NetworkType;
import network2.NetworkTypeUtils;

/**
 * 提供网络类型检测工具方法
 */
public class NetworkTypeHelper {
    /**
     * 获取当前网络类型的名称描述
     *
     * @param context 应用上下文，不应为 null
     * @return 网络类型名称：
     *         - "-1"：无网络
     *         - "WIFI"：WiFi 网络
     *         - "4G"：移动 4G 网络
     *         - "5G"：移动 5G 网络
     *         - "3G"：移动 3G 网络
     *         - "other"：其他网络类型（如 2G）
     *
     */
    public static String getNetworkTypeName(Context context) {
        // The type must be non-null, because switching on a null enum throws NullPointerException.
        NetworkType type = NetworkTypeUtils.getNetworkType(context);
        switch (type) {
            case OFF:
                return "-1";
            case WIFI:
                return "WIFI";
            case MOBILE_4G:
                return "4G";
            case MOBILE_5G:
                return "5G";
            case MOBILE_3G:
                return "3G";
            default:
                // 其他网络类型
                return "other";
        }
    }

    /**
     * 判断当前设备是否可以发起网络访问
     *
     * @param context 应用上下文
     * @return true-任意网络可用；false-网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
           // A null context or null type falls back to isConnected. Otherwise any type except OFF
           // counts as available.
           if(context != null){
                   NetworkType type = NetworkTypeUtils.getNetworkType(context);
                   if(type != null){
                       return  type != NetworkType.OFF;
                   }
           }
            return  NetworkTypeUtils.isConnected(context);
    }

    /**
     * 判断当前网络是否为 WiFi 网络
     *
     * @param context 应用上下文
     * @return true-WiFi 网络；false-非 WiFi 网络
     */
    public static boolean isNetworkUsable(Context context) {
        // Returns true only on Wi-Fi. A mobile connection counts as not usable.
        return NetworkTypeUtils.isWifiNetwork(context);

    }
}
