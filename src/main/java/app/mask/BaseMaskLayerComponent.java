/*
 * Base for mask-layer components. It holds the listener, player controller, context and hosting
 * Activity that subclasses act on, and gives neutral defaults for the rest of MaskLayerListener so
 * each subclass overrides only what it handles.
 */
package app.mask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import org.velreren.pluginlibrary.utils.ContextUtils;

import app.masklayer2.MaskLayerListener;
import player.core.PlayerModel;

/**
 * 蒙层组件基类
 */
public abstract class BaseMaskLayerComponent implements MaskLayerListener {

    protected IMaskLayerComponentListener listener;

    /**
     * SDK播放器Controller
     */
    protected PlayerModel playerController;

    /**
     * 原始 Context
     */
    protected Context context;

    /**
     * 所在的Activity
     */
    protected Activity activity;

    /**
     * Stores the context unwrapped by ContextUtils, but activity is taken from the argument as
     * passed and stays null when that argument is not an Activity.
     */
    public BaseMaskLayerComponent(Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        this.context = ContextUtils.getOriginalContext(context);
        this.playerController = playerController;
        this.listener = listener;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Sets only context, as passed; a subclass using this constructor must assign listener,
     * playerController and activity itself.
     */
    public BaseMaskLayerComponent(Context context) {
        this.context = context;
    }

    @Override
    public int getInteractType() {
        return -1;
    }

    @Override
    public boolean isCustomVideo() {
        return false;
    }

    @Override
    public void onInteractEvent(int interactType, Bundle param) {

    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    @Override
    public String getTitle2() {
        return "";
    }


    /**
     * Hook that subclasses call for event 1; it does nothing here.
     */
    protected void onClose() {

    }

}
