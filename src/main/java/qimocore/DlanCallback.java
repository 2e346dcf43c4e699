package qimocore;

/** Callback of the cast service; the service keeps a do-nothing default. */
public interface DlanCallback {
}
