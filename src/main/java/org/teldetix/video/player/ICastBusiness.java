package org.teldetix.video.player;

import com.velreren.plugin.qimo.QimoService;

import hessian.Qimo;

import org.teldetix.video.qimo.listener.IQimoResultListener;

/*
 * 投屏业务层接口
 */
public abstract class ICastBusiness {
    // 一个播放器实例的唯一标示
    int hashCode;
    // 投屏服务
    QimoService qimoService;

    // 投屏seek
    // newPosition 跳转的位置，单位为毫秒
    // listener 跳转结果回调
    abstract void seek(int newPosition, IQimoResultListener listener);

    // 调整音量
    // currentVolume 当前音量
    // isAdding true为增加音量，false为减小音量
    // listener 结果回调
    abstract void setVolume(int currentVolume, boolean isAdding, IQimoResultListener listener);

    // 暂停播放
    // listener 结果回调
    abstract void pause(IQimoResultListener listener);

    // 关闭投屏
    // listener 结果回调
    abstract void stop(IQimoResultListener listener);

    // 查询tv当前状态，是否在播放
    // listener 结果回调
    abstract void castGetPlayState(IQimoResultListener listener);

    // 查询tv的播放位置
    // listener 结果回调
    abstract void castGetPosition(IQimoResultListener listener);

    // 开始播放或的切换
    // listener 结果回调
    abstract void castPlay(IQimoResultListener listener);

    // 推送视频到tv
    // qimo 视频信息
    // listener 结果回调
    abstract void castPush(Qimo qimo, IQimoResultListener listener);

    /**
     * This field is not Object.hashCode(). It holds the id of the player instance that the cast
     * commands belong to, and it is stored as given.
     */
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * Until this is set, every QimoCastBusiness command does nothing, because each one checks
     * qimoService for null first.
     */
    public void setQimoService(QimoService qimoService) {
        this.qimoService = qimoService;
    }
}
