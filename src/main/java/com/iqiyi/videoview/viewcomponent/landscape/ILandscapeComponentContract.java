package com.iqiyi.videoview.viewcomponent.landscape;

import android.graphics.Point;
import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.ViewBinder;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import playerdata2.ViewPointInfo;
import player.control.RightPanelCallback;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.ViewPoint;
import org.json.JSONException;

/**
 * 横屏模式下的播放器组件定义接口，包含顶部组件、中间组件和底部组件
 */
public interface ILandscapeComponentContract {
    /**
     * The type parameter T only documents the intended presenter type. setPresenter and
     * getPresenter use Object, so the compiler checks nothing here, and callers must cast what
     * getPresenter returns.
     */
    interface ILandscapeComponentView<T extends ILandscapeComponentPresenter> {

        /**
         * 设置presenter
         *
         * @param presenter presenter对象
         */
        void setPresenter(T presenter);

        /**
         * 获取presenter对象
         *
         * @return presenter对象
         */
        Object getPresenter();

        /**
         * 设置播放器组件点击事件监听器
         *
         * @param callback 播放器组件点击事件监听器
         */
        void setPlayerComponentClickListener(IPlayerComponentClickListener callback);

        /**
         * 初始化组件
         */
        void initComponent(long duration);

        /**
         * 支持运行时修改组件相关配置
         *
         * @param duration duration
         */
        void modifyConfig(long duration);

        /**
         * 是否正在显示
         *
         * @return 组件是否在显示中
         */
        boolean isShowing();

        /**
         * 显示组件
         */
        void show();

        /**
         * 隐藏组件
         */
        void hide();

        /**
         * 页面Complete状态
         */
        void onCompletion();

        /**
         * 释放资源
         */
        void release();
    }

    /**
     * setView takes the component view of type T, as the ViewBinder of T; getView passes Object,
     * so its type is checked only where a caller casts it.
     */
    interface ILandscapeComponentPresenter<T extends ILandscapeComponentView> extends ViewBinder<T> {

        /**
         * 设置ILandscapeComponentView
         *
         * @param view 横屏下组件View对象
         */
        void setView(T view);

        /**
         * 获取ILandscapeComponentView
         *
         * @return 横屏下组件View对象
         */
        Object getView();

        /**
         * 获取视频的hashcode
         *
         * @return hashcode
         */
        int getVideoHashCode();

        /**
         * 设置播放器组件点击事件监听器
         *
         * @param playerComponentClickListener 播放器组件点击事件监听器
         */
        void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);

        /**
         * 支持运行时修改组件相关配置
         *
         * @param duration duration
         */
        void modifyComponentConfig(long duration);

        /**
         * 是否正在显示
         *
         * @return 组件是否在显示中
         */
        boolean isShowing();

        /**
         * The parent is reached only through the RightPanelCallback type. A presenter can
         * therefore use no other part of the parent through this reference.
         */
        void setParentPresenter(RightPanelCallback callback);

        /**
         * 横屏面板是否是激活状态
         *
         * @return 是否激活
         */
        boolean isActive();

        /**
         * 隐藏面板
         */
        void hideComponent();

        /**
         * 显示面板
         */
        void showComponent();

        /**
         * 释放资源
         */
        void release();

        /**
         * 播放完成
         */
        void onCompletion();

