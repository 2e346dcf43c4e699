/*
 * Runs the delayed check scheduled after a DLNA push. If play has already started it only clears
 * the flags; otherwise it asks the cast controller for the play state, which DmrStateListener
 * handles.
 */
package org.teldetix.video.player;

import hessian.Qimo;

class DmrStateRunnable implements Runnable {
    final DlanPlayBusiness outer;
    final CastBusiness castController;
    final Qimo qimo;

    DmrStateRunnable(DlanPlayBusiness outer, CastBusiness
            castController, Qimo qimo) {
        this.outer = outer;
        this.castController = castController;
        this.qimo = qimo;
    }

    @Override
    public void run() {
        if (this.outer.playStartedAfterWait) {
            this.outer.playStartedAfterWait = false;
            this.outer.awaitingPlayStart = false;
        } else {
            if (this.castController != null) {
                this.castController.castGetPlayState(new DmrStateListener(this));
            }

            // Both flags are cleared on either branch, so each run ends one wait.
            this.outer.awaitingPlayStart = false;
            this.outer.playStartedAfterWait = false;
        }

    }
}
