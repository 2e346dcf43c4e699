// Stand-in for a screen-adaptation library's per-page setting (the library is not in the registry).
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True to scale against the screen width, false against its height. */
    boolean isBaseOnWidth();

    /** The design size in dp along that side; 0 or less takes the configured design size. */
    float getSizeInDp();
}
