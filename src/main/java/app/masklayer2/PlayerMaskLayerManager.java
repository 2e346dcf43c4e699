/*
 * Drives which mask layer is visible for one video view. Controllers come from a MaskLayerCache,
 * and the one fetched last becomes currentPresenter, which receives state, size and message calls.
 * A LinkedList of layer types works as a stack with the newest shown type first, and
 * getCurrentType reads its head. A mode flag set by setLayerEnabled switches showing and hiding
 * between show/hide and showView/hideView.
 */
package app.masklayer2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerMaskLayerManager implements MaskLayerManager {


    private Context context;
    private QYVideoView videoView;
    /**
     * Set by the latest initMaskLayer or showMaskLayer call, and kept even when that call hid the
     * layer.
     */
    private MaskLayerController currentPresenter;
    /**
     * True after setLayerEnabled(true). It selects showView/hideView and onVideoReady instead of
     * show/hide and onLayoutReady.
     */
    private boolean isPipMode;
    private QYPlayerMaskLayerConfig maskLayerConfig;
    private MaskLayerCache layerCache;
    /**
     * Shown layer types, newest first. A type can appear more than once because pushLayerToStack
     * does not check for it.
     */
    private LinkedList<Integer> layerStack;

    public PlayerMaskLayerManager(Context context, QYVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        layerCache = new MaskLayerCache(videoView);
        layerStack = new LinkedList<>();
    }

    @Override
    public int getCurrentType() {
        // 0 stands for an empty stack.
        if (layerStack != null && layerStack.size() > 0) {
            return layerStack.getFirst();
        }
        return 0;
    }

    @Override
    public LinkedList<Integer> getCustomLayerIds() {
        return layerStack;
    }

    /**
     * layerType is ignored; the view always goes to custom index 1 in the cache.
     */
    @Override
    public void addCustomViewOnMaskLayer(@Deprecated int layerType, View view, RelativeLayout.LayoutParams params) {
        if (layerCache != null) {
            layerCache.addCustomView(view, params);
        }
    }

    /**
     * True only sets the mode flag; false clears it and refreshes the current view.
     */
    @Override
    public void setLayerEnabled(boolean isEnable) {
        if (isEnable) {
            isPipMode = true;
            return;
        }
        isPipMode = false;
        if (currentPresenter != null) {
            currentPresenter.refreshView();
        }
    }


    @Override
    public void onScreenSizeChanged(int width, int height) {
        if (currentPresenter != null) {
            currentPresenter.onScreenSizeChanged(width, height);
        }
    }

    @Override
    public void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig) {
        // Stored for layers built later; only a current controller that is a MaskLayerWrapper
        // receives it at once.
        this.maskLayerConfig = maskLayerConfig;
        if (currentPresenter != null && currentPresenter instanceof MaskLayerWrapper) {
            ((MaskLayerWrapper) currentPresenter).setConfig(maskLayerConfig);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean isFullScreen, int playerState) {
        if (currentPresenter != null) {
            currentPresenter.onPlayerStateChanged(isFullScreen, playerState);
        }
    }


    /**
     * Hides the cached layers outside the exempt set and drops them from the stack; the exempt
     * types stay visible and stacked.
     */
    @Override
    public void clearCustomViews() {
        if (layerCache != null) {
            layerCache.hideLayersExcept(layerStack);
        }
    }

    @Override
    public void addCustomViewAt(int index, @Deprecated int layerType, View view, RelativeLayout.LayoutParams params) {
        if (layerCache != null) {
            layerCache.addCustomViewAt(index, view, params);
        }
    }

    @Override
    public void initMaskLayer(int LAYER_TYPE, ViewGroup container, boolean isShow, MaskLayerListener interactListener, MaskLayerHost host, boolean addCustomViews) {

        // The controller becomes current and gets the listener before any stack change. A null
        // controller leaves currentPresenter null and ends the call.
        MaskLayerController controller = layerCache.getOrCreateLayer(LAYER_TYPE, container, host, maskLayerConfig, addCustomViews);
        currentPresenter = controller;
        if (currentPresenter == null) {
            DebugLog.d("PlayerMaskLayerManager", " showPlayerMaskLayer mMaskLayerPresenter = null");
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayerMaskLayerManager", " showPlayerMaskLayer layerType = ", LAYER_TYPE, ", isPipMode = ", isPipMode, ", isShow = ", isShow);
        }
        currentPresenter.setInteractListener(interactListener);
        // An error layer first hides every cached layer and empties the stack, so it ends up alone
        // on the stack.
        if (LAYER_TYPE == 23) {
            layerCache.hideAllLayers();
            layerStack.clear();
        }
        // Type 22 is pushed only when it is not already on top. A repeated show re-shows it, or
        // calls onVideoReady in the flag mode, without a duplicate entry. The early return keeps
        // the generic push below from running.
        if (LAYER_TYPE == 22) {
            if (isShow) {
                if (layerStack.size() <= 0 || layerStack.getFirst() != 22) {
                    layerStack.addFirst(LAYER_TYPE);
                    if (isPipMode) {
                        currentPresenter.showView();
                    } else {
                        currentPresenter.show();
                    }
                } else {
                    if (isPipMode) {
                        currentPresenter.onVideoReady();
                    } else {
                        currentPresenter.show();
                    }
                }
            } else {
                removeLayerFromStack(LAYER_TYPE);
            }
            return;
        }
        // Other types are pushed even if already present, and each hide removes one entry: a type
        // shown twice and hidden once stays in the stack.
        if (isShow) {
            pushLayerToStack(LAYER_TYPE);
        } else {
            removeLayerFromStack(LAYER_TYPE);
        }
    }


    /**
     * Uses the simple-layer path, which gives null when container or params is missing. The stack
     * changes match pushLayerToStack and removeLayerFromStack.
     */
    @Override
    public void showMaskLayer(int layerType, boolean isShow, ViewGroup container, RelativeLayout params) {
        currentPresenter = layerCache.createSimpleLayer(layerType, container, params, maskLayerConfig);
        if (currentPresenter == null) {
            return;
        }
        if (isShow) {
            layerStack.addFirst(layerType);
            if (isPipMode) {
                currentPresenter.showView();
                currentPresenter.onVideoReady();
            } else {
                currentPresenter.show();
                currentPresenter.onLayoutReady();
            }
        } else {
            layerStack.removeFirstOccurrence(layerType);
            if (isPipMode) {
                currentPresenter.hideView();
            } else {
                currentPresenter.hide();
            }
        }
    }

    /**
     * Requires a non-null currentPresenter, which both callers check first.
     */
    private void pushLayerToStack(int LAYER_TYPE) {
        layerStack.addFirst(LAYER_TYPE);
        if (isPipMode) {
            currentPresenter.showView();
            currentPresenter.onVideoReady();
        } else {
            currentPresenter.show();
            currentPresenter.onLayoutReady();
        }
    }

    private void removeLayerFromStack(int layerType) {
        layerStack.removeFirstOccurrence(layerType);
        if (isPipMode) {
            currentPresenter.hideView();
        } else {
            currentPresenter.hide();
        }
    }

    @Override
    public void updateLayout(boolean isFullScreen, int ORIENTATION_PROTRAIT, int ORIENTATION_LANDSCAPE) {
        layerCache.onScreenChanged(isFullScreen, ORIENTATION_PROTRAIT, ORIENTATION_LANDSCAPE);
    }


    @Override
    public boolean isLayerShowing() {
        if (currentPresenter != null) {
            return currentPresenter.isShowing();
        }
        return false;
    }


    @Override
    public void onMessage(int what, int extra, String message) {
        // Forwards only when the top stack type equals what; the message then goes to
        // currentPresenter.
        if (layerStack.size() > 0 && layerStack.getFirst() == what && currentPresenter != null) {
            currentPresenter.onInfo(extra, message);
        }
    }

    /**
     * Only empties the stack; no view is hidden.
     */
    @Override
    public void hideMaskLayer() {
        if (layerStack != null) {
            layerStack.clear();
        }
    }

    @Override
    public void setLayerType(int LAYER_TYPE) {
        // Acts only when type 22 is on top of the stack.
        if (LAYER_TYPE == 22 && layerStack.size() > 0 && layerStack.getFirst() == 22) {
            if (currentPresenter != null) {
                currentPresenter.onLayoutReady();
            }
        }
    }

    @Override
    public void release() {
        // Clears the stack first, then releases every cached controller and the container's views.
        layerStack.clear();
        layerCache.release();
    }

    /**
     * Removes one stack entry and hides the cached controller for that type, whether or not it is
     * current.
     */
    @Override
    public void setCustomViewVisibility(int LAYER_TYPE) {
        layerStack.removeFirstOccurrence(LAYER_TYPE);
        MaskLayerController layerPresenter = layerCache.getLayer(LAYER_TYPE);
        if (layerPresenter != null) {
            layerPresenter.hide();
        }
    }
}
