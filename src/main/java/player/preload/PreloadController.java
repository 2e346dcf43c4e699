/*
 * Contract for a component that preloads video data for playback. Callers give it a PlayData with
 * a player config and a vplay callback, or ask it to refetch after a successful preload, and later
 * read back the PlayData, the resulting PlayerInfo, its ids and the config in use. Cancel, reset,
 * release and recycle govern its lifecycle; the remaining setters attach the next-video provider,
 * listener, control config and player callbacks.
 */
package player.preload;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

import playback2.VPlayInterceptor;

public interface PreloadController {
    PlayData getPlayData();

    PlayerInfo getPlayerInfo();

    String getTvId();

    String getAlbumId();

    void cancel();

    void setPlayerCallback(VPlayInterceptor callback);

    void removePlayerCallback(VPlayInterceptor callback);

    void reset();

    void release();

    void recycle();

    /**
     * @param playData 某条视频信息
     * @param config   视频播放时需要的配置
     * @param callback 请求vplay后的回调
     */
    void preload(PlayData playData, QYPlayerConfig config, IVPlay.IVPlayCallback callback);


    /**
     * @param playerInfo 预加载 PlayData 成功后的 PlayerInfo
     * @param callback   请求vplay后的回调
     */
    boolean reFetch(PlayerInfo playerInfo, IVPlay.IVPlayCallback callback);

    QYPlayerConfig getConfig();

    void setPlayerHelper(NextVideoProvider helper);

    void setPreloadListener(PreloadConfig listener);

    void setControlConfig(QYPlayerControlConfig controlConfig);
}
