package com.baidu.duershow.zentafen.manager.delegate;

import com.baidu.duershow.zentafen.model.entity.UserEntity;

/**
 * 宿主提供给瀑布流的方法
 *
 */

public interface IVodBotClientContextDelegate {

    /**
     * 获取用户信息
     */
    UserEntity getUserInfo();


}
