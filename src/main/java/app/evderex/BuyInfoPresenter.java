/*
 * Shows the current purchase state as a tip on a MaskTipLayer. When the layout is ready,
 * getBuyInfo walks from the video view to its content-buy object and then to the biz controller to
 * fetch a BuyInfo. The presenter then passes the network error, the code, or the literal "NULL" to
 * showTip.
 */
package app.evderex;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import contentbuy.BizController;
import contentbuy.ContentBuy;
import app.masklayer.PlayErrorPanel;
import app.masklayer2.AbsPlayerMaskLayer;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyInfoPresenter extends PlayErrorPanel {
    /**
     * Kept here so getBuyInfo can reach the video view directly; when it is null, getBuyInfo
     * returns null.
     */
    private QYVideoView videoView2;
    private MaskTipLayer maskLayer;

    public BuyInfoPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        super(layer, videoView);
        this.videoView2 = videoView;
        // Only a MaskTipLayer can show tips; with any other layer maskLayer stays null and
        // onLayoutReady returns at once.
        if (layer instanceof MaskTipLayer) {
            maskLayer = (MaskTipLayer) layer;
        }
    }

    @Override
    public void onLayoutReady() {
        if (maskLayer == null) {
            return;
        }
        BuyInfo buyInfo = getBuyInfo();
        if (buyInfo != null) {
            // A non-empty network error takes precedence; the code is shown only when networkError
            // is null or empty.
            if (!TextUtils.isEmpty(buyInfo.networkError)) {
                maskLayer.showTip(buyInfo.networkError);
            } else {
                maskLayer.showTip(buyInfo.code);
            }
        } else {
            maskLayer.showTip("NULL");
        }
    }

    public BuyInfo getBuyInfo() {
        if (videoView2 != null) {
            ContentBuy contentBuy = videoView2.getContentBuy();
            BizController bizController = null;
            if (contentBuy != null) {
                bizController = (BizController) contentBuy.getBizController();
            }
            if (bizController != null) {
                return (BuyInfo) bizController.getBuyInfo();
            }
        }
        return null;
    }
}
