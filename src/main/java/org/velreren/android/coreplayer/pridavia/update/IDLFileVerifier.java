package org.velreren.android.coreplayer.pridavia.update;

/**
 * Checks a downloaded library zip of the player core.
 */
public interface IDLFileVerifier {
    /** True when the zip at the path and the libraries in it match the item. */
    boolean verify(String zipFilePath, LibraryItem lib, boolean isOverride);

    /** Unpacks the zip and checks it; verify does both. */
    default boolean unzipAndVerify(String zipFilePath, LibraryItem lib) {
        return verify(zipFilePath, lib, true);
    }
}
