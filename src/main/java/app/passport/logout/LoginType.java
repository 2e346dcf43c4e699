/*
 * Lists the login kinds, each with a fixed integer code from 1 to 5 that getCode returns; codeMap
 * holds an EnumList built from every constant.
 */
package app.passport.logout;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum LoginType {
    USER(1),
    CHANGE_PASSPORT(2),
    COMMON_PASSPORT(3),
    CONCURRENT_USER(4),
    CONCURRENT_DEFAULT(5);

    private static final EnumList codeMap = EnumEntriesFactory.create(values());
    private final int code;

    LoginType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
