package resources;

import com.velreren.video.speaker.R;

/**
 * View ids looked up in the pay and tip layers.
 */
public final class ViewIds {
    public static int ACTION_BUTTON = R.id.action_button;
    public static int BACK_BUTTON = R.id.back_button;
    public static int backButton = R.id.backButton;
    public static int backButtonId = R.id.back_button_id;
    public static int contentLayout = R.id.content_layout;
    public static int contentPanel = R.id.contentPanel;
    public static int counterText = R.id.counter_text;
    public static int errorRetry = R.id.error_retry;
    public static int errorStub = R.id.error_stub;
    public static int errorText = R.id.error_text;
    public static int forwardButtonId = R.id.forward_button_id;
    public static int loginContainer = R.id.login_container;
    public static int panelView = R.id.panel_view;
    public static int payingView = R.id.paying_view;
    public static int pointContainer = R.id.point_container;
    public static int priceCent = R.id.price_cent;
    public static int priceYuan = R.id.price_yuan;
    public static int qrContainer = R.id.qr_container;
    public static int qrImage = R.id.qr_image;
    public static int qrRefresh = R.id.qr_refresh;
    public static int rewindButtonId = R.id.rewind_button_id;
    public static int skuList = R.id.sku_list;
    public static int TIP_TEXT = R.id.tip_text;
    public static int unlockText = R.id.unlock_text;
    public static int vip_tip_back = R.id.vip_tip_back;
    public static int vip_tip_buy_single = R.id.vip_tip_buy_single;
    public static int vip_tip_buy_vip = R.id.vip_tip_buy_vip;
    public static int vip_tip_layout = R.id.vip_tip_layout;
    public static int vip_tip_text = R.id.vip_tip_text;
}
