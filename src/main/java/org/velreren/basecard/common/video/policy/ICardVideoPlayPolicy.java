/*
 * Contract for per-video play decisions. It covers ability lookup, muting and truncation, VV and
 * play-record reporting, player sharing across pages, skip limits for continuous play, and how
 * playback reacts to visibility, backgrounding and landscape sharing.
 */
package org.velreren.basecard.common.video.policy;

public interface ICardVideoPlayPolicy {

    /**
     * Sentinel returned by the int-valued queries to mean "no decision". The abstract base returns
     * it for every VV and play-record query.
     */
    int BOOL_STATE_INVALID = -1999999997;

    /**
     * 是否有播放策略能力
     */
    boolean hasAbility(int ability);

    /**
     * 是否开启了截断播放
     */
    boolean truncationPlay();

    /**
     * 是否静音播放
     */
    boolean isMute();

    /**
     * 是否发送vv日志
     */
    int sendVVlog();

    /**
     * sdk是否需要vv
     */
    int needSdkVV();

    /**
     * bi是否需要vv
     */
    int needBiVV();

    /**
     * 中台是否需要vv
     */
    int needIrVV();

    /**
     * 是否读取播放记录
     */
    int readPlayRecord();

    /**
     * 是否写入播放记录
     */
    int writePlayRecord();

    /**
     * 播放记录触发时机
     */
    int timeForPlayRecord();

    /**
     * 是否支持倍速播放
     */
    boolean supportSpeedPlay();

    /**
     * 是否自动播放（正常播放）
     */
    boolean autoPlay();

    /**
     * 是否连起播放
     */
    boolean sequentPlay();

    /**
     * 是否上下滑播放
     */
    boolean slidePlay();

    /**
     * 跨页共享时是否共享播放器
     */
    boolean sharePlayerWithPage(int page);

    /**
     * 最大可以跳过的卡片个数
     */
    public int getMaxSkipCardCount();

    /**
     * 最大可以跳过的视频类型的块个数
     */
    public int getMaxSkipVideoItemCount();

    /**
     * 连续播放时最大可以跳过的block个数
     */
    int getMaxSkipAllItemCount();

    /**
     * 在列表/卡片页不可见时是否可以暂停列表页视频
     */
    boolean canPauseOnScrollInVisibile();

    /**
     * 在列表/卡片页可见时是否可以恢复播放列表页视频
     */
    boolean canResumeOnScrollVisibile();

    /**
     * 播放器从后台返回时是否要继续播放
     */
    boolean keepPlayingOnPlayerRecover();

    /**
     * 播放器从前台切到后台时，是否需要停止播放并在前台回来时维持原态。
     */
    boolean keepStateOnPlayerRecover();

    /**
     * 卡片页不可见时，视频是否需要做停止或完成处理
     */
    boolean canStopPlayerWhileInvisible();

    /**
     * 横屏状态下，跨页共享时，是否需要继承这个横屏状态
     */
    boolean canShareOnLandscape();

}
