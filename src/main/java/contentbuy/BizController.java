package contentbuy;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

import app.player2.PlayerError2;
import playback2.VPlayInterceptorBase;
import vip.VipTipInfo;

/** Works out what the user must buy to watch the current video, and reacts to pay walls. */
public interface BizController {

    boolean onErrorCallback(PlayerError error, boolean isErrorV2);

    boolean onErrorV2Callback(PlayerError2 error, boolean isErrorV2);

    void onTrialWatchingEnd();

    void requestBuyInfo(IPlayerRequestCallBack<VipTipInfo> callback);

    /** Requests the buy info again, whatever is cached, and shows the answer. */
    void requestShowVipLayer(PlayerInfo playerInfo);

    /** The buy info of the current video (a BuyInfo), or null before it is known. */
    Object getBuyInfo();

    void clearBuyInfo();

    void setContentBuyInterceptor(VPlayInterceptorBase interceptor);

    void release();

    void setContentBuyListener(IContentBuyListener listener);
}
