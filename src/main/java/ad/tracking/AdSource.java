/*
 * Ad sources, each paired with a string code that fromCode maps back to a constant.
 */
package ad.tracking;

public enum AdSource {
    DEFAULT("-1"),
    THIRD("0"),
    CUPID("1"),
    ADX("2"),
    QILIN("3");
    private final String code;

    AdSource(String code) {
        this.code = code;
    }

    /**
     * Only "0", "1" and "2" are matched; any other code, including "3" and null, yields DEFAULT.
     */
    public static AdSource fromCode(String code) {
        if ("0".equals(code)) return THIRD;
        if ("1".equals(code)) return CUPID;
        if ("2".equals(code)) return ADX;
        return DEFAULT;
    }

    public String getCode() {
        return code;
    }
}
