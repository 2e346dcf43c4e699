package app.dialog;

import com.velreren.video.speaker.R;

/** The window theme of GeneralDialog. */
final class AdsScheduler {
    static final int dialogTheme = R.style.common_dialog;

    private AdsScheduler() {
    }
}
