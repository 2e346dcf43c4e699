/*
 * Keys for web container feature switches and for allow and deny lists. Each constant is the
 * stored key string of one setting, and its trailing comment says which setting that is.
 */
package com.iqiyi.webcontainer.conf;

public interface FusionSwitchSpKey {

    String WEBOFFLINE = "_NC_WEB_OFFLINE";   //离线包开关
    String WEBOFFLINEWHITELIST = "_NC_WEB_OFFLINE_WHILE_LIST";  //离线包白名单
    String WEBWHITELIST = "_NC_WEB_WHITE_LIST";    //H5白名单
    String WEBWAKEWHITELIST = "_NC_WEB_WAKE_WHILE_LIST";   //H5弹起原生页面的白名单
    String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";  //H5直接加载新的H5的白名单
    String NATIVEAPIWHITELIST = "_NC_NATIVE_API_WHITE_LIST";  //nativeAPI接口的白名单
    String NATIVEAPIBLACKLIST = "_NC_NATIVE_API_BLACK_LIST";  //黑名单，禁用这些接口
    String CONVERTNATIVEVIDEO = "_NC_WEB_CONVERT_NATIVE_VIDEO";  //H5视频转为Native视频
    String DOWNLOAD_REMIND_INTERVAL = "DOWNLOAD_REMIND_INTERVAL";//下载提示间隔
}
