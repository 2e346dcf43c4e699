// Stand-in for a native crash catcher's tombstone store (the maker's own crash library): lists the tombstone files in the log directory XCrash.init was given; nothing is caught here, so none are written.
package xcrash;

import java.io.File;
import java.util.Arrays;

public final class TombstoneManager {
    private static final String JAVA_SUFFIX = ".java.xcrash";
    private static final String NATIVE_SUFFIX = ".native.xcrash";

    private TombstoneManager() {
    }

    public static boolean isJavaCrash(File file) {
        return file.getName().endsWith(JAVA_SUFFIX);
    }

    public static boolean isNativeCrash(File file) {
        return file.getName().endsWith(NATIVE_SUFFIX);
    }

    public static File[] getJavaTombstones() {
        return list(JAVA_SUFFIX);
    }

    public static File[] getNativeTombstones() {
        return list(NATIVE_SUFFIX);
    }

    /** Every tombstone, oldest first. */
    public static File[] getAllTombstones() {
        File[] java = getJavaTombstones();
        File[] nat = getNativeTombstones();
        File[] all = Arrays.copyOf(java, java.length + nat.length);
        System.arraycopy(nat, 0, all, java.length, nat.length);
        Arrays.sort(all, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return all;
    }

    private static File[] list(final String suffix) {
        String dir = XCrash.getLogDir();
        if (dir == null) {
            return new File[0];
        }
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith("tombstone_") && name.endsWith(suffix));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }
}
