package model;

/**
 * The answer to the second check of a multi-device VIP intercept: its result code ("A00000" when
 * the check passed).
 */
public class VipMultiCheckData {
    public String code;
}
