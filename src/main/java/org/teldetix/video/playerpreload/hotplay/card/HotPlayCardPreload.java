/*
 * Runs the hot-play card request as a job and moves the shared state machine from its outcome: a
 * Page result is stored and switches to complete, anything else returns to idle. Callbacks that
 * arrive while the job runs are queued, then answered once the outcome is known.
 */
package org.teldetix.video.playerpreload.hotplay.card;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.playerpreload.state.AbsStatePreload;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class HotPlayCardPreload extends AbsStatePreload {

    /**
     * Callbacks queued by the running state; the list is created on first use and emptied when the
     * job reports back.
     */
    private List<BelreNoManager.IPreloadCallback> mIPreloadCallbacks;
    private HotPlayCardPreloadJob mHotPlayCardPreloadJob;

    private HotPlayCardPreloadJob.IHotPlayCardPreloadJobListener listener = new HotPlayCardPreloadJob.IHotPlayCardPreloadJobListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof Page) {
                final Page page = (Page) o;
                setPage(page);
                transforStateToComplete();
            } else {
                transformStateToIdle();
            }
            // The state is switched before the queue is drained, so each watchPreloadResult call
            // below answers with success or failure instead of the running state adding the
            // callback back into the list being iterated.
            if (mIPreloadCallbacks != null && !mIPreloadCallbacks.isEmpty()) {
                Iterator<BelreNoManager.IPreloadCallback> it = mIPreloadCallbacks.iterator();
                while (it.hasNext()) {
                    BelreNoManager.IPreloadCallback iPreloadCallback = it.next();
                    watchPreloadResult(iPreloadCallback);
                    it.remove();
                }
            }
        }
    };

    public HotPlayCardPreload(@NonNull PlayerPreloadData mPlayerPreloadData) {
        super(mPlayerPreloadData);
    }

    @Override
    public int getCallbackType() {
        // Value passed as the type in every success or fail callback this preload sends.
        return 1;
    }

    @Override
    public void doPreload(final PreloadParams params) {
        mHotPlayCardPreloadJob = new HotPlayCardPreloadJob(params.feedId, params.tvid, params.fromCategoryId, listener);
        JobManagerUtils.addJob(mHotPlayCardPreloadJob);
    }

    @Override
    public boolean cancel() {
        if (mHotPlayCardPreloadJob != null) {
            mHotPlayCardPreloadJob.cancel();
            return true;
        }
        return false;
    }

    @Override
    public void addPreloadCallback(final BelreNoManager.IPreloadCallback callback) {
        if (mIPreloadCallbacks == null) {
            mIPreloadCallbacks = new ArrayList<BelreNoManager.IPreloadCallback>();
        }
        mIPreloadCallbacks.add(callback);
    }
}
