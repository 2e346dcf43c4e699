/*
 * Collects mutable static ints for layouts: sixteen literal numbers and eleven references into
 * R.layout. Any code may reassign a field, and every later reader sees the new value.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Layout ids used in the application. */
public final class LayoutIds {
    /**
     * The literal entries are plain int values fixed in this source; they do not follow the
     * generated R class.
     */
    public static int layoutId1 = 2131492929;
    public static int layoutId2 = 2131492931;
    public static int layoutId3 = 2131492932;
    public static int layoutId4 = 2131492936;
    public static int layoutId5 = 2131492963;
    public static int layoutId6 = 2131492975;
    public static int layoutId7 = 2131492983;
    public static int layoutId8 = 2131492985;
    public static int layoutId9 = 2131493110;
    public static int layoutId10 = 2131493134;
    public static int layoutId11 = 2131493136;
    public static int layoutId12 = 2131493137;
    public static int layoutId13 = 2131493248;
    public static int layoutId14 = 2131493261;
    public static int layoutId15 = 2131493595;
    public static int layoutId16 = 2131493645;

    /**
     * Each entry reads a field of the generated R.layout class, so its value tracks that class
     * whenever resources are regenerated.
     */
    public static int activityAdImage = R.layout.activity_ad_image;
    /**
     * Field names mix snake_case and camelCase as declared, so callers must use the exact
     * spelling.
     */
    public static int activity_speaker_webview = R.layout.activity_speaker_webview;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int customToast = R.layout.custom_toast;
    public static int downloadNotification = R.layout.download_notification;
    public static int fragmentAdImage = R.layout.fragment_ad_image;
    public static int hintPopup = R.layout.hint_popup;
    public static int loadingDialog = R.layout.loading_dialog;
    public static int rippleBackButton = R.layout.ripple_back_button;
    public static int tipDialog = R.layout.tip_dialog;
    public static int tipSpeakerLayout = R.layout.tip_speaker_layout;
}
