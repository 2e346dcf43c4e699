/*
 * Base for bottom tip holders, each typed by the bean it displays. The constructor stores the
 * content view and immediately calls initViews so subclasses can bind child views; renderWith and
 * updateView then take beans. IEventHandler is the callback set through which holders report user
 * actions such as closing the tip.
 */
package com.iqiyi.videoview.bottomtip.tipholder;

import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public abstract class PlayerBaseTipsHolder<B> {
    protected View mContentView;

    public PlayerBaseTipsHolder(View contentView) {
        mContentView = contentView;
        // Runs before the subclass constructor body and its field initializers, so a subclass
        // field declared with an initializer would be reset after initViews assigned it.
        initViews(contentView);
    }

    protected abstract void initViews(View contentView);

    public abstract void updateView(B bean);

    public abstract void renderWith(B bean);

    public View getContentView() {
        return mContentView;
    }

    /**
     * The default ignores the handler; holders with clickable views override it.
     */
    public void setEventHandler(IEventHandler handler) {}

    public interface IEventHandler {
        void onClickLogin();

        void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> requestCallBack);

        void destroyVideoPlayer();

        void addTipView(IPanelPieceBean.IBottomTipsBean showTipView);

        void onClickBottomClose();
    }

}
