/*
 * Wraps calls from a package, identified by a token, into requests for the qimo plugin module and
 * runs them either synchronously or asynchronously. buildQimoPluginExBean builds each request: it
 * rejects action IDs lacking the 0x2000 bit and stamps the token into the bundle. Before most
 * actions are sent, checkTokenResult asks the same module, through action 9094, to validate the
 * token. Any result other than 1 aborts the call and is reported to the optional token-failure
 * listener. Synchronous calls return the reply's "data" parcelable, while asynchronous calls
 * deliver its "result" parcelable to an IQimoResultListener, falling back to
 * QimoActionBaseResult.NULL.
 */
package org.teldetix.video.qimo;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.listener.ITokenValidateFailedListener;
import org.teldetix.video.qimo.parameterdata.QimoGeneralData;
import org.teldetix.video.qimo.parameterdata.QimoParcelable;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.EmptyCommunication;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class QimoServiceActionProcessor {

    private static final String TAG = "QimoServiceActionProcessor";
    private final String TAG_HOST;
    private final String PACKAGE_TOKEN;
    
    /**
     * Bit every accepted action ID must have set: 0x2005 & 0x2000 is 0x2000 and passes, while
     * 0x1005 & 0x2000 is 0 and is rejected.
     */
    private static final int QIMO_ACTION_MARK = 0x2000;
    
    /**
     * Optional; while null, token failures are only logged.
     */
    private ITokenValidateFailedListener mTokenValidateFailedListener = null;
    
    public QimoServiceActionProcessor(String token)
    {
        PACKAGE_TOKEN = token;
        TAG_HOST = TAG + PACKAGE_TOKEN;
    }
        
    /**
     * Returns null when the action ID lacks the mark bit. Otherwise it returns a bean addressed to
     * the qimo plugin whose bundle always holds the token under "package", and holds the data
     * under "data" only when data is non-null.
     */
    private PluginExBean buildQimoPluginExBean(int actionID, QimoParcelable data)
    {
        if ((actionID & QIMO_ACTION_MARK) != QIMO_ACTION_MARK) {
            DebugLog.w(TAG_HOST, "ActionId is not QimoActionId # ");
            return null;
        }

        PluginExBean resultBean = new PluginExBean(actionID, "com.velreren.plugin.qimo");
        Bundle bundle = resultBean.getBundle();
        // Attaches a new bundle when the bean has none, so the puts below always land on the bean
        // that is returned.
        if (bundle == null) {
            bundle = new Bundle();
            resultBean.setBundle(bundle);
        }
        
        bundle.putString("package", PACKAGE_TOKEN);
        if (data != null) {
            bundle.putParcelable("data", data);
        }
        
        return resultBean;
    }
    

    /**
     * Queries the module synchronously and returns its "result" integer, where 1 means a valid
     * token. Every local failure returns -1: missing module, empty token, missing factory data,
     * JSON error, empty reply, or missing or wrong-typed reply data.
     */
    private int checkTokenResult(ICommunication<PluginExBean> basePlugin, String token)
    {
        if (basePlugin == null || basePlugin instanceof EmptyCommunication) {
            DebugLog.w(TAG_HOST, "Got Empty basePlugin # ");
            return -1;
        }

        if (TextUtils.isEmpty(token)) {
            DebugLog.w(TAG_HOST, "Got Empty pluginid # ");
            return -1;
        }

        // 9094: 校验token的action
        QimoGeneralData data = NewQimoGeneralDataFactory.getData(9094);
        if (data == null) {
            DebugLog.w(TAG_HOST, "Got Empty QimoGeneralData # ");
            return -1;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("pluginid", token);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        
        String json = jsonParam.toString();
        // The request payload is the JSON text {"pluginid": token}, parsed into the general data
        // object before it is parcelled.
        data.parseData(json);

        PluginExBean paramEx = buildQimoPluginExBean(9094, data);
        PluginExBean resultExBean = basePlugin.getDataFromModule(paramEx);
        if (resultExBean == null) {
            DebugLog.w(TAG_HOST, "Got Empty resultExBean # ");
            return -1;
        }

        Bundle resultBundle = resultExBean.getBundle();
        if (resultBundle == null) {
            DebugLog.w(TAG_HOST, "Got Empty resultExBean Bundle # ");
            return -1;
        }
        
        Parcelable resultData = resultBundle.getParcelable("data");
        if (resultData == null || !(resultData instanceof QimoGeneralData)) {
            DebugLog.w(TAG_HOST, "checkAuthToken  # Got Invalid resultData");
            return -1;
        }

        // A missing "result" key gives -1, which callers treat as a failed check like any value
        // other than 1.
        int checkAuthToken = ((QimoGeneralData) resultData).getInt("result", -1);
        DebugLog.w(TAG_HOST, "checkAuthToken  # ", checkAuthToken);
        return checkAuthToken;
    }

    /**
     * Returns true once the request is handed to the module, and the outcome arrives later through
     * listener. A null listener returns false with nothing sent. Build failures and a missing
     * module call listener with NULL and return false. A failed token check returns false and
     * reports only to the token-failure listener, if one is set.
     */
    public boolean asyncDoQimoAction(final int actionID, QimoParcelable data, final IQimoResultListener listener)
    {
        if (listener == null) {
            DebugLog.w(TAG_HOST, "AsyncDoQimoAction with Null IQimoResultListener # ");
            return false;
        }
        
        PluginExBean paramExBean = buildQimoPluginExBean(actionID, data);
        if (paramExBean == null) {
            DebugLog.w(TAG_HOST, "AsyncCallQimoPlugin with Null paramExBean# ");
            listener.onQimoResult(QimoActionBaseResult.NULL);
            return false;
        }

        ICommunication<PluginExBean> basePlugin = ModuleManager.getInstance().getPluginModule();
        if (basePlugin == null || basePlugin instanceof EmptyCommunication) {
            DebugLog.w(TAG_HOST, "Got Empty basePlugin # ");
            listener.onQimoResult(QimoActionBaseResult.NULL);
            return false;
        }

        //对包token进行验证
        int token = checkTokenResult(basePlugin, PACKAGE_TOKEN);
        // Unlike doQimoAction, this path has no exempt actions: every asynchronous call is
        // token-checked.
        if (1 != token) {
            DebugLog.w(TAG_HOST, "AsyncCallQimoPlugin with Invalid Token # ", actionID);
            if (mTokenValidateFailedListener != null) {
                DebugLog.w(TAG_HOST, "On Token Verification Failed # ");
                mTokenValidateFailedListener.onValidateFailed(actionID, token);
            }
            return false;
        }

        // Each path through this callback calls listener once, with NULL on failure, an empty
        // reply, a missing bundle or an unexpected type.
        basePlugin.sendDataToModule(paramExBean, new Callback<PluginExBean>(){
            
            @Override
            public void onFail(Object error)
            {
                DebugLog.w(TAG_HOST, "Callback<PluginExBean> onFail() # ");
                listener.onQimoResult(QimoActionBaseResult.NULL);
            }

            @Override
            public void onSuccess(PluginExBean resultExBean)
            {
                if (resultExBean == null) {
                    DebugLog.w(TAG_HOST, "Got Empty resultExBean # ");
                    listener.onQimoResult(QimoActionBaseResult.NULL);
                    return;
                }
                
                Bundle bundle = resultExBean.getBundle();
                if (bundle == null) {
                    DebugLog.w(TAG_HOST, "Got Empty resultExBean Bundle # ");
                    listener.onQimoResult(QimoActionBaseResult.NULL);
                    return;
                }
                
                // The asynchronous reply is read from the "result" key, whereas the synchronous
                // path and the token check read "data".
                Parcelable resultData = bundle.getParcelable("result");
                if (resultData instanceof QimoActionBaseResult) {
                    listener.onQimoResult((QimoActionBaseResult) resultData);
                } else {
                    DebugLog.w(TAG_HOST, "Got Data type unknow # ");
                    listener.onQimoResult(QimoActionBaseResult.NULL);
                }
            }
        });
        
        return true;
    }
    
    /**
     * Returns the reply's "data" parcelable, or null on any failure, including an action ID
     * without the mark bit or a rejected token.
     */
    public QimoParcelable doQimoAction(int actionID, QimoParcelable data)
    {
        PluginExBean paramExBean = buildQimoPluginExBean(actionID, data);
        if (paramExBean == null) {
            DebugLog.w(TAG_HOST, "CallQimoPlugin with Null paramExBean # ");
            return null;
        }
        
        ICommunication<PluginExBean> basePlugin = ModuleManager.getInstance().getPluginModule();

        //这几个action不做token校验
        if (actionID != 9109 
                && actionID != 9110 
                && actionID != 9111) {    
            // This check runs before the module null test below. For checked actions, a missing
            // module therefore shows up as token code -1 and reaches the token-failure listener,
            // and only the three exempt actions reach the later test.
            int token = checkTokenResult(basePlugin, PACKAGE_TOKEN);
            if (1 != token) {
                DebugLog.w(TAG_HOST, "CallQimoPlugin with Invalid Token # ", actionID);
                if (mTokenValidateFailedListener != null) {
                    DebugLog.w(TAG_HOST, "On Token Verification Failed # ");
                    mTokenValidateFailedListener.onValidateFailed(actionID, token);
                }
                return null;
            }
        }

        if (basePlugin == null || basePlugin instanceof EmptyCommunication) {
            DebugLog.w(TAG_HOST, "Got Empty basePlugin # ");
            return null;
        }
        
        PluginExBean resultExBean = basePlugin.getDataFromModule(paramExBean);
        if (resultExBean == null) {
            DebugLog.w(TAG_HOST, "Got Empty resultExBean # ");
            return null;
        }
        
        Bundle bundle = resultExBean.getBundle();
        if (bundle == null) {
            DebugLog.w(TAG_HOST, "Got Empty resultExBean Bundle # ");
            return null;
        }
        
        // Any QimoParcelable subtype is returned as is; other types or a missing entry give null.
        Parcelable resultData = bundle.getParcelable("data");
        if (resultData instanceof QimoParcelable) {
            return (QimoParcelable) resultData;
        } else {
            DebugLog.w(TAG_HOST, "Got Data type unknow # ");
            return null;
        }
    }

    /**
     * Replaces any previous listener; passing null stops failure notification.
     */
    public void setTokenValidateFailedListener(ITokenValidateFailedListener listener) {
    	mTokenValidateFailedListener = listener;
    }
}
