package com.iqiyi.videoview.viewcomponent.subtitle;

/**
 * The subtitle line drawn over the video.
 */
public interface ISubtitleComponentContract {

    interface IPresenter {

        /** orientation is a Configuration.ORIENTATION_* value; only LANDSCAPE counts as landscape. */
        void onConfigurationChanged(int orientation);

        /** Shows the line, or hides the subtitle when the text is empty. */
        void updateSubtitle(String text);
    }
}
