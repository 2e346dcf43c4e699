/*
 * Shows a web page panel built from ad transmit data, or from a click event's url and title. The
 * panel is created in the constructor. When it reports being hidden, the listener releases it and
 * sets it to null, so after one hide, later show calls do nothing.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.contracts.IWebViewContracts;
import com.iqiyi.qyplayercardview.portraitv3.view.Listener.PanelEventListener;
import com.iqiyi.qyplayercardview.portraitv3.view.PortraitWebViewADPanle;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.basecard.v3.event.EventData;

public class FeedPortraitHarfWebViewPresenter implements IWebViewContracts.IPresenter {
    private PortraitWebViewADPanle iView;

    public FeedPortraitHarfWebViewPresenter(Activity activity) {
        iView = new PortraitWebViewADPanle(activity, new PanelEventListener() {
            @Override
            public void onHide() {
                // The null check lets a second onHide pass without effect once the view is gone.
                if (iView != null) {
                    iView.release();
                    iView = null;
                }
            }
        });
    }

    @Override
    public void hidePanel() {
        if (iView != null) {
            iView.hide();
        }
    }


    @Override
    public boolean onExternalEvent(int eventType, Object eventParam) {
        return false;
    }

    @Override
    public void release() {
        // Unlike onHide, release keeps the reference, so a later showPanel still reaches the
        // released view.
        if (iView != null) {
            iView.release();
        }
    }

    @Override
    public void showPanel(CupidTransmitData data) {
        if (iView != null) {
            iView.showWebview(data);
        }
    }

    @Override
    public void showPanel(EventData eventData) {
        if (eventData == null || eventData.getData() == null)
            return;
        String url = eventData.getEvent().data.url;
        String title = eventData.getEvent().data.title;
        if (!TextUtils.isEmpty(url) && iView != null) {
            CupidTransmitData cupidTransmitData = new CupidTransmitData();
            // A missing title falls back to the fixed placeholder, while an empty url shows
            // nothing at all.
            cupidTransmitData.setTitle(title == null ? "标题" : title);
            cupidTransmitData.setUrl(url);
            iView.showWebview(cupidTransmitData);
        }
    }
}
