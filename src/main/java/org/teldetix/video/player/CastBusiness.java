/*
 * Abstract casting back-end. Callers inject a QimoService and a source type, and each subclass
 * maps the declared playback operations onto that service, reporting through an
 * IQimoResultListener. DlnaCastBusiness and QimoCastBusiness ignore calls while service is null,
 * so setService must come first.
 */
package org.teldetix.video.player;

import com.velreren.plugin.qimo.QimoService;

import hessian.Qimo;

import org.teldetix.video.qimo.listener.IQimoResultListener;

public abstract class CastBusiness {

    QimoService service;

    /**
     * DlnaCastBusiness passes this to the pingback it sends when a push has no stream URL.
     */
    int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setService(QimoService service) {
        this.service = service;
    }

    /**
     * 开始投屏
     */
    abstract void castPush(Qimo qimo, IQimoResultListener callback);

    abstract void castStop(IQimoResultListener callback);

    abstract void castPause(IQimoResultListener callback);

    /**
     * 恢复播放
     */
    abstract void castPlay(IQimoResultListener callback);

    abstract void castSeek(int mSeekTime, IQimoResultListener callback);

    abstract void castSetVolume(int volume, boolean isUpdateMute, IQimoResultListener callback);

    abstract void castGetPlayState(IQimoResultListener callback);

    abstract void castGetPosition(IQimoResultListener callback);
}
