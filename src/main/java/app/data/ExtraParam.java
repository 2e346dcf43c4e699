package app.data;

/** One extra name and value that the statistics SDK adds to what it reports. */
public class ExtraParam {
    public final String name;
    public final String value;

    public ExtraParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
