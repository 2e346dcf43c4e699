package org.velreren.video.views;

import org.velreren.basecore.widget.bottomtips.LoginBean;

/**
 * 手机云录 更新未登录引导tips接口
 */
public interface IUpdateLoginPopup {
    /**
     * 更新未登录引导tips
     * @param loginBean 未登录引导tips bean
     */
    void update(LoginBean loginBean);
}
