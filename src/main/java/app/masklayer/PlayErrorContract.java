package app.masklayer;

/** The play-error panel, as its mask layer sees it. */
public interface PlayErrorContract {
}
