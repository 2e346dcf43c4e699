/*
 * Contract the player uses to draw, clear and release subtitle bitmaps and to hide them during
 * picture-in-picture.
 */
package player.subtitle2;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

public interface SubtitleController {
    void release();

    void clearSubTitle();

    void showSubTitle(MctoPlayerSubtitlePicture[] mctoPlayerSubtitlePictures, SubtitleInfo subtitleInfo);

    void switchToPip(boolean isPip);
}
