/*
 * Panel contract on top of PlayerControl; BasePlayerControl.onSingleTap relies on isShowing to
 * choose between hiding and showing.
 */
package player.control;

import player.core.PlayerControl;

public interface ControlPanelView extends PlayerControl {
    void updateAlbumAndNextBtn();

    //是否显示了控制器界面
    boolean isShowing();

    void onProgressChanged(long position);

    void setProgressVisible(int position, boolean visible);
}
