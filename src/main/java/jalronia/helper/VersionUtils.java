package jalronia.helper;

public class VersionUtils {
    /**
     * Checks if the version string is newer
     * @param version1 the version string to compare
     * @param version2 the base version string
     * @return true if version1 is newer, false otherwise
     */
    public static boolean isNewerVersion(String version1, String version2) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; equal versions return false, and a
        // non-numeric part throws NumberFormatException.
        String[] aArr = version1.split("\\.");
        String[] bArr = version2.split("\\.");

        for (int i = 0, a, b, len = Math.max(aArr.length, bArr.length); i < len; i++) {
            a = i < aArr.length ? Integer.parseInt(aArr[i]) : 0;
            b = i < bArr.length ? Integer.parseInt(bArr[i]) : 0;

            if (a < b) {
                return false;
            } else if (a > b) {
                return true;
            }
        }
        return false;
    }
}
