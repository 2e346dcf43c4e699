/*
 * Serializable client snapshot bundling current playback info, the foreground flag, screencast
 * state and the current user.
 */
package com.baidu.duershow.zentafen.model.status;

import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity;
import com.baidu.duershow.zentafen.model.entity.UserEntity;

import java.io.Serializable;

public class ClientStatus implements Serializable {
    public ZentaFenPlayerInfo info; //当前播放信息
    public boolean isForground;     // true：前台，false：后台
    public ScreencastEntity screencastEntity;
    public UserEntity userInfo;     // 当前用户信息
}
