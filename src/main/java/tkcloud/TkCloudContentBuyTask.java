package tkcloud;

import android.content.Context;

import com.velreren.video.speaker.aop.TkCloudGetContentBuyTask;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;

/**
 * Asks the cloud-ticket service how a cloud-ticket content can be bought.
 *
 * <p>Arguments: [0] the official (qipu) id of the content, [1] the channel id (not part of the
 * URL). The URL is the app's signed product-float request.
 */
public class TkCloudContentBuyTask extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String qipuId = args != null && args.length > 0 && args[0] != null ? String.valueOf(args[0]) : "";
        return new TkCloudGetContentBuyTask().getRequestUrl(context, qipuId, "");
    }

    /**
     * Parses the answer ({"code":..,"msg":..,"data":{..}}) into buy info; a data object gives the
     * cloud-ticket buy panel. Text that is not JSON gives a buy info holding only the error.
     */
    public BuyInfo parseBuyInfo(String response) {
        BuyInfo info = new BuyInfo();
        try {
            JSONObject root = new JSONObject(response);
            info.code = root.optString("code");
            info.msg = root.optString("msg");
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                TkCloudBuyData buyData = new TkCloudBuyData();
                buyData.verticalCashierUrl = data.optString("verticalCashierUrl");
                info.mTkCloudBuyData = buyData;
            }
        } catch (Exception e) {
            info.msg = "unreadable cloud ticket buy answer: " + e.getMessage();
        }
        return info;
    }
}
