/*
 * Builds player state objects: one buffering state chosen by video type, plus idle, preload
 * success and prepared states. Each call returns a new instance.
 */
package playerstate;

import app.playerlog.PlayerLogger;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Idle;
import com.iqiyi.video.qyplayersdk.player.state.MiddleAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.MovieBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PostAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreloadSuccess;
import com.iqiyi.video.qyplayersdk.player.state.Prepared;
import com.iqiyi.video.qyplayersdk.player.state.Unknow;

/**
 * 状态工厂
 *
 */

public class BaseStateFactory {
    /**
     * 创建缓冲中状态
     * videoType：1 前贴片广告，2 中插广告，3 正片，4 后贴片广告
     */
    public static BaseState createBufferState(int videoType, boolean isSeekBuffer) {
        BaseState state;
        // Types are tested in the order 1, 3, 2, 4; for example, type 3 with isSeekBuffer true
        // gives a MovieBuffer built with true.
        if (videoType == 1) {
            state = new PreAdBuffer(isSeekBuffer);
        } else if (videoType == 3) {
            state = new MovieBuffer(isSeekBuffer);
        } else if (videoType == 2) {
            state = new MiddleAdBuffer(isSeekBuffer);
        } else if (videoType == 4) {
            state = new PostAdBuffer(isSeekBuffer);
        } else if (PlayerLogger.isDebugBuild()) {
            throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
        } else {
            state = new Unknow();
        }
        return state;
    }

    /**
     * 创建空闲状态
     */
    public static BaseState createIdleState() {
        return new Idle();
    }

    /**
     * 创建预加载成功状态
     */
    public static BaseState createPreloadSuccessState() {
        return new PreloadSuccess();
    }

    /**
     * 创建已准备好状态
     */
    public static BaseState createPreparedState() {
        return new Prepared();
    }

}
