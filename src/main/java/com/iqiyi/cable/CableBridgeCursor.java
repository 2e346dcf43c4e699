/*
 * A cursor with no rows whose only use is to carry the bridge Binder in its extras Bundle, so code
 * that receives the Cursor can pull the binder out with getBridgeBinder.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.BundleCompat;

public class CableBridgeCursor extends MatrixCursor {

    private static final String KEY_BRIDGE = "KEY_BRIDGE";

    private static final String[] COLUMN_NAMES = {"bridge"};

    private Bundle mExtras = new Bundle();

    private CableBridgeCursor(String[] columnNames, IBinder bridgeBinder) {
        super(columnNames);
        BundleCompat.putBinder(mExtras, KEY_BRIDGE, bridgeBinder);
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    static MatrixCursor createCursor(IBinder bridgeBinder) {
        return new CableBridgeCursor(COLUMN_NAMES, bridgeBinder);
    }

    /**
     * Returns null for a null cursor, or when the extras hold no binder under the key.
     */
    static IBinder getBridgeBinder(Cursor cursor) {
        IBinder binder = null;
        if (cursor != null) {
            Bundle extras = cursor.getExtras();
            binder = BundleCompat.getBinder(extras, KEY_BRIDGE);
        }
        return binder;
    }
}
