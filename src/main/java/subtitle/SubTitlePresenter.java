package subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/** Shows the text subtitles of the playing video over it. */
public interface SubTitlePresenter {
    void showSubTitle(String subTitle, int subType, SubtitleInfo subtitleInfo);

    void clear();

    void refresh();

    void setBottomOffset(int offset);

    void onSurfaceChanged(int width, int height);

    void switchToPip(boolean pip);

    void release();
}
