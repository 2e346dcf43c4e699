/*
 * Requests an emotion by name from the PaoPao module with request code 2037, passing the app
 * context and a Bundle that holds the name. The result comes back through the Callback placed in
 * obj1, whose onSuccess hands the string to callBack with a null first argument. When callBack is
 * null, the result is dropped.
 */
package org.velreren.android.card.v3.bizadapter;

import android.os.Bundle;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.IEmotionUtil;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class EmotionUtil implements IEmotionUtil {
    public void getEmotion(String name, IQueryCallBack<String> callBack) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        PaoPaoExBean exBean = new PaoPaoExBean(2037);
        exBean.mContext = CardContext.getContext();
        exBean.mExtras = bundle;
        exBean.obj1 = new Callback<String>() {
            public void onSuccess(String res) {
                if (callBack != null) {
                    callBack.onResult(null, res);
                }
            }
        };
        ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(exBean);
    }
}
