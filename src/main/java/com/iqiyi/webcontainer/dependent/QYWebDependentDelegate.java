package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

/**
 * 类对外提供具有容器依赖的特殊操作接口(外部需要自己implement)
 */

public interface QYWebDependentDelegate {

    /**
     * create a share pop window.
     *
     * @param webviewPanel a QYWebviewCorePanel instance.
     * */
    WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel webviewPanel);

    /**
     * 释放资源
     * */
    void destroy();

    /**
     * 函数用于判断动态下载文件是否需要提示
     * */
    String getDownloadRemindInterval(Context context);


    /**
     * tauth协议cookie
     * */
    String getTauthCookie();

    /**
     * 获取tauth的cookie开关值
     */
    String getTauthcookieSwitch(Context context);

    /**
     * 网络连接类型及详情
     *
     * @param context
     * @return
     */
    String getNetWorkApnType(Context context);

    /**
     * 获取云控下发的首刷地址
     *
     * @return String,url
     */
    String getCloudControlLoadUrl();

    /**
     * 用于User-Agent切换
     *
     * @return String
     */
    String initUserAgent();

    /**
     * 处理接管客户端的回调，在业务方抽取出来
     * @param activity Activity,
     * @param url      java.lang.String,
     * @return boolean
     */
    boolean loadNativeVedio(Activity activity, String url);


    /**
     * 为url添加参数
     *
     * @return
     */
    String addParams(String url);


    /**
     * 判断url是否使用H5离线包
     * @param url,URL
     * @return boolean
     * */
    boolean isURLOfflineCache(String url);

    /**
     * 保存图片到本地相册
     * @param url,URL
     * */
    void saveBitmap2Album(String url);

    /**
     * 获取H5离线包
     * @param url,URL
     * @return byte[]
     * */
    byte[] readOfflineCacheBuffer(String url);


    /**
     * 判断是否开启全局离线包
     *
     * @return return true if global offline cache is enabled
     */
    boolean isGlobalOfflineCache();


    /**
     * 将webview的enable转码改为doConvertWeb2Native
     * */
    boolean isConvertWebToNativeVedio();

    /**
     * 设置title样式
     * */
    void setIsImmersionTitleBar(QYWebContainer qyWebContainer);

    /**
     * 业务方回调onActivityResult
     * */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    INewBaseWebViewClient getIBaseWebViewClient();

    boolean isInAPIInvokeBlackList(String url);

    boolean isInAPIInvokeWhiteList(String url);

    boolean isInOfflineWhiteList(String url);

    boolean isInWhiteList(String url);

    boolean isURLCanStartThridAPP(String url);


}
