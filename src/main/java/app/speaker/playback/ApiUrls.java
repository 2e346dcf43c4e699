/*
 * Holds endpoint URLs as public static strings that any caller can reassign at runtime.
 */
package app.speaker.playback;

public class ApiUrls
{
    public static String baseUrl = "https://store.vip.example";
    /**
     * Derived URLs are concatenated from baseUrl once, when the class initializes, so assigning a
     * new baseUrl later leaves them on the old host.
     */
    public static String qrCodeUrl = baseUrl + "/client/store/qrcode/getIMG.action?";
    public static String scanPayUrl = baseUrl + "/pay/scan_pay.action?";
    public static String queryOrderStatUrl = baseUrl + "/order/queryOrderStat.action?";
    public static String zfbBindUrl = "https://vip.example/html5VIP/activity/zfb_bind_pay/index.html?";
    public static boolean enableFlag = false;

    public static String audioTransferUrl = "https://openapi.example/follow-openapi/audio/vip_transfer";

    public static String vipStoreUrl = baseUrl + "/client/store/android/vipStore.action";
    public static String tinyUrlApi = baseUrl + "/client/store/qrcode/getTinyUrl";

    public static String buyPanelUrl = "https://mp-series.example/jisu/micro-series/api/1.0/buy/buy-panel";
}
