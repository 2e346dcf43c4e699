// Stand-in for the PAG animation library's file (a native renderer, not in the registry): holds the bytes.
package org.libpag;

public class PAGFile {
    private final byte[] data;

    private PAGFile(byte[] data) {
        this.data = data;
    }

    /** Loads a file from its bytes; null for no data, as the caller checks. */
    public static PAGFile c(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new PAGFile(bytes);
    }

    public int length() {
        return data.length;
    }
}
