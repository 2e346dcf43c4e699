/*
 * Surface that shows and hides bottom and center tips. TipsManager forwards its tip calls to every
 * panel in its list, after bindController has linked each panel back to it.
 */
package player.tips;

import player.info.PlayerInfo2;
import player.info.TypedInfo;

public interface TipsPanel {

    void hideBottomTips(boolean animate);

    void showCenterTips(TypedInfo infoProvider);

    void setPlayerInfoProvider(PlayerInfoProvider provider);

    void hideCenterTips(TypedInfo infoProvider);

    void bindController(TipsController controller);

    void updateBottomTips(PlayerInfo2 infoProvider);

    void showTips(PlayerInfo2 infoProvider);

    void showDolbyTip(PlayerInfo2 infoProvider);

    void onControllerVisibilityChanged(boolean visible);
}
