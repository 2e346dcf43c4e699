package app.talterio.launcher;

import com.velreren.video.speaker.R;

/** The attributes of the ad download buttons. */
public final class AttrRes {
    public static final int[] downloadButtonView = R.styleable.AdDownloadButtonView;
    public static final int downloadButtonBackgroundColor = R.styleable.AdDownloadButtonView_dbv_background_color;
    public static final int downloadButtonBackgroundCoverColor = R.styleable.AdDownloadButtonView_dbv_background_cover_color;
    public static final int downloadButtonTextCoverColor = R.styleable.AdDownloadButtonView_dbv_text_cover_color;
    public static final int downloadButtonTextColor = R.styleable.AdDownloadButtonView_default_text_color;
    public static final int downloadButtonRadius = R.styleable.AdDownloadButtonView_dbv_radius;
    public static final int downloadButtonBorderWidth = R.styleable.AdDownloadButtonView_dbv_border_width;

    public static final int[] DetailDownloadButton = R.styleable.DetailDownloadButton;
    public static final int DetailDownloadButton_bt_bgColor = R.styleable.DetailDownloadButton_bt_bgColor;
    public static final int DetailDownloadButton_bt_coverColor = R.styleable.DetailDownloadButton_bt_coverColor;
    public static final int DetailDownloadButton_bt_textCoverColor = R.styleable.DetailDownloadButton_bt_textCoverColor;
    public static final int DetailDownloadButton_bt_endTextColor = R.styleable.DetailDownloadButton_bt_endTextColor;
    public static final int DetailDownloadButton_bt_radius = R.styleable.DetailDownloadButton_bt_radius;
    public static final int DetailDownloadButton_bt_borderWidth = R.styleable.DetailDownloadButton_bt_borderWidth;

    private AttrRes() {
    }
}
