/*
 * Callbacks a panel receives for closing, pausing, resuming, player-state updates and tip
 * selection.
 */
package app.purchase2;

import app.solvevia.model.SolveViaTipModel;

public interface PanelActions {
    void onClose();
    void onPausePanel();
    void onPlayerState(int playerState, int progress);
    void onResumePanel();
    void onSelect(SolveViaTipModel model);
}
