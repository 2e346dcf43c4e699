/*
 * Dispatches requests addressed to the player module to abstract IPlayerApi operations that
 * subclasses implement. sendDataToModule routes command codes, which return nothing, through
 * doAction. getDataFromModule routes query codes through getData and hands the result back as the
 * caller's type. Both entry points first check the bean's module id, log any exception and rethrow
 * it only when debug logging is on, and release the bean in a finally block. Arguments travel in
 * the bean under positional keys "arg0", "arg1" and so on, and each case casts them to the types
 * its target method takes.
 */
package org.velreren.speaker;

import android.content.Context;
import android.os.Bundle;

import hessian.Qimo;

import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * This base only decodes the bean and picks the method. Subclasses supply every IPlayerApi
 * operation plus callSeekWindow.
 */
public abstract class BaseplayerModule extends BaseCommunication<ModuleBean> implements IPlayerApi {


    /**
     * Not assigned in this class, so any value here comes from a subclass.
     */
    protected Context mContext;
    private static final String TAG = "playerModule";

    /** Action 819: opens the seek window for the bundle's player; its answer goes back to the caller. */
    public abstract Boolean callSeekWindow(Bundle bundle, Context context);
    @Override
    public String getModuleName() {
        // The name this module reports through getModuleName, under which requests for it are
        // addressed.
        return "player";
    }


