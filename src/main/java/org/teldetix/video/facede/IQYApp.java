/*
 * Declares the contract for player app setup: initialization through the initAppForQiyi variants,
 * access to the Context and LayoutInflater this produces, a replaceable LazyLoader, setters for
 * process-wide flags such as debug, ad control, p2p and new-user status, and queries on live and
 * plugin mode.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import sx.AppInitConfig;
import sx.LazyLoader;

public interface IQYApp {
    Context getContext();

    LayoutInflater getLayoutInflater();

    LazyLoader getLazyLoder();

    String getLog();

    boolean isPridaViaLoadSuccess();

    void setIsDebug(boolean isDebug, Context context);

    @Deprecated
    void initAppForQiyi(Application application, int appType);

    boolean isPlugin();

    void setAdCtrl(int adCtrl);

    void initAppForQiyi(Application application, Context paopaoContext, AppInitConfig config);

    void setP2pValue(int close_p2p);

    void reLoadPlayerSo(int appType);

    void loadLiveNet(String url);

    void setIsNewUser(int isNew);

    void setOriginalGlobalContext(Context gloaleContext);

    boolean abilityToPlayLive();

    void setLazyLoader(LazyLoader lazyLoader);

    @Deprecated
    void initAppForQiyi(Context context, Context paopaoContext, int appType);
}
