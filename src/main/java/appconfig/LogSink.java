package appconfig;

/** Where logs go; the default sink writes nothing. */
public interface LogSink {
}
