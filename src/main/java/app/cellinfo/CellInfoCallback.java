/*
 * Callback that receives a list of base stations once they are gathered.
 */
package app.cellinfo;

import java.util.List;

import app.model.BaseStation;

public interface CellInfoCallback {
    void onCellsReady(List<BaseStation> cells);
}
