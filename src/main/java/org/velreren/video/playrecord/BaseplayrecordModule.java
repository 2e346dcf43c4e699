/*
 * Routes ModuleBean requests addressed to the play-record module to abstract handler methods that
 * a subclass implements. sendDataToModule handles commands through doAction, and getDataFromModule
 * handles queries through getData. Both first check that the bean targets module id 33554432, then
 * switch on the action code, unpack positional arguments named "arg0" to "arg3" and log them. Each
 * bean is released in a finally block whether or not it matched or threw, so callers must not
 * reuse it afterwards. Exceptions are logged and swallowed, except when LogUtils.isDebug() is
 * true, where they are rethrown.
 */
package org.velreren.video.playrecord;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.utils.LogUtils;

public abstract class BaseplayrecordModule extends BaseCommunication<ModuleBean> implements IPlayRecordApi {

    private static final String TAG = "playrecordModule";

    /**
     * Command codes all lie in the 200s. Only 200 and 212 hand the callback on; the other cases
     * never call it, and unknown codes do nothing.
     */
    private <V> void doAction(ModuleBean module, Callback<V> callback) {
        switch (module.getAction()) {
            case 210: { // init cache
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                initCache();
                break;
            }

            case 209: { // init database
                Context arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
                initDatabase(arg0);
                break;
            }

            case 207: { // add play record
                RC arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
                addPlayRecord(arg0);
                break;
            }

            case 200: { // get cloud RC
                Context arg0 = module.getArg("arg0");
                // The value is unboxed into a primitive boolean, so a null stored value throws
                // NullPointerException here, which sendDataToModule catches and logs.
                boolean arg1 = module.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                getCloudRC(arg0, arg1, callback);
                break;
            }

            case 212: { // get vertical status
                Bundle arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
                getVerticalStatus(arg0, callback);
                break;
            }

            case 205: { // init controller
                Context arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
                initController(arg0);
                break;
            }

            case 206: { // release
                LogUtils.d(TAG, "doAction# action=", module.getAction());
                release();
                break;
            }

            case 208: { // jump to somewhere
                Context arg0 = module.getArg("arg0");
                RC arg1 = module.getArg("arg1");
                Bundle arg2 = module.getArg("arg2");
                // Unboxed to int like arg1 in case 200, so a null arg3 throws before
                // jumpToSomewhere runs.
                int arg3 = module.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                jumpToSomewhere(arg0, arg1, arg2, arg3);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Query codes 100 to 105, plus 211, each return their handler's result directly. An unmatched
     * code yields null, which getDataFromModule passes back to the caller.
     */
    private Object getData(ModuleBean module) {
        switch (module.getAction()) {
            case 100: { // local RC filtered by short video switch
                List arg0 = module.getArg("arg0");
                Context arg1 = module.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                return filterRCAccordingToShortVideoSwitch(arg0, arg1);
            }

            case 102: { // all local RC
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getAllRC();
            }

            case 103: { // local RC by key
                String arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return getPlayRecordByKey(arg0);
            }

            case 104: { // local view history by key
                String arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return getViewHistoryByKey(arg0);
            }

            case 101: { // has next video
                RC arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return ifHasNextVideo(arg0);
            }

            case 105: { // local view history list
                Context arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return getViewHistoryList(arg0);
            }

            case 211: { // view history fragment
                boolean arg0 = module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return getViewHistoryFragment(arg0);
            }

            default:
                break;
        }
        return null;
    }

    /**
     * A null bean fails this test, so nothing is dispatched and only the release in finally runs.
     */
    protected boolean checkActionModule(ModuleBean module) {
        return module != null && module.getModule() == 33554432;
    }


    @Override
    public <V> V getDataFromModule(ModuleBean module) {
        try {
            if (checkActionModule(module)) {
                // Unchecked cast: because of erasure, a mismatch between V and the handler's real
                // result type surfaces as a ClassCastException at the caller's assignment, outside
                // this try.
                return (V) getData(module);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                // Rethrowing compiles without a throws clause because Java's precise rethrow sees
                // only unchecked exceptions from the try body.
                throw e;
            }
        } finally {
            // Runs after getData has produced the value, so the result is already out of the bean
            // before the bean is recycled.
            ModuleBean.release(module);
        }
        return null;
    }

    @Override
    public String getModuleName() {
        return "playrecord";
    }

    @Override
    public <V> void sendDataToModule(ModuleBean module, Callback<V> callback) {
        try {
            if (checkActionModule(module)) {
                doAction(module, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(module);
        }
    }
}
