/*
 * Does the same voice-module registration as the list variant, but a static isBinding guard lets
 * bindInstance send its request only once until unBindInstance clears the flag. Only bindInstance
 * fetches the instance ID. bindCommandByAction and both unbind methods send whatever instanceID
 * currently holds, so bindInstance must run first or commands go out with ID 0. unBindInstance
 * leaves instanceID unchanged.
 */
package org.teldetix.video.utils;

import android.os.Bundle;

import com.velreren.aivoice.module.exbean.AIVoiceExBean;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Dlna 语音助手
 *
 */
public class DlnaVoiceUtil {
    public static final String TAG = "VoiceUtil";

    /**
     * True from the first bindInstance call until unBindInstance.
     */
    public static boolean isBinding = false;
    /**
     * Last ID obtained by getInstanceID; 0 until the module returns one.
     */
    public static long instanceID = 0;


    /**
     * 绑定语音action和语音关键字
     *
     * @param commnad 关键字
     * @param action  语音action
     */
    public static void bindCommandByAction(String commnad, IAIVoiceAction action) {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(220);
        aiVoiceExBean.functionExecute = action;
        // Uses the stored ID without querying the module, unlike the list variant.
        aiVoiceExBean.instanceID = instanceID;
        Bundle bundle = new Bundle();
        bundle.putString("command", commnad);
        aiVoiceExBean.bundle = bundle;
        iCommunication.sendDataToModule(aiVoiceExBean);
    }

    /**
     * 绑定
     */
    public static void bindInstance() {
        // A second bind before unBindInstance is logged and ignored.
        if(isBinding){
            DebugLog.e(TAG, "dlna is bind return!");
            return;
        }
        // The flag is set before the ID is queried and the request is sent.
        isBinding = true;
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(218);
        // Refreshes instanceID from the module; a null reply keeps the old value.
        aiVoiceExBean.instanceID = getInstanceID();
        iCommunication.sendDataToModule(aiVoiceExBean);
    }

    /**
     * 获取实例化id
     *
     * @return 实例化id
     */
    public static long getInstanceID() {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(222);
        Long id = (Long) iCommunication.getDataFromModule(aiVoiceExBean);
        if (id != null) {
            instanceID = id;
        }
        aiVoiceExBean.instanceID = instanceID;
        return instanceID;
    }

    /**
     * 移除语音action和语音关键字
     *
     * @param commnad 关键字
     */
    public static void unBindCommandByAction(String commnad) {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(221);
        aiVoiceExBean.instanceID = instanceID;
        Bundle bundle = new Bundle();
        bundle.putString("command", commnad);
        aiVoiceExBean.bundle = bundle;
        iCommunication.sendDataToModule(aiVoiceExBean);
    }

    /**
     * 移除
     */
    public static void unBindInstance() {
        // Cleared first so that bindInstance can run again.
        isBinding = false;
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(219);
        aiVoiceExBean.instanceID = instanceID;
        iCommunication.sendDataToModule(aiVoiceExBean);
    }
}
