package app.resources.extra;

import com.velreren.video.speaker.R;

/** The toast layouts that ToastUtils inflates. */
public final class LayoutExtraIds {
    /** Icon and text toast. */
    public static final int layoutExtra01 = R.layout.card_icon_text_toast;
    /** Icon and text toast, with the icon the caller gives. */
    public static final int layoutExtra02 = R.layout.card_icon_text_toast;
    /** The VIP download toast. */
    public static final int layoutExtra03 = R.layout.toast_vip_download;
    /** Plain text toast. */
    public static final int layoutExtra06 = R.layout.custom_toast;

    private LayoutExtraIds() {
    }
}
