/*
 * Gives data sources access to one table through the app's content provider. The constructor
 * builds the table's content URI from the provider authority and the subclass's table name.
 * Subclasses check the available flag before each operation, and reportError clears that flag once
 * the failure budget is spent.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * A base implementation of data source that based on android Database.
 */
public abstract class BaseSQLiteDataSource {
    private static final String TAG = "PingbackManager.DataSource";

    protected Context mContext;
    protected Uri mContentUri;

    protected boolean available = true;
    /**
     * Failure budget: each reported error lowers it by one, so from the starting 10 the eleventh
     * failure disables the source if it is an IllegalArgumentException; other exception types keep
     * counting down past zero and keep being reported.
     */
    private int mContentProviderAccessFailCount = 10;

    public BaseSQLiteDataSource(Context context) {
        mContext = context;
        PingbackContentProvider.init(context);
        mContentUri = Uri.parse(ContentResolver.SCHEME_CONTENT
                + "://" + PingbackContentProvider.sAuthority
                + "/" + getTableName());
    }

    protected abstract String getTableName();

    public void close() {
    }

    /**
     * Accepts null and swallows close errors, so finally blocks can call it unconditionally.
     */
    static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reports an access failure; once the fail budget is used up, an IllegalArgumentException
     * disables this data source.
     *
     * @param exception Exception that occurred
     */
    protected void reportError(Exception exception, String errCode, Object param) {
        PingbackLog.e(TAG, exception);
        if (exception instanceof IllegalArgumentException && mContentProviderAccessFailCount <= 0) {
            available = false;
        } else {
            mContentProviderAccessFailCount--;
            PingbackBizExceptionUtils.report(errCode, String.valueOf(param), exception, true);
        }
    }

}
