package episode;

/** The outcome of a request for the video's episode list. */
public interface EpisodeRequestListener {

    void onSuccess();

    void onFail();
}
