package appconfig;

/** Whether debugging is switched on (the strict flag, on top of a debug build). */
public interface DebugFlagProvider {

    boolean isDebug();
}
