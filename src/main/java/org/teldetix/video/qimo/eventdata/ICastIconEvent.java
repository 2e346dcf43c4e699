package org.teldetix.video.qimo.eventdata;

import androidx.annotation.Keep;

/**
 * 投屏图标点击相关接口
 */
@Keep
public interface ICastIconEvent {
    /**
     * @return 调用方包名
     */
    String getCallerPackageName();

    /**
     * 查询当前投屏图标状态
     */
    int ACTION_ID_REQUEST_ICON_STATE = 101;

    /**
     * DLNA通知被点击
     */
    int ACTION_ID_ICON_CLICKED = 102;
}
