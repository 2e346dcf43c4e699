/*
 * Queues preview-episode requests as background jobs. requestData reads the current album and tv
 * ids from PlayerDataCenter for the app's current hashcode and queues a first-page job.
 * requestNextPage queues a job for a given next-page url. Both create on demand one shared
 * PlayerPreviewEpisodeRequest, which the inner job classes read from the enclosing instance when
 * they run. release() releases that shared request.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.request.PlayerPreviewEpisodeRequest;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PreviewEpisodeDataHelper {

    /**
     * One request object is shared by both job types and by every queued job of this helper. It is
     * created only when a request method first runs.
     */
    private PlayerPreviewEpisodeRequest previewEpisodeRequest;

    public void release(){
        if(previewEpisodeRequest != null){
            previewEpisodeRequest.release();
        }
    }

    /**
     * The album and tv ids are read here, when the job is queued, not when it runs. A video switch
     * after this call does not change what the job asks for.
     */
    public void requestData(String block, IPortraitRequestCallback obj) {
        //请求第一页
        int hashCode = QYAPPStatus.getInstance().getHashCode();
        if (null == previewEpisodeRequest) {
            previewEpisodeRequest = new PlayerPreviewEpisodeRequest();
        }

        String aid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
        String tid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
        // The job is a non-static inner class, so it reaches previewEpisodeRequest through this
        // helper instead of copying it. Both job kinds are queued with priority 1000.
        JobManagerUtils.addJobInBackground(new PreviewEpisodeDataHelper.PreviewEpisodeRequerstJob(1000, aid, tid, block, obj));

    }

    public void requestNextPage(String next_url, IPortraitRequestCallback obj) {
        if (null == previewEpisodeRequest) {
            previewEpisodeRequest = new PlayerPreviewEpisodeRequest();
        }
        JobManagerUtils.addJobInBackground(new PreviewEpisodeDataHelper.PreviewEpisodeNextPageJob(1000, next_url, obj));
    }


    /**
     * Job for the first page. The callback is transient, so Java serialization skips it, while the
     * ids and block are plain fields.
     */
    public class PreviewEpisodeRequerstJob extends PlayerJob {

        private transient IPortraitRequestCallback mCallback;
        private String mAid;
        private String mTid;
        private String mBlock;

        protected PreviewEpisodeRequerstJob(int priority, String aid, String tid, String block, IPortraitRequestCallback obj) {
            super(priority);
            this.mAid = aid;
            this.mTid = tid;
            this.mBlock = block;
            this.mCallback = obj;
        }


        @Override
        public Object onRun(Object[] objects) {
            // If the field is null when the job runs, the job returns null without making a
            // request or calling the callback.
            if (previewEpisodeRequest != null) {
                previewEpisodeRequest.request(mAid, mTid, mBlock, mCallback);
            }
            return null;
        }
    }


    /**
     * Job for a later page. It sends only the url handed to requestNextPage and does not read the
     * current album or tv id.
     */
    public class PreviewEpisodeNextPageJob extends PlayerJob {

        private transient IPortraitRequestCallback mCallback;
        private String next_url;

        protected PreviewEpisodeNextPageJob(int priority, String url, IPortraitRequestCallback obj) {
            super(priority);
            this.next_url = url;
            this.mCallback = obj;
        }


        @Override
        public Object onRun(Object[] objects) {
            if (previewEpisodeRequest != null) {
                previewEpisodeRequest.requestNextPage(next_url, mCallback);
            }
            return null;
        }
    }
}
