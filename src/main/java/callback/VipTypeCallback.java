package callback;

import hessian.Qimo;

/** The answer to a cast video's play request: the video as the server describes it, or the error code. */
public interface VipTypeCallback {

    void onSuccess(Qimo qimo);

    void onFailed(String errorCode);
}
