package area;

import android.app.Activity;
import android.app.AlertDialog;

import org.velreren.android.corejar.model.BuyInfo;

import res.ErrorStrings;

/**
 * Tells the user that the content is only offered in other regions: which regions, and the
 * user's own.
 */
public class AreaModeDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public AreaModeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(BuyInfo buyInfo) {
        if (activity == null || activity.isFinishing() || buyInfo == null) {
            return;
        }
        String message = activity.getString(ErrorStrings.area_limit_tip, buyInfo.getAreasStr(), buyInfo.getRegionStr());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
