package player.module;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.ActivityUtils;

/**
 * What is playing in the player of one video hash code: the ids from its data center, position
 * and duration (ms) from its video view while its activity is on top, else 0.
 */
public final class PlayerInfoCenter {

    private final int hashCode;

    private PlayerInfoCenter(int hashCode) {
        this.hashCode = hashCode;
    }

    public static PlayerInfoCenter getInstance(int hashCode) {
        return new PlayerInfoCenter(hashCode);
    }

    public String getAlbumId() {
        return SpeakerPlayerDataCenter.getInstance(hashCode).getAlbumId();
    }

    public String getTvId() {
        return SpeakerPlayerDataCenter.getInstance(hashCode).getTvId();
    }

    public long getCurrentPosition() {
        QYVideoView videoView = getVideoView();
        return videoView != null ? videoView.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        QYVideoView videoView = getVideoView();
        return videoView != null ? videoView.getDuration() : 0L;
    }

    private QYVideoView getVideoView() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BasePlayerActivity && ((BasePlayerActivity) activity).getVideoHashCode() == hashCode) {
            return ((BasePlayerActivity) activity).getQYVideoView();
        }
        return null;
    }
}
