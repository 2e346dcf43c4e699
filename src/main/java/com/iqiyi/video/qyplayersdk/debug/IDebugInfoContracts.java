package com.iqiyi.video.qyplayersdk.debug;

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
        /** Opens the list of the SDK's debug infos; a presenter without that list ignores it. */
        default void showSdkDebugInfos() {
        }
    }
}
