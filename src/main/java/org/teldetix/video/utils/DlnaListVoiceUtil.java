/*
 * Registers this component and its voice commands with the voice module by sending AIVoiceExBean
 * requests through the ICommunication from ModuleManager. All methods share the static
 * mInstanceID. The bind methods fetch it through getInstanceID when it is 0, the unbind methods
 * reuse it as is, and unBindInstance resets it to 0. Commands should therefore be unbound before
 * unBindInstance, because afterwards they would be sent with ID 0.
 */
package org.teldetix.video.utils;

import android.os.Bundle;

import com.velreren.aivoice.module.exbean.AIVoiceExBean;

import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Dlna 语音助手
 *
 */
public class DlnaListVoiceUtil {
    /**
     * Cached instance ID. 0 means it has not been fetched yet, and it stays 0 if the module
     * returns null.
     */
    public static long mInstanceID = 0;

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
        // Lazy fetch: the first bind call queries the module and later calls reuse the cached ID.
        if (0 == mInstanceID) {
            mInstanceID = getInstanceID();
        }
        aiVoiceExBean.instanceID = mInstanceID;
        Bundle bundle = new Bundle();
        bundle.putString("command", commnad);
        aiVoiceExBean.bundle = bundle;
        iCommunication.sendDataToModule(aiVoiceExBean);
    }

    /**
     * 绑定
     */
    public static void bindInstance() {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(218);
        if (0 == mInstanceID) {
            mInstanceID = getInstanceID();
        }
        aiVoiceExBean.instanceID = mInstanceID;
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
        // A null reply leaves the cached value untouched, so the method then returns the previous
        // ID, or 0.
        Long id = (Long) iCommunication.getDataFromModule(aiVoiceExBean);
        if (id != null) {
            mInstanceID = id;
        }
        return mInstanceID;
    }

    /**
     * 移除语音action和语音关键字
     *
     * @param commnad 关键字
     */
    public static void unBindCommandByAction(String commnad) {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(221);
        // Nothing is fetched here; the cached ID is sent as it stands.
        aiVoiceExBean.instanceID = mInstanceID;
        Bundle bundle = new Bundle();
        bundle.putString("command", commnad);
        aiVoiceExBean.bundle = bundle;
        iCommunication.sendDataToModule(aiVoiceExBean);
    }

    /**
     * 移除
     */
    public static void unBindInstance() {
        ICommunication iCommunication = ModuleManager.getInstance().getAIVoiceModule();
        AIVoiceExBean aiVoiceExBean = AIVoiceExBean.obtain(219);
        aiVoiceExBean.instanceID = mInstanceID;
        iCommunication.sendDataToModule(aiVoiceExBean);
        // Cleared after sending so that the next bind call fetches a fresh ID.
        mInstanceID = 0;
    }

}
