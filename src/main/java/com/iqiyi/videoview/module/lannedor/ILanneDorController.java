package com.iqiyi.videoview.module.lannedor;

/**
 * In LanneDorController every hook does nothing while the feature is disabled.
 */
public interface ILanneDorController {
    boolean isLanneDorEnabled();

    void onConfigurationChanged(boolean needUpdateProgress);

    void onInitFinish();

    void onMovieStart();
}
