package app.verify.data;

public final class TaskRequest {

    public int id;
    public String url;
    public int status;
    public String path;


    public TaskRequest(int id, String url, int status, String path) {
        this.id = id;
        this.url = url;
        this.status = status;
        this.path = path;
    }


    /**
     * Every outcome receives the path; onError also receives an error text.
     */
    public interface TaskCallback{
        void onSuccess(String path);
        void onError(String path, String error);
        void onCancel(String path);
    }

    /** The outcome of a submitted verify task: the new cookie, a failure, or a phone check first. */
    public interface Callback {
        void onSuccess(String cookieQencry);
        void onFailed(String errorCode, String errorMsg);
        void onNeedVerify(String token);
    }
}
