/*
 * Backs the right-side settings panel by turning its requests into calls on the player model, the
 * landscape control callback, the window attributes, an optional push listener and an optional
 * video view configuration. The constructor builds the RightPanelView and links it back to this
 * presenter. The view can then fetch or store the setting component and option flags here. The
 * push listener and the view configuration arrive through setters after construction. Until
 * setVideoViewConfig is called, the option flags read as 0 and no setting component is stored or
 * returned.
 */
package player.rightpanel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import cast.control.PlayerControlListener;

import com.iqiyi.videoview.player.VideoViewConfig;

import player.control.LandscapeControlCallback;
import player.core.PlayerModel;
import player.panel2.BasePresenter;

import org.velreren.android.corejar.debug.DebugLog;

import ui.overlay.RightSettingBaseComponent;

public class RightPanelPresenterImpl extends BasePresenter<RightPanelPresenter> implements RightPanelPresenter
{
    /**
     * Receives onPushVideo calls. It may stay null, and pushing then does nothing.
     */
    private PlayerControlListener videoPusher;
    Activity activity;
    private LandscapeControlCallback panelCallback;
    private PlayerModel playerInfo;
    private VideoViewConfig viewConfig;

    public RightPanelPresenterImpl(Activity activity, PlayerModel data,ViewGroup anchorView, LandscapeControlCallback callback)
    {
        this.activity = activity;
        this.panelCallback = callback;

        // Creates its own view over the given anchor and registers itself with it, so
        // RightPanelView.release can later ask this presenter for the setting component and option
        // flags.
        view = new RightPanelView(activity,anchorView);
        view.setPresenter(this);

        playerInfo = data;
    }

    @Override
    public void setDisplayMode(int displayMode)
    {
        // Hands the display mode value unchanged to the model's setVolume.
        playerInfo.setVolume(displayMode);

    }

    @Override
    public boolean isMuted()
    {
        return playerInfo.isLive();
    }

    @Override
    public void setScreenBrightness(float screenBrightness)
    {
        // The window attributes are read, given the new screenBrightness and written back, because
        // the change only reaches the window through setAttributes.
        try
        {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = screenBrightness;
            activity.getWindow().setAttributes(layoutParams);
        } catch (Exception e)
        {
            // Debug builds rethrow the failure so it surfaces at once. Other builds print the
            // stack trace and keep running.
            if (DebugLog.isDebug())
            {
                throw e;
            }
            e.printStackTrace();
        }

    }


    @Override
    public float getScreenBrightness()
    {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Override
    public void setSubPanelShown(boolean show)
    {
        // With no callback the request is ignored. Otherwise the flag is passed on as the
        // callback's screen-lock state.
        if (panelCallback != null)
        {
            panelCallback.setScreenLocked(show);
        }
    }


    @Override
    public long getOptionMoreConfig()
    {
        // The config getter returns a boxed value that can be null, so it is checked before
        // unboxing. With no config or no value the flags are 0.
        if (viewConfig != null &&  viewConfig.getLandscapeOptionMoreConfig() != null)
        {
           return viewConfig.getLandscapeOptionMoreConfig();
        }else{
            return 0;
        }
    }

    @Override
    public void setSelectedOption(String clickId)
    {
        // The panel is hidden in every case. The model's tvId is set to the clicked id only when a
        // landscape callback exists.
        manager.hidePanel(true);
        if (panelCallback != null)
        {
            playerInfo.setTvId(clickId);
        }
    }


    @Override
    public RightSettingBaseComponent getSettingComponent()
    {
       if(viewConfig != null)
       {
           return viewConfig.getRightSettingBaseComponent();
       }
       return null;
    }

    @Override
    public void setSettingComponent(RightSettingBaseComponent component)
    {
        // Without a config the component is not kept, so each RightPanelView.release builds a
        // fresh one.
        if (viewConfig != null)
        {
            viewConfig.optionMoreConfig(component);
        }
    }

    @Override
    public void beginOutAudioAnim()
    {
        // Requires a non-null callback from the constructor, since it is called here without a
        // check.
        panelCallback.beginOutAudioAnim();
    }

    @Override
    public int getPanelType()
    {
        return playerInfo.getPlayerState();
    }


    @Override
    public int getVideoHashCode()
    {
        // Falls back to 0 when no model was given.
        if (playerInfo != null)
            return playerInfo.getHashcode();
        else return 0;
    }


    @Override
    public boolean isCastEnable()
    {
        if (panelCallback != null)
            return panelCallback.isCastEnable();
        else return false;
    }



    @Override
    public boolean isSupportAudioMode()
    {
        // Audio mode is offered only when the player is not full screen, the model reports
        // support, and the statistic string read with key 13 and fallback "{}" is null or empty.
        // Any non-empty returned value hides the option.
        boolean isFullScreen = playerInfo.isFullScreen();
        boolean isSurpport = playerInfo.isSurpportAudioMode();
        String epsode_version = playerInfo.getStatisticValue(13,"{}");
        boolean noSerial = TextUtils.isEmpty(epsode_version);

        return !isFullScreen && isSurpport && noSerial;
    }


    @Override
    public void onPushVideo()
    {
        // Push is skipped until setVideoPusher has supplied a listener.
        if (videoPusher != null)
            videoPusher.onPushVideo();
    }


    public void setVideoPusher(PlayerControlListener videoPusher)
    {
        this.videoPusher = videoPusher;
    }



    @Override
    public void setAudioModeEnabled(boolean enabled)
    {
        playerInfo.setDanmakuOpen(enabled);
    }

    @Override
    public void switchVideoAndAudio(boolean isAudioMode)
    {
        playerInfo.setBufferingState(isAudioMode);
    }


    /**
     * Must be called before the view binds for getOptionMoreConfig and the setting component
     * accessors to return real values.
     */
    public void setVideoViewConfig(VideoViewConfig config)
    {
        viewConfig = config;
    }
}
