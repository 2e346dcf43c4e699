package app.tennis;

/** The tennis info presenter, as its layer sees it. */
public interface TennisInfoListener {
}
