package ads.storage;

import android.text.TextUtils;

/**
 * The rows of the app install table: an ad's app download (its package and the tunnel data its
 * install report carries) waiting to be reported as installed.
 */
public class AppInstallEntry {

    public static final String TABLE = "app_install_table";
    static final String COLUMN_PACKAGE = "package_name";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_JSON = "json";
    static final String COLUMN_REPORTED = "reported";
    static final String COLUMN_INSTALLED = "installed";
    static final String COLUMN_CREATE_TIME = "create_time";

    private AppInstallEntry() {
    }

    /** One app download record. */
    public static class Record {
        public String packageName;
        /** How the download was started (the click type); -1 is never reported. */
        public int type;
        /** The ad's tunnel data, with the extra report parameters under "extParam". */
        public String json;
        public boolean reported;
        public boolean installed;
        public long createTime;

        /** A record needs its package and its tunnel data. */
        public boolean isValid() {
            return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(json);
        }

        @Override
        public String toString() {
            return "Record{packageName=" + packageName + ", type=" + type + ", reported=" + reported
                    + ", installed=" + installed + ", createTime=" + createTime + ", json=" + json + "}";
        }
    }
}
