package org.velreren.card.v3.page.helper;

import android.app.Activity;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;

/**
 * 视频管理工厂类接口
 */
public  interface ICardVideoFactory extends org.velreren.basecard.common.video.player.abs.ICardVideoFactory{
    /**
     * 创建视频管理器
     */
    @Override
    ICardVideoManager newCardVideoManager(Activity activity);
}
