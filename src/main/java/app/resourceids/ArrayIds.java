/*
 * Resource id constants held in public static non-final ints. The four literal values stay as
 * written whatever R holds, and the four fields copied from R.style mean this class carries style
 * ids too.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class ArrayIds {

    public static int main_header_choose = 2131887400;

    public static int main_header_titles = 2131887407;

    public static int main_header_urls = 2131887425;

    public static int main_header_urls_micro = 2131887426;

    public static int dialogStyle = R.style.dialog_style;
    public static int exit_confirm_dialog_theme = R.style.exit_confirm_dialog_theme;
    public static int logout_dialog_theme = R.style.logout_dialog_theme;
    public static int popupAnimation = R.style.PopupAnimation;
}
