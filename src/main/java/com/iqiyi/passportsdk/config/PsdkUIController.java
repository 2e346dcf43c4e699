package com.iqiyi.passportsdk.config;

import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.psdk.base.PB;

/**
 * The colours of the passport's pages: the host's look when it gave one, else the passport's
 * own (grey text, green highlights).
 */
public class PsdkUIController {
    private static final PsdkUIController INSTANCE = new PsdkUIController();

    public static PsdkUIController getInstance() {
        return INSTANCE;
    }

    public PsdkUIBean getUIBean() {
        PsdkUIBean bean = new PsdkUIBean();
        IUIConfig config = PB.uiconfig();
        if (config != null) {
            bean.dialogLeftBtnColor = config.getTextColorLevel1();
            bean.dialogRightBtnColor = config.getTextColorPrimary();
            bean.highLightTextcolor = config.getTextColorPrimary();
            bean.loadingCircleColor = String.format("#%06x", config.getLoadingCircleColor() & 0xffffff);
        } else {
            bean.dialogLeftBtnColor = "#333333";
            bean.dialogRightBtnColor = "#0bbe06";
            bean.highLightTextcolor = "#0bbe06";
            bean.loadingCircleColor = "#0bbe06";
        }
        return bean;
    }
}
