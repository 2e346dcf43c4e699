package com.iqiyi.videoview.modulecommunication;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * The video view's module, registered as "videoview" with the module manager. No other module
 * sends it anything, so it answers with the base module's defaults.
 */
public final class VideoViewModule extends BaseCommunication<ModuleBean> {

    private static final VideoViewModule INSTANCE = new VideoViewModule();

    private VideoViewModule() {
    }

    public static VideoViewModule getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModuleName() {
        return "videoview";
    }
}
