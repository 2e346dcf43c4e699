/*
 * Creates and caches player overlay layers in a SparseArray keyed by layer type. createLayer first
 * returns a cached layer and reattaches it to the given container. Otherwise it builds a purchase
 * layer or a play-error layer depending on the requested type and the buy info given at
 * construction. hideAll walks the cache to hide what was created, so only layers stored here are
 * affected.
 */
package playerlayer;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import app.purchase.PurchaseActionHandler;
import app.purchase.VipPurchaseView;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.baseline.BaselineVPlayer;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

import playerror.PlayErrorData;
import playerror.PlayErrorLayer;

public class LayerFactory {
    private ViewGroup container;

    private Activity activity;
    private String videoId;
    private BuyInfo buyInfo;

    private SparseArray<Layer> layers = new SparseArray<>();
    /**
     * The activity, video id and buy info are fixed for the factory's life and feed every layer it
     * builds.
     */
    public LayerFactory(Activity activity, String videoId, BuyInfo buyInfo) {
        this.activity = activity;
        this.videoId = videoId;
        this.buyInfo = buyInfo;
    }

    /**
     * Returns null for a null container, for types other than 102 and 117, or when their
     * conditions fail; the container is remembered from each call that passes the null check.
     */
    public Layer createLayer(int type, ViewGroup container, BaseVPlayer player) {
        if (container == null) {
            return null;
        }
        this.container = container;

        Layer layer = layers.get(type);
        if (layer != null) {
            layer.attachTo(this.container);
            return layer;
        }
        switch (type) {
            // Purchase layer, cached under its buy type
            case 102:
                // Only buy type 2 gets a purchase layer; buy types 3 and 6 fall through to a null
                // result.
                if (resolveBuyType() != 2) {
                    break;
                }
                // Stored under key 2 rather than 102, so a later request for 102 misses the early
                // cache lookup but reaches here and returns the same handler.
                if (layers.get(2) == null) {
                    VipPurchaseView view = new VipPurchaseView(container, videoId);
                    PurchaseActionHandler handler = new PurchaseActionHandler(activity, view, buyInfo, videoId, player);
                    layers.put(2, handler);
                }
                return layers.get(2);
            // Play error layer
            case 117:
                if (layers.get(117) != null) {
                    break;
                }
                // A play-error layer needs a BaselineVPlayer with play data; otherwise null is
                // returned and nothing is cached, so a later call can try again.
                if (player instanceof BaselineVPlayer) {
                    BaselineVPlayer baselinePlayer = (BaselineVPlayer) player;
                    if (player.getPlayData() != null) {
                        String videoId = baselinePlayer.getPlayData().getTvId();
                        // Stays empty when the player has no current error.
                        String errorCode = "";
                        if (baselinePlayer.getCurrentPlayError() != null) {
                            errorCode = baselinePlayer.getCurrentPlayError().getDesc();
                        }
                        PlayErrorData errorData = new PlayErrorData(container, videoId, errorCode);
                        PlayErrorLayer playErrorLayer = new PlayErrorLayer(errorData);
                        layers.put(117, playErrorLayer);
                        return playErrorLayer;
                    }
                }
                break;
        }
        return layer;
    }

    /**
     * Maps buy info to a buy type: null info gives 2, content category 3 gives 3, category 2 with
     * buy data of type 2 gives 6, and everything else, e.g. category 2 without such data, stays 2.
     */
    private int resolveBuyType() {
        int buyType = 2;
        if (buyInfo == null) {
            buyType = 2;
        } else if (buyInfo != null) {
            int contentCategory = buyInfo.contentCategory;
            if (contentCategory == 3) {
                buyType = 3;
            } else if (contentCategory == 2) {
                BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
                if (buyData != null && buyData.type == 2) {
                    buyType = 6;
                }
            }
        }
        return buyType;
    }

    /**
     * Hides each cached layer except one stored under key 101; layers never created are untouched.
     */
    public void hideAll() {
        for (int i = 0; i < layers.size(); i++) {
            int key = layers.keyAt(i);
            if (key != 101) {
                Layer layer = layers.valueAt(i);
                if (layer != null) {
                    layer.hide();
                }
            }
        }
    }
}
