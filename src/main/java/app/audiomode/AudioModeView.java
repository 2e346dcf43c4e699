/*
 * Declares the audio-mode panel surface: show3 and hide toggle it, initPanel, reset and release
 * handle setup and teardown, and the setters push title, cover, playing state, visibility and
 * control updates to it.
 */
package app.audiomode;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public interface AudioModeView {


    // 展示Panel
    void show3(boolean enterAudioMode, boolean isInteract, boolean isLongyuanAudio);

    //隐藏Panel
    void hide();

    //初始化数据
    void initPanel();

    //重置
    void reset();

    // 页面pause
    void onActivityPause();

    // 释放监听
    void release();

    // 获取根目录Layout
    RelativeLayout getRootLayout();

    //设置标题
    void setTitle(String title);

    //设置封面
    void setCoverBitmap(Bitmap bitmap);

    //播放状态更新
    void setPlayingState(boolean isPlaying);

    //设置显示隐藏
    void setPanelVisible(boolean visible);

    // 更新面板控件
    void updateControls(boolean status, boolean isInteract);

}
