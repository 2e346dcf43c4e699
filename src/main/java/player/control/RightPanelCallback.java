/*
 * Host callbacks a right-side panel uses: opening the speed panel or a panel by id, optionally
 * with a view, reading player info and ad state, seek-bar progress and dismissing panels.
 * BasePlayerControl has public getPlayerInfo and isAdShowing with matching signatures.
 */
package player.control;

import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface RightPanelCallback {
    void showSpeedPanel();

    PlayerInfo getPlayerInfo();

    void setSpeedHint(int speedStatus);

    void enableOrDisableLockScreenOrientation(boolean canEnable);

    boolean isAdShowing();

    boolean isSupportSpeedPlay();

    boolean isLanneDorEnabled();

    void onStartToSeek(int progress);

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser);

    void refreshPanels();

    void showRightPanel(int panelId, View panel);

    void showRightPanel(int panelId);

    void longShowController();

    void dismissPanels();
}
