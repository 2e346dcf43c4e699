/*
 * Operations a subtitle renderer offers SubtitleManager: build its layout, draw or clear pictures,
 * hide for picture-in-picture, tear down at playback end.
 */
package player.subtitle2;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

public interface SubtitleView {
    void onEndPlayVideo();

    void clearSubTitle();

    void createView();

    void showSubTitle(MctoPlayerSubtitlePicture[] mctoPlayerSubtitlePictures, SubtitleInfo subtitleInfo);

    void switchToPip(boolean isPip);
}
