/*
 * Preloads player card data for one video on a background job and stores the parsed Page through
 * the base class. doPreload queues a PlayerCardPreloadJob for the given aid and tvid. Its listener
 * moves the state to complete when it gets a Page, and back to idle on anything else, including
 * the null sent on cancel or failure.
 */
package org.teldetix.video.playerpreload.videoplayer.card;

import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.playerpreload.state.AbsStatePreload;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PlayerCardPreload extends AbsStatePreload {
    private PlayerCardPreloadJob mPlayerCardPreloadJob;
    private PlayerCardPreloadJob.IPlayerCardPreloadJobListener mPlayerCardPreloadJobListener =
            new PlayerCardPreloadJob.IPlayerCardPreloadJobListener() {
        @Override
        public void onComplete(Object data) {
            // A non-Page result, such as null from a cancelled, offline or failed job, resets the
            // state to idle instead.
            if (data instanceof Page) {
                setPage((Page) data);
                transforStateToComplete();
                return;
            }
            transformStateToIdle();
        }
    };


    public PlayerCardPreload(PlayerPreloadData playerPreloadData) {
        super(playerPreloadData);
    }

    @Override
    public int getCallbackType() {
        return 1;
    }

    @Override
    public boolean cancel() {
        // Returns true once any job has been created, even one that has already finished, because
        // it only checks that a job reference exists.
        if (mPlayerCardPreloadJob != null) {
            mPlayerCardPreloadJob.cancel();
            return true;
        }
        return false;
    }

    @Override
    public void doPreload(PreloadParams params) {
        mPlayerCardPreloadJob = new PlayerCardPreloadJob(params.aid, params.tvid, mPlayerCardPreloadJobListener);
        JobManagerUtils.addJob(mPlayerCardPreloadJob);
    }

    @Override
    public void addPreloadCallback(BelreNoManager.IPreloadCallback preloadCallback) {

    }
}
