package org.teldetix.video.playernetwork.response;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobParams;

/**
 * Delivers a request result to its IPlayerRequestCallBack: the response parsed by the response
 * adapter on success, the raw error on failure; on the main thread unless the request wants its
 * callback on the working thread. The delivery itself is net.quaranor.HttpResponseJob's.
 */
public class HttpResponseJob extends AsyncJob<Object, Object> {
    private final net.quaranor.HttpResponseJob delivery;

    private HttpResponseJob(int jobId, net.quaranor.HttpResponseJob delivery) {
        super(new JobParams(jobId), Object.class);
        this.delivery = delivery;
    }

    @Override
    public Object onRun(Object... params) {
        if (isCancel) {
            return null;
        }
        return delivery.onRun(params);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {
        delivery.cancel();
    }

    public static class Builder {
        private final int jobId;
        private final net.quaranor.HttpResponseJob.Builder delivery;

        public Builder(int jobId, boolean success, int requestCode, Object response) {
            this.jobId = jobId;
            this.delivery = new net.quaranor.HttpResponseJob.Builder(jobId, success, requestCode, response);
        }

        public Builder requestCallback(IPlayerRequestCallBack callBack) {
            delivery.setListener(callBack);
            return this;
        }

        public Builder baseResponseAdapter(BaseResponseAdapter adapter) {
            delivery.setAdapter(adapter);
            return this;
        }

        /** True runs the callback on the calling (working) thread. */
        public Builder performCallbackThread(boolean onWorkThread) {
            delivery.setRunOnCurrentThread(onWorkThread);
            return this;
        }

        public HttpResponseJob build() {
            return new HttpResponseJob(jobId, delivery.build());
        }
    }
}
