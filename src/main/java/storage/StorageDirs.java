package storage;

/** The prefix of the web bridge's action names, as in "JSBRIDGE_DOWNLOAD_APP". */
public class StorageDirs {

    private StorageDirs() {
    }

    public static String getPrefix() {
        return "JSBRIDGE_";
    }
}
