/*
 * Creates mask-layer components on demand and caches one instance per component type in a
 * SparseArray, so repeated requests for a type return the same object with its state, such as
 * EvdeRexComponent's cooldown flags. Each component captures the context, controller and listener
 * when it is created. setListener must therefore be called before a type is first requested,
 * because a later call does not reach components already cached. Type 6 and types with no case
 * yield null and cache nothing.
 */
package app.mask;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import app.masklayer2.MaskLayerListener;
import player.core.PlayerModel;

/**
 * MaskLayer 组件管理器
 */
public class MaskLayerManager {

    private Context context;

    private PlayerModel playerController;

    /**
     * Null until setListener is called; components created while it is null keep a null listener
     * and skip their click reports.
     */
    private IMaskLayerComponentListener listener;

    /**
     * 组件保存容器
     */
    private SparseArray<MaskLayerListener> components;

    public MaskLayerManager(Context context, PlayerModel playerController) {
        this.context = context;
        this.playerController = playerController;
        components = new SparseArray<>();
    }

    public void setListener(IMaskLayerComponentListener listener) {
        this.listener = listener;
    }

    /**
     * 获取可用的组件，不存在时创建并缓存
     */
    public MaskLayerListener getComponent(int componentType) {
        // A cache hit returns at once. Example: the first getComponent(25) builds and stores an
        // AudioModeComponent, and the second call returns that same object here.
        MaskLayerListener layerListener = components.get(componentType);
        if (layerListener != null) {
            return layerListener;
        }
        switch (componentType) {
            // Type 3 maps to PurchaseComponent, which reports its clicks under id 8.
            case 3:
                if (components.get(3) == null) {
                    layerListener = new PurchaseComponent(context, playerController, listener);
                    components.put(3, layerListener);
                }
                break;

            // Type 6 has no component. It returns null, and because nothing is stored, every later
            // call runs this case again.
            case 6:
                break;

            case 7:
                // Type 7 is NoInteractComponent, which reports clicks under id 21, the same id
                // that type 21's NoInteractAltComponent reports.
                if (components.get(7) == null) {
                    layerListener = new NoInteractComponent(context, playerController, listener);
                    components.put(7, layerListener);
                }
                break;

            case 8:
                if (components.get(8) == null) {
                    layerListener = new VipMaskComponent(context, playerController, listener);
                    components.put(8, layerListener);
                }
                break;

            case 9:
                if (components.get(9) == null) {
                    layerListener = new PlayDataComponent(context, playerController, listener);
                    components.put(9, layerListener);
                }
                break;

            // Types 11 and 36 each get their own StatisticsComponent instance rather than sharing
            // one.
            case 11:
                if (components.get(11) == null) {
                    layerListener = new StatisticsComponent(context, playerController, listener);
                    components.put(11, layerListener);
                }
                break;

            case 14:
                if (components.get(14) == null) {
                    layerListener = new ClickForwardComponent(context, playerController, listener);
                    components.put(14, layerListener);
                }
                break;

            // Type 15 is EvdeRexComponent; caching keeps its purchase and subscribe cooldowns
            // across requests.
            case 15:
                if (components.get(15) == null) {
                    layerListener = new EvdeRexComponent(context, playerController, listener);
                    components.put(15, layerListener);
                }
                break;

            case 18:
                if (components.get(18) == null) {
                    layerListener = new MobileNetworkTipLayer(context, playerController, listener);
                    components.put(18, layerListener);
                }
                break;

            case 20:
                if (components.get(20) == null) {
                    layerListener = new InteractMaskComponent(context, playerController, listener);
                    components.put(20, layerListener);
                }
                break;

            case 21:
                if (components.get(21) == null) {
                    layerListener = new NoInteractAltComponent(context, playerController, listener);
                    components.put(21, layerListener);
                }
                break;

            case 22:
                if (components.get(22) == null) {
                    layerListener = new VipUnlockComponent(context, playerController, listener);
                    components.put(22, layerListener);
                }
                break;

            case 23:
                if (components.get(23) == null) {
                    layerListener = new BuyMaskComponent(context, playerController, listener);
                    components.put(23, layerListener);
                }
                break;

            case 25:
                if (components.get(25) == null) {
                    layerListener = new AudioModeComponent(context, playerController, listener);
                    components.put(25, layerListener);
                }
                break;

            case 26:
                if (components.get(26) == null) {
                    layerListener = new VideoModeComponent(context, playerController, listener);
                    components.put(26, layerListener);
                }
                break;

            case 27:
                if (components.get(27) == null) {
                    layerListener = new ExtraMaskLayer(context, playerController, listener);
                    components.put(27, layerListener);
                }
                break;

            case 28:
                if (components.get(28) == null) {
                    layerListener = new UnlockContentComponent(context, playerController, listener);
                    components.put(28, layerListener);
                }
                break;

            // Types 28 and 29 build separate UnlockContentComponent instances with the same
            // arguments.
            case 29:
                if (components.get(29) == null) {
                    layerListener = new UnlockContentComponent(context, playerController, listener);
                    components.put(29, layerListener);
                }
                break;

            case 36:
                if (components.get(36) == null) {
                    layerListener = new StatisticsComponent(context, playerController, listener);
                    components.put(36, layerListener);
                }
                break;

            case 37:
                if (components.get(37) == null) {
                    layerListener = new OverlayMaskComponent(context, playerController, listener);
                    components.put(37, layerListener);
                }
                break;

            // Unknown types fall through and return null without caching.
            default:
                break;
        }

        // Holds the new component, or null when the type is 6 or has no case.
        return layerListener;

    }


}
