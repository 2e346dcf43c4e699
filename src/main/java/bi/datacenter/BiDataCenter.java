package bi.datacenter;

import android.content.Context;

import utils.PreferenceStore;

/**
 * Data of the usage statistics (BI) module kept from its online config: the manufacturers for
 * which collection is off, as a comma list ("" when none).
 */
public class BiDataCenter {
    private static final String KEY_BLACK_LIST = "bi_online_black_list";

    public static String getBlackList(Context context) {
        if (context == null) {
            return "";
        }
        return PreferenceStore.getInstance(context).getString(KEY_BLACK_LIST, "");
    }
}
