/*
 * Generic base for tip view holders. The constructor stores the item view and calls findViews
 * right away, before the subclass's own field initializers and constructor body run, so findViews
 * must not rely on them. bind and unbind take an item of type B, while bindCallback and onRecycle
 * do nothing unless overridden.
 */
package holder;

import android.view.View;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

import player.info.PlayerInfo2;

import vip.VipTipInfo;

public abstract class BaseHolder<B> {
    protected View itemView;

    public BaseHolder(View view) {
        this.itemView = view;
        findViews(view);
    }

    public void onRecycle() {}

    protected abstract void findViews(View view);

    public void bindCallback(Callback2 callback) {}

    public abstract void bind(B playerInfo);

    public abstract void unbind(B playerInfo);

    /**
     * Actions a holder can trigger; the holders in this package only call onClose.
     */
    public interface Callback2 {
        void onStart();

        void onStop();

        void onNext();

        void onSelect(PlayerInfo2 info);

        void requestData(IPlayerRequestCallBack<VipTipInfo> callBack);

        void onRetry();

        void onClose();

        void onShow();
    }
}
