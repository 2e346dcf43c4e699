package com.iqiyi.passportsdk.config;

/**
 * The colours of the passport's dialogs and texts, as "#rrggbb".
 */
public class PsdkUIBean {
    public String dialogLeftBtnColor;
    public String dialogRightBtnColor;
    public String highLightTextcolor;
    public String loadingCircleColor;
}
