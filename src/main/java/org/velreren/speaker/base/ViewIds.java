/*
 * Collects mutable static ints for views: thirty literal numbers and thirty-four references into
 * the generated R.id class. No field is final, so any code may reassign one, and every later
 * reader sees the change.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** View ids used in the application. */
public final class ViewIds {
    /**
     * The literal entries are plain int values fixed in this source and do not follow the
     * generated class. They are declared out of name order, with viewId27 to viewId30 first, so
     * look entries up by name rather than by position.
     */
    public static int viewId27 = 2131299412;
    public static int viewId28 = 2131299453;
    public static int viewId29 = 2131299465;
    public static int viewId30 = 2131299698;
    public static int viewId1 = 2131296395;
    public static int viewId2 = 2131296590;
    public static int viewId3 = 2131296626;
    public static int viewId4 = 2131296838;
    public static int viewId5 = 2131297014;
    public static int viewId6 = 2131297015;
    public static int viewId7 = 2131297016;
    public static int viewId8 = 2131297078;
    public static int viewId9 = 2131297213;
    public static int viewId10 = 2131297476;
    public static int viewId11 = 2131297478;
    public static int viewId12 = 2131297479;
    public static int viewId13 = 2131297787;
    public static int viewId14 = 2131298006;
    public static int viewId15 = 2131298185;
    public static int viewId16 = 2131298195;
    public static int viewId17 = 2131298196;
    public static int viewId18 = 2131298525;
    public static int viewId19 = 2131298757;
    public static int viewId20 = 2131299069;
    public static int viewId21 = 2131299201;
    public static int viewId22 = 2131299222;
    public static int viewId23 = 2131299229;
    public static int viewId24 = 2131299237;
    public static int viewId25 = 2131299316;
    public static int viewId26 = 2131299334;

    /**
     * Each of these reads a field of R.id, so its value tracks the generated class whenever
     * resources are regenerated.
     */
    public static int adImage = R.id.ad_image;
    public static int backButton = R.id.backButton;
    /**
     * back_button and backButton read two different R.id names, and neither replaces the other.
     */
    public static int back_button = R.id.back_button;
    public static int dependencyTaskId = R.id.dependency_task_id;
    public static int dialogContent = R.id.dialog_content;
    public static int dialogDivider = R.id.dialog_divider;
    public static int dialogHint = R.id.dialog_hint;
    public static int dialogNegative = R.id.dialog_negative;
    public static int dialogPositive = R.id.dialog_positive;
    public static int dialogTitle = R.id.dialog_title;
    public static int divider = R.id.divider;
    public static int emptyTips = R.id.empty_tips;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int full_screen_container = R.id.full_screen_container;
    public static int hintText = R.id.hint_text;
    public static int loadingImage = R.id.loading_image;
    public static int loadingMessage = R.id.loading_message;
    public static int message = R.id.message;
    public static int negativeButton = R.id.negative_button;
    public static int notificationCancel = R.id.notification_cancel;
    public static int notificationIcon = R.id.notification_icon;
    public static int notificationIconView = R.id.notification_icon_view;
    public static int notificationProgress = R.id.notification_progress;
    public static int notificationText = R.id.notification_text;
    public static int positiveButton = R.id.positive_button;
    public static int prerequisiteTaskId = R.id.prerequisite_task_id;
    public static int refreshButton = R.id.refresh_button;
    public static int retryView = R.id.retryView;
    public static int tipSubTitleId = R.id.tip_sub_title_id;
    public static int tipTitleId = R.id.tip_title_id;
    public static int title = R.id.title;
    public static int title_text = R.id.title_text;
    public static int toastText = R.id.toast_text;
    public static int web_container = R.id.web_container;
}
