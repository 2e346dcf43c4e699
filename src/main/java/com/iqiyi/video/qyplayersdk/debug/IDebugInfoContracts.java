package com.iqiyi.video.qyplayersdk.debug;

import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.IPresenter;

/**
 * View and presenter of the player debug info panel.
 */
public interface IDebugInfoContracts {
    interface IView<T> {
        void show(T message);
        void hide();
        void release();
        void setPresenter(IPresenter presenter);
    }
    interface IPresenter {
    }
}
