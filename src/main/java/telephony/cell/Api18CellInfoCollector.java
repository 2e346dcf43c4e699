/*
 * A CellInfoCollector for API level 18. Its fetchCells passes a newly created, empty CellInfo list
 * to convertCellInfos and returns the result; the TelephonyManager argument is not read.
 */
package telephony.cell;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.cellinfo.CellInfoCollector;
import app.model.BaseStation;

import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class Api18CellInfoCollector extends CellInfoCollector
{
    public Api18CellInfoCollector(Context context) {
        super(context);
    }

    @SuppressLint({"MissingPermission"})
    @Override
    protected List<BaseStation> fetchCells(TelephonyManager tm) {
        List<android.telephony.CellInfo> baseStationList = new ArrayList<>();
        return convertCellInfos( baseStationList );
    }
}
