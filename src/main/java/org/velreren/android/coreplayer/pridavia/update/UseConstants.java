/*
 * Constants shared by the update package: log tag, "lib"/".so" library naming, archive suffix,
 * record separator, the library exempt from presence checks, and success code.
 */
package org.velreren.android.coreplayer.pridavia.update;

class UseConstants {
    static final String TAG = "LibsVerManager";

    static final String LIBPREFIX = "lib";
    static final String LIBPSUFFIX = ".so";
    static final String ZIP = ".zip";
    static final String LOAD_LIB_PRINT = "load lib";
    static final String LIBSPLIT = "~~";
    static final String LIBNAMENOVERIFY = "livenet6";

    static final int FLAG_SUCCESS = 0;
}
