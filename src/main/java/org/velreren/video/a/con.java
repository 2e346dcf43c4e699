package org.velreren.video.a;

/**
 * A page view that is driven by presenter P, which it is handed after both are built.
 */
public interface con<P> {
    void setPresenter(P presenter);
}
