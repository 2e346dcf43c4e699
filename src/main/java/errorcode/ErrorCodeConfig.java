package errorcode;

/** The error-code config as the v_config request returns it; it is kept as the stored ErrorCodeInfo. */
public class ErrorCodeConfig extends ErrorCodeInfo {
    private static final long serialVersionUID = 1L;
}