    /**
     * 前置检查
     */
    protected boolean checkActionModule(ModuleBean module) {
        // Accepts only beans whose module id equals this one constant. A null bean or any other id
        // makes both entry points skip the work without raising an error.
        return module != null && module.getModule() == 20971520;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean module, Callback<V> callback) {
        // When the check fails nothing is dispatched and the call returns quietly.
        try {
            if (checkActionModule(module)) {
                doAction(module, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            // Release builds swallow the failure after logging it, while debug builds rethrow it.
            // The rethrow compiles because the try body declares no checked exceptions, so e can
            // only be an unchecked exception.
            if (LogUtils.isDebug()) throw e;
        } finally {
            // Runs whether the check passed, failed or threw, so the bean is released on every
            // path. Callers must not use it after this method returns.
            ModuleBean.release(module);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean module) {
        // Stays null when the check fails, when the action has no case in getData, or when a
        // release build swallows an exception. A caller cannot tell these apart from a query that
        // really returned null.
        V v = null;

        try {
            if (checkActionModule(module)) {
                // This cast to V is unchecked and erased at run time. A caller that expects the
                // wrong type gets a ClassCastException where it assigns the result, not here.
                v = (V) getData(module);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // Same policy as sendDataToModule: log always, rethrow only in debug builds, otherwise
            // fall through and return the null v.
            if (LogUtils.isDebug()) throw e;
        } finally {
            ModuleBean.release(module);
        }
        // The bean has already been released by the time v reaches the caller.
        return v;
    }

    private <V> void doAction(ModuleBean module, Callback<V> callback) {

        // Each case reads its positional args in the order the caller packed them, logs them, then
        // calls the matching IPlayerApi method. There is no default branch, so an action code
        // without a case does nothing at all.
        switch (module.getAction()) {
            case 101:
                // Casting an arg of the wrong type throws ClassCastException, which the entry
                // point catches and logs before any player method runs.
                Qimo qimo = (Qimo) module.getArg("arg0");
                String tvId = (String) module.getArg("arg1");
                String vnNum = (String) module.getArg("arg2");
                Context context = (Context) module.getArg("arg3");
                Bundle bundle = (Bundle) module.getArg("arg4");
                // Unboxing to int throws NullPointerException when arg5 is absent or null, so the
                // whole action is dropped (or rethrown in debug) before playWithQimo is called.
                int resume = (Integer) module.getArg("arg5");
                String server = (String) module.getArg("arg6");
                String clm = (String) module.getArg("arg7");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", qimo, ", arg1=",
                        tvId, ", arg2=", vnNum, ", arg3=", context, ", arg4=", bundle, ", arg5=", resume, ", arg6=", server, ", arg7=", clm);
                playWithQimo(qimo, tvId, vnNum, context, bundle, resume, server, clm);
                break;
            case 102:
                DownloadObject dobj = (DownloadObject) module.getArg("arg0");
                String uid = (String) module.getArg("arg1");
                Context context1 = (Context) module.getArg("arg2");
                Bundle bundle1 = (Bundle) module.getArg("arg3");
                // Here resume is arg4, not arg5 as in case 101, because this action has one fewer
                // leading argument.
                int resume1 = (Integer) module.getArg("arg4");
                String rec = (String) module.getArg("arg5");
                String rec_p = (String) module.getArg("arg6");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", dobj, ", arg1=",
                        uid, ", arg2=", context1, ", arg3=", bundle1, ", arg4=", resume1, ", arg5=",
                        rec, ", arg6=", rec_p);
                playWithDownloadObject(dobj, uid, context1, bundle1, resume1, rec, rec_p);
                break;
            case 103:
                PlayerExBean arg = (PlayerExBean) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg);
                playUseActivity(arg);
                break;
            case 105:
                PlayerExBean arg1 = (PlayerExBean) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg1);
                play(arg1);
                break;
            case 106:
                PlayerExBean arg2 = (PlayerExBean) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg2);
                playWithPreload(arg2);
                break;
            case 107:
                PlayerExBean arg3 = (PlayerExBean) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg3);
                playNoPreload(arg3);
                break;
            case 212:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                resumePlayer();
                break;
            case 214:
                Boolean s = (Boolean) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", s);
                sendFormPluginAcitity(s);
                break;
            case 218:
                Context context2 = (Context) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", context2);
                startViewTimeCounting(context2);
                break;
            case 219:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                stopViewTimeCounting();
                break;
            case 223:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                pausePlayer();
                break;
            case 224:
                Bundle bundle2 = (Bundle) module.getArg("arg0");
                String uid1 = (String) module.getArg("arg1");
                String tvid = (String) module.getArg("arg2");
                // pos is unboxed the same way, so a missing arg3 stops the preload before preload
                // is invoked.
                int pos = (Integer) module.getArg("arg3");
                String cookie = (String) module.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", bundle2, ", arg1=",
                        uid1, ", arg2=", tvid, ", arg3=", pos, ", arg4=", cookie);
                preload(bundle2, uid1, tvid, pos, cookie);
                break;
            case 225:
                Bundle sendBundle1 = (Bundle) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", sendBundle1);
                hotplayPreload(sendBundle1);
                break;
            case 500:
                String title = (String) module.getArg("arg0");
                String tvid1 = (String) module.getArg("arg1");
                String speechInput = (String) module.getArg("arg2");
                String query = (String) module.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", title, ", arg1=",
                        tvid1, ", arg2=", speechInput, ", arg3=", query);
                doNewSearchData(title, tvid1, speechInput, query);
                break;
            case 514:
                String hwdecode = (String) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", hwdecode);
                setHardwareDecodeSwitch(hwdecode);
                break;
            case 515:
                String hotPlayInfo = (String) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", hotPlayInfo);
                deliverUserActionTrafficStatistics(hotPlayInfo);
                break;
            case 606:
                // This stays boxed, so a null value reaches downloadPridaViaLib unchanged.
                Boolean downSuccess = (Boolean) module.getArg("arg0");
                Context context3 = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", downSuccess, ", arg1=", context3);
                downloadPridaViaLib(downSuccess, context3);
                break;
            case 608:
                Context context4 = (Context) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", context4);
                downloadPridaViaIfNeed(context4);
                break;
            case 611:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                closeLastPipPlayerActivity();
                break;
            case 700:
                Bundle sendAppIdsBundle = (Bundle) module.getArg("arg0");
                Context context5 = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", sendAppIdsBundle, ", arg1=", context5);
                initPlayerState(sendAppIdsBundle, context5);
                break;
            case 702:
                Bundle sendBundle = (Bundle) module.getArg("arg0");
                Context context6 = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", sendBundle, ", arg1=", context6);
                sendCommandToPlayer(sendBundle, context6);
                break;
            case 703:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                registerBlock();
                break;
            case 706:
                String qiso = (String) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", qiso);
                initQiso(qiso);
                break;
            case 705:
                String map = (String) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", map);
                initLoadPicMap(map);
                break;
            case 807:
                Bundle bundle3 = (Bundle) module.getArg("arg0");
                // The same unboxing rule covers the int args of cases 802, 811 and 813: a null
                // there aborts the case instead of passing a default value.
                int from = (Integer) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", bundle3, ", arg1=", from);
                updatePlayDataCenter(bundle3, from);
                break;
            case 808:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                requestAudioFocus();
                break;
            case 809:
                Bundle extra = (Bundle) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", extra);
                abandonAudioFocus(extra);
                break;
            case 802:
                Bundle orientationBundle = (Bundle) module.getArg("arg0");
                int from1 = (Integer) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", orientationBundle, ", arg1=", from1);
                setAllowChangeOrient(orientationBundle, from1);
                break;
            case 811:
                int hp = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", hp);
                setQimoNull(hp);
                break;
            case 810:
                Bundle h5Bundle = (Bundle) module.getArg("arg0");
                Context h5Context = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", h5Bundle, ", arg1=", h5Context);
                jumpToAdActivity(h5Bundle, h5Context);
                break;
            case 813:
                int playerId = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", playerId);
                updateVideoAndAlbumInfo(playerId);
                break;
            case 816:
                // The callback used for this save is taken from arg0 of the bean as a raw Callback
                // and handed straight to saveCutVideo.
                Callback cb = (Callback) module.getArg("arg0");
                Context ctx = (Context) module.getArg("arg1");
                String savePath = (String) module.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", cb, ", arg1=", ctx, ", arg2=", savePath);
                saveCutVideo(cb, ctx, savePath);
                break;
            case 823:
                Bundle adBundle = (Bundle) module.getArg("arg0");
                Context adCtx = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", adBundle, ", arg1=", adCtx);
                // The bundle and context from the bean go unchanged to openWebview; what is opened
                // depends entirely on the subclass.
                openWebview(adBundle, adCtx);
                break;
            case 221:
                String rate = (String) module.getArg("arg0");
                Bundle rateBundle = (Bundle) module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", rate, ", arg1=", rateBundle);
                setUserChosenRate(rate, rateBundle);
                break;
            case 217:
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                rewardDialogDismissResumePlayer();
                break;
        }
    }

    /**
     * Mirrors doAction for queries. Each case reads its args, logs them, and returns the result of
     * its IPlayerApi method as an Object, boxed if the method returns a primitive.
     */
    private Object getData(ModuleBean module) {
        switch (module.getAction()) {
            case 814:
                // A null or missing arg0 throws on unboxing here, and getDataFromModule then
                // returns null in release builds.
                int id = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", id);
                return getCurrentBatteryPercent(id);
            case 812:
                int from = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", from);
                return getCurrentPlayPosition(from);
            case 815:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                // Queries without arguments go straight to the subclass, and nothing in the bean
                // besides the action code is read.
                return getCurrentVideoIsLive();
            case 821:
                int playerIdForAdStatus = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", playerIdForAdStatus);
                return getAdPlayStatus(playerIdForAdStatus);
            case 211:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return ifMiniPlayerShowing();
            case 213:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getLastBitStream();
            case 215:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getIsPlayLand();
            case 701:
                Bundle bundle = (Bundle) module.getArg("arg0");
                Context context = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", bundle, ", arg1=", context);
                return getInfoFromPlayer(bundle, context);
            case 220:
                Bundle bundle1 = (Bundle) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", bundle1);
                return getUserChosenRate(bundle1);
            case 222:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isUserSkipHeadAndTail();
            case 704:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isPlayLandscape();
            case 801:
                int from1 = (Integer) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", from1);
                return getViedoSoruce(from1);
            case 804:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getStatusWH();
            case 202:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getCupidVersion();
            case 203:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getNetworkCommonParams();
            case 506:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getServerApiVersion();
            case 508:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getAdPlayerId();
            case 507:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getCupID();
            case 204:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getCurrentCore();
            case 510:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getPlayerCoreInfo();
            case 205:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isThirdPartner();
            case 206:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getThirdPartnerVersion();
            case 208:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getThirdPartnerSecurityCodeOne();
            case 209:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getThirdPartnerSecurityCodeTwo();
            case 207:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getThirdPartner_platform();
            case 511:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getMctoPlayerLog();
            case 512:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isSupportHardwareDecode();
            case 513:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getHardwareDecodeSwitch();
            case 201:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getIfSupportHwdecode();
            case 516:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getCodecInfoFromSP();
            case 607:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isPridaviaDownloadSuccess();
            case 612:
                // arg0 is passed on without a cast, so any type the caller packed reaches
                // getHarfScreenOutsiteUrl as is.
                Object obj = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", obj);
                return getHarfScreenOutsiteUrl(obj);
            case 819:
                // Action 819 goes through getData rather than doAction so that the Boolean answer
                // from callSeekWindow can reach the caller.
                Bundle bundle2 = (Bundle) module.getArg("arg0");
                Context context1 = (Context) module.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", bundle2, ", arg1=", context1);
                return callSeekWindow(bundle2, context1);
        }
        // Reached for any action code not listed above, giving the same null result as a failed
        // module check.
        return null;
    }
}
