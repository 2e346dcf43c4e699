package res;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the account and card screens.
 */
public final class LayoutRes {
    public static int ai_npc_chat = R.layout.ai_npc_chat;
    public static int card_detail = R.layout.card_detail;
    public static int customDialog = R.layout.custom_dialog;
    public static int customDialogImage = R.layout.custom_dialog_image;
    public static int customDialogPlain = R.layout.custom_dialog_plain;
    public static int item_header = R.layout.item_header;
    public static int item_merge_function_bar = R.layout.item_merge_function_bar;
    public static int item_merge_liked = R.layout.item_merge_liked;
    public static int item_merge_loading = R.layout.item_merge_loading;
    public static int lite_area_code = R.layout.lite_area_code;
    public static int lite_area_code_landscape = R.layout.lite_area_code_landscape;
    public static int loadingRefresh = R.layout.loading_refresh;
    public static int lottie_state = R.layout.lottie_state;
    public static int panel = R.layout.panel;
    public static int phone_select_area_code = R.layout.phone_select_area_code;
    public static int refresh_list = R.layout.refresh_list;
    public static int regionListItem = R.layout.region_list_item;
    public static int scroll_content = R.layout.scroll_content;
    public static int text_item = R.layout.text_item;
    public static int title_item = R.layout.title_item;
}
