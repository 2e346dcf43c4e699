package dlna.avtransport;

/** The renderer operations a controller offers; each may map to one or more ActionName requests. */
public enum ActionType {
    PLAY,
    PAUSE,
    STOP,
    SEEK,
    PUSHURL,
    PLAYMEDIA,
    GETPOSITION,
    GETMEDIADURATION,
    GETMEDIAURI,
    GETTRANSPORTSTATE,
    GETVOLUME,
    SETVOLUME
}
