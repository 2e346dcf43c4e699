package com.iqiyi.videoview.bottomtip;

/** What the bottom tips panel asks of the player: position and the Dolby, trial and Atmos states. */
public interface IPiecePanelInvoker {

    long getCurrentPosition();

    boolean isDolbyTryEnd();

    boolean isDolbyTryEndChanging();

    boolean isInTrialWatchingState();

    boolean isSupportAtoms();
}
