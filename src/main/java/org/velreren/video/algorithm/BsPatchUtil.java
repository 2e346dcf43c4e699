// Stand-in for the native bsdiff patch library (a JNI engine not in this tree): no patch is ever merged.
package org.velreren.video.algorithm;

/**
 * Merges a bsdiff patch into an old file to make the new one. The native library is absent, so
 * every merge reports failure and callers fall back to the full download.
 */
public final class BsPatchUtil {

    private BsPatchUtil() {
    }

    /**
     * @return 0 when the new file was written; here always -1 (no native patcher)
     */
    public static int applyPatch(String oldPath, String newPath, String patchPath) {
        return -1;
    }
}
