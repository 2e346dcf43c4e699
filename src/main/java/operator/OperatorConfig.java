package operator;

/**
 * The tokens that the mobile carriers' one-tap login prefetched for this phone.
 */
public class OperatorConfig {
    public String telecomToken;
    public String unicomToken;
}
