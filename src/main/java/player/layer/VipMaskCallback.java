package player.layer;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * 播放器交互层回调接口
 */
public interface VipMaskCallback {
    /**
     * The host's screen type. AbsPlayerVipMaskLayer returns 0 when it has no host.
     */
    int getInteractType();

    /**
     * @param view   需要添加的view
     * @param params 布局参数
     */
    void attachView(View view, RelativeLayout.LayoutParams params);

    /**
     * 交互层第一次显示
     */
    void onFirstShow();

    /**
     * @param buyInfo BuyInfo
     */
    void onBuyInfoUpdated(BuyInfo buyInfo);
}
