/*
 * Static helpers that talk to the my-main module through ModuleManager. Each one builds a
 * MyMainExBean with a numeric action code, attaches any arguments, and then either sends the bean
 * or asks the module for data. Boolean arguments travel in a Bundle under fixed keys, which the
 * module must read back.
 */
package mymain.cache;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class MyMainBridge {

    public static String queryMyMainString() {
        MyMainExBean bean = new MyMainExBean(108);

        // The module's reply for action 108 is cast to String, so a reply of any other type throws
        // ClassCastException.
        return (String)ModuleManager.getInstance().getMyMainModule().getDataFromModule(bean);

    }

    /**
     * 通知module设置是否更新我的主界面的数据
     */
    public static void setUpdateMyMain(boolean isUpdateMyMain) {
        MyMainExBean bean = new MyMainExBean(109);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdateMyMain", isUpdateMyMain);

        bean.mBundle = bundle;

        ModuleManager.getInstance().getMyMainModule().sendDataToModule(bean);
    }

    public static void setForceItemDisplay(boolean isForceItemDisplay) {
        MyMainExBean bean = new MyMainExBean(110);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isForceItemDisplay", isForceItemDisplay);

        bean.mBundle = bundle;
        ModuleManager.getInstance().getMyMainModule().sendDataToModule(bean);
    }


    public static void refreshMyMain(Context context) {
        MyMainExBean bean = new MyMainExBean(116);
        bean.mContext = context;

        // The reply is discarded; only the call's effect on the module matters, and the context
        // rides along in the bean.
        ModuleManager.getInstance().getMyMainModule().getDataFromModule(bean);
    }
}
