/*
 * Holds layout resource ids in public static, non-final int fields. Four are fixed numeric
 * literals and three are read from the generated R class.
 */
package player2;

import com.velreren.video.speaker.R;

/*
 Resource id constants.
 */
public final class LayoutIds {
    public static int layoutId1 = 2131493359;
    public static int layoutId2 = 2131493657;
    public static int layoutId3 = 2131493658;
    public static int layoutId4 = 2131493660;

    public static int buyInfoLayer = R.layout.buy_info_layer;
    public static int playerLayout = R.layout.player_layout;
    public static int purchaseDialog = R.layout.purchase_dialog;
}
