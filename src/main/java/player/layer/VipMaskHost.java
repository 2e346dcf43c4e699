/*
 * Gives a VIP mask layer its video view, current BuyInfo, a way to attach views, and a shown
 * notification.
 */
package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.velreren.android.corejar.model.BuyInfo;

public interface VipMaskHost {
    BuyInfo getBuyInfo();

    void attachView(View view, RelativeLayout.LayoutParams layoutParams);

    QYVideoView getVideoView();

    void onViewShown();
}