        /**
         * 广告播放中
         * @return true表示广告播放中
         */
        boolean isAdShowing();

    }

    /**
     * 横屏底部组件
     *
     * @param <T> Presenter类型
     */
    interface ILandscapeBottomComponent<T extends ILandscapeBottomPresenter> extends ILandscapeComponentView<T> {

        /**
         * 更新是否播放按钮状态
         *
         * @param show 是否播放
         */
        void updatePlayBtnState(boolean show);

        /**
         * 更新进度条状态
         *
         * @param time 时间
         */
        void updateProgress(long time);

        /**
         * 更新提示文字
         *
         * @param skipInMillis 快进到的时间点
         */
        void updateComponentText(long skipInMillis);

        /**
         * 检查下一集和选集按钮是否显示
         */
        void checkNextAndEpisodeUI();

        /**
         * 响应返回到上个视频的点击事件
         */
        void performPlayPreviousClick();

        /**
         * 更新界面可点击状态
         *
         * @param enable 是否可点击
         */
        void enableSeek(boolean enable);

        /**
         * 修改进度条状态，是否滑动中
         *
         * @param status seekbar的状态
         */
        void setSeekBarMode(int status);

        /**
         * 响应SeekBar 停止滑动事件
         *
         * @param progress 停止滑动进度
         * @return 处理结果
         */
        boolean onStopToSeek(int progress);

        /**
         * 是否展示飘窗
         *
         * @param showToast 是否显示
         */
        void showOrHideProgressIndicator(boolean showToast);

        /**
         * 展示打点
         *
         * @param timeList 时间节点
         */
        void showWonderfulPoints(List<Integer> timeList);

        /**
         * 显示热点
         *
         * @param hotList 热点信息
         */
        void showHotCurve(List<Point> hotList);

        /**
         * 更新当前的速率
         *
         * @param speed 速率
         */
        void updateCurrentSpeedBtn(int speed);

        /**
         * 通知长按事件
         *
         * @param longPress 是否为长按
         */
        void notifyLongPressEvent(boolean longPress);

        /**
         * 是否可以显示长按提示语
         *
         * @return 显示/隐藏
         */
        boolean canShowLongPressTips();

        /**
         * 更新音乐模式图标
         *
         * @param isAudioMode 是否为音乐模式
         */
        void updateAudioModeUI(boolean isAudioMode);

        /**
         * 只看ta布局刷新
         */
        void updateLanneDorLayout();

        /**
         * 更新进度条
         *
         * @param lanneDorList 只看ta的打点列表
         */
        void updateLanneDorProgress(List<ViewPoint> lanneDorList);
    }

    /**
     * This is the top counterpart of ILandscapeBottomComponent. updateComponentText and
     * updateAudioModeUI appear in both, so one skip time or audio mode change can be pushed to
     * both bars.
     */
    interface ILandscapeTopComponent<T extends ILandscapeTopPresenter> extends ILandscapeComponentView<T> {

        /**
         * componentText
         *
         * @param skipInMillis 快进、快退目标时间
         */
        void updateComponentText(long skipInMillis);

        /**
         * 显示右侧面板
         *
         * @param type   面板的类型
         * @param extend 关联的View
         */
        void showRightPanel(int type, View extend);

        /**
         * 弹幕开关状态
         *
         * @param isOpen 弹幕是否开启
         */
        void updateDanmakuState(boolean isOpen);

        /**
         * 杜比更新进度条
         *
         * @param value 进度值
         */
        void updateDolbyChangeProgress(int value);

        /**
         * 更新音频模式
         *
         * @param isAudioMode 是否是音频模式
         */
        void updateAudioModeUI(boolean isAudioMode);

        /**
         * 杜比状态更新
         */
        void onDolbyStateChanged();
    }

    /**
     * 横屏底部组件的Presenter
     *
     * @param <T> View的类型
     */
    interface ILandscapeBottomPresenter<T extends ILandscapeBottomComponent> extends ILandscapeComponentPresenter<T> {

        /**
         * 响应进度条更新
         *
         * @param time 更新的时间
         */
        void updateProgress(long time);

        /**
         * 更新是否播放按钮状态
         *
         * @param show 是否播放
         */
        void updatePlayBtnState(boolean show);

        /**
         * 更新提示文字
         *
         * @param skipInMillis 快进到的时间点
         */
        void updateComponentText(long skipInMillis);

        /**
         * 更新音乐模式图标
         *
         * @param isAudioMode 是否为音乐模式
         */
        void updateAudioModeUI(boolean isAudioMode);

        /**
         * 播放指定的数据
         */
        void doplay(PlayData nextPlayData);

        /**
         * 获取当前时间 currentPosition
         *
         * @return 当前时间区别于总的播放时长
         */
        long getCurrentPosition();

        /**
         * 切换开始播放/暂停播放
         *
         * @param isPause 是否暂停
         */
        void playOrPause(boolean isPause);

        /**
         * 切换开始播放/暂停播放，带上请求参数
         *
         * @param requestParam RequestParam
         */
        void playOrPause(boolean isPause, RequestParam requestParam);

        /**
         * 获取播放器信息
         *
         * @return PlayerInfo 播放器对象
         */
        PlayerInfo getPlayerInfo();

        /**
         * 更新倍速按钮
         *
         * @param speed 速率
         */
        void updateSpeedBtn(int speed);

        /**
         * 获取当前播放速度
         *
         * @return 当前速率
         */
        int getCurrentSpeed();

        /**
         * 响应SeekBar 正在滑动事件
         *
         * @param seekBar  SeekBar
         * @param process  播放进度
         * @param fromUser 是否用户滑动
         */
        void onProgressChangedFromSeekBar(SeekBar seekBar, int process, boolean fromUser);

        /**
         * 响应SeekBar 开始滑动事件
         *
         * @param progress 开始滑动进度
         */
        void onStartToSeek(int progress);

        /**
         * 响应Seek Bar 停止滑动事件
         *
         * @param progress 停止滑动进度
         */
        void onStopToSeek(int progress);

        /**
         * 通知播放器对进度条进行改变
         *
         * @param step 滑动步长
         */
        void onChangeProgressFromUser(int step);

        /**
         * 设置seekbar是否可用
         *
         * @param enable seekbar 是否可用
         */
        void enableSeek(boolean enable);

        /**
         * 显示或隐藏进度条的进度提示
         *
         * @param show 是否显示
         */
        void showOrHideSeekBarProgressIndicator(boolean show);

        /**
         * 获取播放器bufferLength
         *
         * @return 播放器缓冲时长
         */
        long getBufferLength();

        /**
         * 播放器播放状态
         *
         * @return 播放器内部的不同播放状态
         */
        IState getCurrentState();

        /**
         * 获取当前播放视频总时长
         *
         * @return 当前总时长
         */
        long getDuration();

        /**
         * 播放器当前是否正在播放
         *
         * @return 是否正在播放
         */
        boolean isPlaying();

        /**
         * 是否支持快捷倍速
         *
         * @return 是否支持
         */
        boolean isSupportSpeedPlay();

        /**
         * 切换音轨
         *
         * @param audioTrack 选中音轨
         */
        void switchAudioStream(AudioTrack audioTrack);

        /**
         * 获取当前音轨信息
         *
         * @return 音轨信息
         */
        AudioTrackInfo getAudioTrackInfo();

        /**
         * It takes the same AudioTrackInfo type that getAudioTrackInfo returns, so that result can
         * be passed in directly.
         */
        boolean isSupportAtmos(AudioTrackInfo videoTrackInfo);

        /**
         * 获取只看ta的进度数据
         *
         * @return 只看ta的数据
         */
        ViewPointInfo getLanneDorRepository();

        /**
         * 获取当前码流信息
         *
         * @return 视频码流数据
         */
        BitRateInfo getCurrentBitStreamInfo();

        /**
         * 获取当前视频字幕信息
         *
         * @return 视频字幕
         */
        SubtitleInfo getSubtitleInfo();

        /**
         * 是否可以显示长按提示语
         *
         * @return 是否可以显示
         */
        boolean canShowLongPressTips();

        /**
         * 必要时刷新热度曲线
         */
        void refreshHotCurveIfNecessary();

        /**
         * 更新选集和下一集按钮
         */
        void updateAlbumAndNextBtn();

        /**
         * 展示右侧面板
         */
        void showRightPanel(int type);

        /**
         * 开始播放
         *
         */
        boolean start(RequestParam param);

        /**
         * 设置暂停时的请求参数
         *
         * @param param 请求参数
         */
        void setPauseRequestParam(RequestParam param);

        /**
         * 通知长按事件
         *
         * @param isHover 是否处于长按状态
         */
        void notifyLongPressEvent(boolean isHover);

        /**
         * 只看ta是否开启
         *
         * @return true表示开启
         */
        boolean isLanneDorEnabled();

        /**
         * 是否支持只看ta
         *
         * @return true表示支持
         */
        boolean isSupportLanneDor();

        /**
         * 清除热度曲线缓存
         */
        void clearHotCurveCache();

        /**
         * 横屏面板是否是激活状态
         *
         * @return 是否激活
         */
        boolean isActive();

        /**
         * 只看ta布局刷新
         */
        void updateLanneDorLayout();

        /**
         * 更新只看ta的进度条
         */
        void updateLanneDorProgress();

        /**
         * 获取View
         */
        Object getView();

        /**
         * 支持运行时修改组件相关配置
         *
         * @param screenHashCode screenHashCode
         */
        void modifyComponentConfig(long screenHashCode);

        /**
         * 长时间显示控制浮层
         */
        void longShowController();
    }

    /**
     * Several members here have the same signatures as members of ILandscapeComponentPresenter:
     * getView, modifyComponentConfig, isActive and release. Redeclaring them changes nothing for
     * the compiler, so one implementation of each satisfies both declarations.
     */
    interface ILandscapeTopPresenter<T extends ILandscapeTopComponent> extends ILandscapeComponentPresenter<T> {
        /**
         * 开始播放
         *
         * @param param 请求参数
         */
        boolean start(RequestParam param);

        /**
         * 获取View
         */
        Object getView();

        /**
         * This is the same method as modifyComponentConfig(long) in ILandscapeComponentPresenter.
         * The different parameter name makes no difference to overriding, so the value passed must
         * suit every caller of either declaration.
         */
        void modifyComponentConfig(long currentDuration);

        /**
         * 初始化顶部组件
         */
        void initTopComponent(long duration);

        /**
         * 获取播放器信息
         *
         * @return PlayerInfo 播放器对象
         */
        PlayerInfo getPlayerInfo();

        /**
         * 获取当前播放状态
         *
         * @return 当前播放状态
         */
        IState getCurrentState();

        /**
         * 获取播放总时间
         *
         * @return 视频整体时间
         */
        long getDuration();

        /**
         * 获取video名称
         *
         * @return 视频名称
         */
        String getTitle();

        /**
         * 获取专辑的名称
         *
         * @return 专辑名称
         */
        String getSubTitle();

        /**
         * 是否为在线视频
         *
         * @return 是否在线视频
         */
        boolean isOnlineVideo();

        /**
         * 横屏面板是否是激活状态
         *
         * @return 是否激活
         */
        boolean isActive();

        /**
         * 是否支持杜比
         *
         * @return 是否支持杜比
         */
        boolean isSupportDolby();

        /**
         * 返回事件
         */
        void onBackEvent();

        /**
         * 显示杜比的提示语
         *
         * @param msg  提示语
         * @param show 是否显示
         */
        void showDolbyBottomTips(String msg, boolean show);

        /**
         * 切换音轨
         *
         * @param audioTrack 当前音轨
         */
        void switchAudioStream(AudioTrack audioTrack);

        /**
         * 获取当前视频支持的音轨数组集合
         *
         * @return 当前视频的音轨集合
         */
        AudioTrackInfo getAudioTrackInfo();

        /**
         * 获取一条音轨
         *
         * @param isDolby 是否杜比
         * @return 音轨
         */
        AudioTrack getOneAudioTrack(boolean isDolby);

        /**
         * 获取杜比试看结束时间
         *
         * @return 杜比试看结束时间
         */
        long getDolbyTrialWatchingEndTime();

        /**
         * 更新音频模式
         *
         * @param isAudioMode 是否是音频模式
         */
        void updateAudioModeUI(boolean isAudioMode);

        /**
         * 更新提示文字
         *
         * @param skipInMillis 快进、快退目标时间
         */
        void updateComponentText(long skipInMillis);

        /**
         * 弹幕是否开启
         */
        boolean isDanmakuOpen();

        /**
         * 显示弹幕
         */
        void showDanmaku();


        /**
         * 隐藏弹幕
         */
        void hideDanmaku();

        /**
         * 杜比更新进度条
         *
         * @param value 当前滑动值
         */
        void updateDolbyChangeProgress(int value);

        /**
         * 显示右侧面板
         *
         * @param type 面板类型
         */
        void showRightPanel(int type);

        /**
         * This overload also receives a View, matching showRightPanel(int, View) on
         * ILandscapeTopComponent. The single-argument form above has no View to hand on.
         */
        void showRightPanel(int type, View rightPanel);

        /**
         * 释放资源
         */
        void release();
    }

    /**
     * The middle component view adds only the orientation lock icon and showSuggest to the shared
     * view contract.
     */
    interface ILandscapeMiddleComponent<T extends ILandscapeMiddlePresenter> extends ILandscapeComponentView<T> {

        /**
         * 显示或隐藏锁定屏幕方向的图标
         */
        void showOrHideLockedScreenOrientationIcon();

        /**
         * This has the same name and signature as showSuggest on ILandscapeMiddlePresenter.
         */
        void showSuggest();
    }

    /**
     * The middle presenter extends the shared presenter contract and adds playback control and
     * orientation lock. Its isPlaying, playOrPause and getPlayerInfo share their signatures with
     * ILandscapeBottomPresenter.
     */
    interface ILandscapeMiddlePresenter<T extends ILandscapeMiddleComponent> extends ILandscapeComponentPresenter<T> {

        /**
         * This is the same signature as isPlaying in ILandscapeBottomPresenter. A class
         * implementing both presenters needs only one method for it.
         */
        boolean isPlaying();

        /**
         * This is the same signature as the single-argument playOrPause in
         * ILandscapeBottomPresenter. There is no RequestParam overload here, so middle-component
         * callers cannot pass request parameters.
         */
        void playOrPause(boolean isPause);

        /**
         * This is the same signature as getPlayerInfo in ILandscapeBottomPresenter and
         * ILandscapeTopPresenter.
         */
        PlayerInfo getPlayerInfo();

        /**
         * 开启锁定屏幕方向
         *
         * @param openLock 开启锁屏方向
         */
        void enableOrDisableLockScreenOrientation(boolean openLock);

        /**
         * 获取View
         */
        Object getView();

        /**
         * This has the same name and signature as showSuggest on ILandscapeMiddleComponent.
         */
        void showSuggest();

        /**
         * This is the same method as modifyComponentConfig(long) in ILandscapeComponentPresenter,
         * and its parameter is named as in the bottom presenter. One override serves all three
         * declarations, so callers that pass different kinds of long values reach the same code.
         */
        void modifyComponentConfig(long screenHashCode);

        /**
         * 是否锁定屏幕方向
         *
         * @return 是否锁定
         */
        boolean isLockedOrientation();

        /**
         * 显示或隐藏锁定屏幕方向的面板
         */
        void showOrHideLockedScreenOrientationPanel();

        /**
         * 显示右侧面板
         */
        void showRightPanel();

        /**
         * 横屏面板是否是激活状态
         *
         * @return 是否激活
         */
        boolean isActive();

        /**
         * JSONException is checked, so every caller must catch it or declare it. Implementations
         * may throw it, but not any other checked exception.
         */
        void doImageRecog() throws JSONException;

        /**
         * This is the same method as release() in ILandscapeComponentPresenter, redeclared without
         * adding to the contract.
         */
        void release();

        /**
         * It takes a long like ILandscapeComponentView.initComponent and
         * ILandscapeTopPresenter.initTopComponent, but the name here is screenHashCode rather than
         * duration.
         */
        void initMiddleComponent(long screenHashCode);
    }
}
