/*
 * Static entry points, marked @Keep so code shrinking leaves them callable by name. They forward
 * to the network singletons, the card layout loader, the CSS debug flag, and optionally registered
 * page and activity actions. Every method only delegates, and the class holds no state of its own.
 */
package org.velreren.android.dementor;

import android.content.Context;
import androidx.annotation.Keep;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

import okhttp3.Interceptor;

import org.velreren.android.dementor.actions.DementorActivityActions;
import org.velreren.android.dementor.actions.DementorCardActions;
import org.velreren.android.dementor.network.DementorDnsPolicy;
import org.velreren.android.dementor.network.DementorInterceptor;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.style.StyleSet;

@Keep
public class DementorTool {

    @Keep
    public static void clearDnsMap() {
        DementorDnsPolicy.getInstance().clearDnsMap();
    }

    @Keep
    public static void clearPortMap() {
        DementorInterceptor.getInstance().clearPortMap();
    }

    @Keep
    public static Map<String, StyleSet> getCssMap() {
        // Assumes the built-in layout is registered. If the lookup returns null, this line throws
        // NullPointerException.
        CssLayout cssLayout = LayoutLoader.getCardLayoutMaps().get(LayoutLoader.getBuiltInLayoutName());
        return cssLayout.cssTheme.getCssPoolByName();
    }

    @Keep
    public static Map<String, CardLayout> getLayoutMap() {
        CssLayout cssLayout = LayoutLoader.getCardLayoutMaps().get(LayoutLoader.getBuiltInLayoutName());
        // Same lookup and precondition as getCssMap, returning the layout map held in the layout
        // data instead of the CSS pool.
        return cssLayout.data.layouts;
    }

    @Keep
    public static void initInterceptor(Interceptor interceptor) {
        // Installs the delegate used by DementorInterceptor's OkHttp side. Passing null restores
        // plain pass-through.
        DementorInterceptor.getInstance().setDelegateInterceptor(interceptor);
    }

    @Keep
    public static boolean isCssDebugToolEnable() {
        return CardContext.isCssDebugToolEnable();
    }

    @Keep
    public static void openCardPage(Context context, String uniqueNumber) {
        DementorActivityActions.IActivityActions actions = DementorActivityActions.getActivityActions();
        // Opening is silently skipped when no activity actions are registered, and the same holds
        // for openRegistryPage.
        if (actions != null) {
            actions.openCardPage(context, uniqueNumber);
        }
    }

    @Keep
    public static void openRegistryPage(Context context, String uniqueNumber) {
        DementorActivityActions.IActivityActions actions = DementorActivityActions.getActivityActions();
        if (actions != null) {
            actions.openRegistryPage(context, uniqueNumber);
        }
    }

    @Keep
    public static ICardAdapter parseV3BasePage(BasePage page, int[] eventTypes) {
        DementorCardActions.IPageActions actions = DementorCardActions.getPageActions();
        // Returns null when no page actions are registered, so callers must handle a missing
        // adapter.
        if (actions != null) {
            return actions.parseV3BasePage(page, eventTypes);
        }
        return null;
    }

    @Keep
    public static void putDns(String host, String ip) {
        DementorDnsPolicy.getInstance().putHostAndIp(host, ip);
    }

    @Keep
    public static void putPort(String host, int port) {
        // Later requests to this host get the port inserted into their URL by DementorInterceptor.
        // A second call for the same host replaces the earlier port.
        DementorInterceptor.getInstance().putHostWithPort(host, port);
    }

    @Keep
    public static void setCssDebugToolEnable(boolean isEnable) {
        CardContext.setCssDebugToolEnable(isEnable);
    }
}
