// Stand-in for a native crash catcher's callback (the maker's own crash library): told of a crash's tombstone file; nothing is caught here, so it is never called.
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
