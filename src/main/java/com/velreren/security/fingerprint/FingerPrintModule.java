/*
 * Singleton fingerprint module that adds handling for FingerPrintExBean on top of the inherited
 * ModuleBean handling. Beans of that type are checked against the same module id and given the
 * application context when they have none. They are then answered directly through
 * FingerPrintManager, with replies going through the bean's own callBack and context. Any other
 * bean type is delegated to the FingerPrintV2 and BasefingerprintModule path.
 */
package com.velreren.security.fingerprint;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleBean;

@Module(
        v2 = true,
        api = IFingerPrintApi.class,
        value = "fingerprint"
)
public class FingerPrintModule extends FingerPrintV2 {
    private static final String LOG_TAG = "FingerPrintModule";

    /**
     * The constructor is private so that the only instance is the one built by SingletonHolder.
     */
    private FingerPrintModule() {
    }

    /**
     * This overload accepts only FingerPrintExBean and logs the module id before comparing it with
     * the same constant the base class uses.
     */
    private boolean checkActionModule(FingerPrintExBean fingerPrintExBean) {
        if (fingerPrintExBean == null) {
            return false;
        } else {
            int moduleId = fingerPrintExBean.getModule();
            FpDebugLog.log(LOG_TAG, "checkActionModule module id : ", moduleId);
            return moduleId == 46137344;
        }
    }

    private Object getData(final FingerPrintExBean fingerPrintExBean) {
        // Every FingerPrintExBean lookup first stores the application context in the static
        // FpApplication.sApplication.
        FpApplication.sApplication = QyContext.sAppContext;
        int action = fingerPrintExBean.getAction();
        switch (action) {
            case 101:
                return getCachedDfp();
            case 102:
                return getSpCachedDfp();
            case 103:
                return getCachedEnvInfo();
            case 104: {
                // This returns the cached value synchronously, while the anonymous callback relays
                // any later result to the bean's callBack. If callBack is null, those results are
                // dropped.
                String cachedFingerPrint = FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(fingerPrintExBean.context, new Callback<String>() {
                    @Override
                    public void onFailed(String s) {
                        if (fingerPrintExBean.callBack != null) {
                            fingerPrintExBean.callBack.onFailed(s);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (fingerPrintExBean.callBack != null) {
                            fingerPrintExBean.callBack.onSuccess(s);
                        }
                    }
                });
                // This saves the value returned right away; FingerPrintV2 instead saves only the
                // value delivered to onSuccess.
                FingerPintHelper.saveFingerPrintForBi(fingerPrintExBean.context, cachedFingerPrint);
                return cachedFingerPrint;
            }
            case 105:
                // Action 105 uses the bean's own context, which getDataFromModule fills with the
                // application context when it is missing.
                return FingerPrintManager.getInstance().getAllFingerPrintInfo(fingerPrintExBean.context);
        }
        // Any other action, including 106, yields null here.
        return null;
    }

    @SingletonMethod(
            false
    )
    public static FingerPrintModule getInstance() {
        // SingletonHolder is initialized on the first call, so the instance is created lazily and
        // exactly once by class initialization.
        return FingerPrintModule.SingletonHolder.instance;
    }

    private <V> void sendDataToModule(FingerPrintExBean action, org.velreren.video.module.icommunication.Callback<V> callfp) {
        // Only action 106 does anything: it passes the bean's context to
        // FingerPrintUtils.checkFingerPrinterErrorDate.
        if (action.getAction() == 106)
            FingerPrintUtils.checkFingerPrinterErrorDate(action.context);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // Plain ModuleBean instances go to the inherited method, which checks the module id,
        // serves actions 101 to 105 and releases the bean.
        if (bean instanceof FingerPrintExBean) {
            FingerPrintExBean fpBean = (FingerPrintExBean) bean;
            boolean checkV2 = checkActionModule(fpBean);
            if (checkV2) {
                //若没设置 需要给上
                if (fpBean.context == null)
                    fpBean.context = QyContext.sAppContext;
                // The cast is unchecked; for example, action 101 yields a String.
                return (V) getData(fpBean);
            } else
                return null;
        } else {
            return super.getDataFromModule(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "fingerprint";
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        // The static context is set before the type test, so plain ModuleBean calls set it too.
        FpApplication.sApplication = QyContext.sAppContext;
        if (bean instanceof FingerPrintExBean) {
            FingerPrintExBean fpV2 = (FingerPrintExBean) bean;
            // Because bean is typed ModuleBean, this call resolves to the inherited protected
            // checkActionModule, not the private logging overload; both test the same id.
            boolean checkV1 = checkActionModule(bean);
            if (checkV1) {
                if (fpV2.context == null)
                    fpV2.context = QyContext.sAppContext;
                // A null callback is passed, so action 106 produces no reply.
                sendDataToModule(fpV2, null);
            }
        } else
            super.sendDataToModule(bean);
    }

    private static class SingletonHolder {
        static FingerPrintModule instance = new FingerPrintModule();

        private SingletonHolder() {
        }
    }
}
