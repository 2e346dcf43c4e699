package constant;

/** What a click on an ad opens; the value is the code the ad data carries (as CupidDataTools maps them). */
public enum ClickThroughType {
    UNKNOWN("-1"),
    DEFAULT("0"),
    WEBVIEW("1"),
    VIP("3"),
    DIRECT_DOWNLOAD("11"),
    IMAGE("12"),
    DEEPLINK("14"),
    BROWSER("2"),
    DOWNLOAD("4"),
    VIDEO("5"),
    GAMECENTER("7"),
    QIXIU("9"),
    INNER_START("10"),
    REGISTRATION("67");

    private final String value;

    ClickThroughType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
