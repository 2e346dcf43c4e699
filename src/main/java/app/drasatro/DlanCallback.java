package app.drasatro;

/** The callback object that the host hands to the passport runtime at start. */
public class DlanCallback {
}
