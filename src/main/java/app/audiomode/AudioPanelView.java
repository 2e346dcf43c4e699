package app.audiomode;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import playerdata2.PlayerFlags;

/**
 * Panel driven by PanelAudioController. Notification actions check canPlayPrevious or canPlayNext
 * before calling playPrevious or playNext.
 */
public interface AudioPanelView {

    // 展示面板
    void show();

    // 隐藏面板
    void hide();

    PlayerFlags getBlockView();

    //初始化数据
    void initPanel();

    //刷新
    void refresh();

    void release();

    // 设置标题
    void setTitle(String title);

    // 获取标题
    String getTitle();

    // 播放下一个
    void playNext();

    // 播放上一个
    void playPrevious();

    // 设置封面
    void setCoverImage(String url);

    // 获取PlayerInfo
    PlayerInfo getPlayerInfo();

    //设置音频模式
    void setAudioMode(boolean enterAudioMode, boolean isInteract);

    // 设置显示Panel
    void setPanelVisible(boolean isPlay);

    // 下一集是否可播
    boolean canPlayNext();

    // 上一集是否可播
    boolean canPlayPrevious();

    // 设置播放状态
    void setPlaying(boolean isPlaying);

    // 获取播放状态
    boolean isPlaying();

    //更新播放状态
    void updateState(boolean isPlay, Object extra);

    //锁屏状态锁定
    void setLocked(boolean lock);

    // 页面pause
    void onActivityPause();

    // 页面resume
    void onActivityResume();

    // 页面destroy
    void onActivityDestroy();
}
