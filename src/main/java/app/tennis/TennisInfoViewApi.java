package app.tennis;

/** The tennis info layer's view, as its presenter sees it. */
public interface TennisInfoViewApi {
}
