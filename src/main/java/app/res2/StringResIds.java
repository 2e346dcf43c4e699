/*
 * Exposes string resource ids from the generated R class as static int fields, giving each one a
 * camel-case name based on its resource name. The fields are not final, so the language allows any
 * code with access to reassign them; their first values are read from R when the class is
 * initialized.
 */
package app.res2;

import com.velreren.video.speaker.R;

public final class StringResIds {

    /**
     * Ids whose resource names begin with plugin_download.
     */
    public static int pluginDownloadFloatNext = R.string.plugin_download_float_next;
    public static int pluginDownloadFloatPause = R.string.plugin_download_float_pause;
    public static int pluginDownloadMultiTask = R.string.plugin_download_multi_task;
    public static int pluginDownloadSuccess = R.string.plugin_download_success;
    public static int pluginDownloadTipNoSdcard = R.string.plugin_download_tip_no_sdcard;
    /**
     * The resource is named plugin_download_tip_sdcard_owerflow while the field says Overflow, so
     * search by the resource name when tracing it.
     */
    public static int pluginDownloadTipSdcardOverflow = R.string.plugin_download_tip_sdcard_owerflow;
    /**
     * The field name leaves out the "s" segment of plugin_download_tip_s_file_size.
     */
    public static int pluginDownloadTipFileSize = R.string.plugin_download_tip_s_file_size;
    public static int pluginDownloadTitle = R.string.plugin_download_title;

    public static int ownColor = R.string.own_color;

    public static int qBiDi = R.string.q_bi_di;

    public static int titleMsg = R.string.title_msg;

    /**
     * Ids whose resource names begin with flash.
     */
    public static int flashTaskFinishDownload = R.string.flash_task_finish_download;

    public static int flashPlay = R.string.flash_play;

    public static int flashClickPlay = R.string.flash_click_play;

    /**
     * Ids whose resource names end in play or begin with play.
     */
    public static int cyanPlay = R.string.cyan_play;
    public static int yellowPlay = R.string.yellow_play;

    public static int playNone = R.string.play_none;

    public static int playDefault = R.string.play_default;

    public static int playLow = R.string.play_low;

    public static int playSuper = R.string.play_super;

    /**
     * From here on, each field is the camel-case form of its resource name, for example
     * environment_error_text becomes environmentErrorText.
     */
    public static int channelGroupName = R.string.channel_group_name;
    public static int downloadStartTitle = R.string.download_start_title;
    public static int downloadingChannelName = R.string.downloading_channel_name;
    public static int downloadingTitle = R.string.downloading_title;
    public static int environmentChannelName = R.string.environment_channel_name;
    public static int environmentErrorText = R.string.environment_error_text;
    public static int environmentErrorTitle = R.string.environment_error_title;
    public static int environmentNotificationText = R.string.environment_notification_text;
    public static int environmentNotificationTitle = R.string.environment_notification_title;
    public static int environmentWarningText = R.string.environment_warning_text;
    public static int environmentWarningTitle = R.string.environment_warning_title;
    public static int failedTitle = R.string.failed_title;
    public static int finishChannelName = R.string.finish_channel_name;
    public static int finishExtraFormat = R.string.finish_extra_format;
    public static int finishTitle = R.string.finish_title;
    public static int finishVipTitleFormat = R.string.finish_vip_title_format;
}
