package constant;

/** What a click on an ad opens; the value is the code the ad data carries. */
public enum ClickThroughType {
    UNKNOWN("-1"),
    DEFAULT("0"),
    WEBVIEW("1"),
    DIRECT_DOWNLOAD("2"),
    DEEPLINK("3");

    private final String value;

    ClickThroughType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
