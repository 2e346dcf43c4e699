/*
 * Registers, under the name "end_fake_tbl", a table handler that does no work on its own. Its
 * schema callbacks are empty, and only endRegister reports true. Registration happens in the
 * constructor, so creating the object is enough to add it.
 */
package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 标记注册结束的占位表
 */
public class EndFakeTable implements QiyiContentProvider.TableHandler {

    private Context context;

    public EndFakeTable(Context context) {
        this.context = context;
        QiyiContentProvider.register(context, "end_fake_tbl", this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {

    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // A null selection goes with the empty argument array below, so no filter values are
        // supplied.
        return null;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[0];
    }

    @Override
    public boolean endRegister() {
        // Returns true without conditions; the empty onCreate and onUpgrade leave the database
        // schema unchanged.
        return true;
    }
}
