package appconfig;

/** Whether the build is a debug build. */
public interface DebugFlagSource {

    boolean isDebug();
}
