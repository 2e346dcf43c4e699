/*
 * A ContentProvider that exposes a single SQLite table, recom, stored in recom.db and reached
 * through one matched path, provider/recom. Each provider method maps the URI to a table name and
 * hands the work to the inner RecomDBAdapter. The adapter holds the SQLiteDatabase opened for
 * writing in onCreate and wraps every call, so failures are printed and turned into 0, -1 or null
 * instead of being thrown. insert behaves as an upsert keyed on the first entry of
 * RecomOperator.TABLE_COLUMNS, and applyBatch runs its operations inside one adapter transaction.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;

import java.util.ArrayList;

public class RecomContentProvider extends ContentProvider {
	public static final String TAG = "RecommendController";
	public static final int DATABASE_VERSION = 1;
	public static final String DB_NANE = "recom.db";
    private static final String CONTENT_URI = "content://com.velreren.video.recom/provider";
	private static final int OPERATOR_DB_RECOM = 1;
    /**
     * Built with -1 (UriMatcher.NO_MATCH), so URIs that were never registered match as -1, and
     * getTableName turns that into null.
     */
    private static final UriMatcher URL_MATCHER = new UriMatcher(-1);
	private RecomDBAdapter mAppAdapter;
	
 
	static {
		URL_MATCHER.addURI("com.velreren.video.recom", "provider/recom", OPERATOR_DB_RECOM);
	}

	/**
	 * createUri("recom") yields the provider/recom path, which the matcher maps to
	 * OPERATOR_DB_RECOM. insert relies on this to route its update.
	 */
	public static Uri createUri(String appendPath) {
		return Uri.parse(CONTENT_URI + "/" + appendPath);
	}
	
	/**
	 * Returns null for any URI that doesn't match, so callers get that null as the table name.
	 */
	private String getTableName(Uri uri) {
		int num = URL_MATCHER.match(uri);

		String tablename;
		switch (num) {
		case OPERATOR_DB_RECOM:	
			tablename = "recom";
			break;
		default:
			tablename = null;
		}
		return tablename;
	}


	/**
	 * Each operation receives the results array so far, which lets it refer back to earlier
	 * results. If any apply throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * the whole batch back. When no database is open, the transaction calls do nothing.
	 */
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		int numOperations = operations.size();
		ContentProviderResult[] results = new ContentProviderResult[numOperations];
        mAppAdapter.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++){
                results[i] = operations.get(i).apply(this, results, i);
            }
            mAppAdapter.setTransactionSuccessful();
        } finally {
            mAppAdapter.endTransaction();
        }

		return results;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedNum = 0;
		String tableName = getTableName(uri);
		// For an unknown URI the table name is null, and the adapter then returns 0 without
		// touching the database.
		deletedNum = mAppAdapter.delete(tableName, selection, selectionArgs);
		DlLog.log("RecommendController", "delete,currentThread:" + Thread.currentThread().getName()
				+ " tableName: " + tableName + " deletedNum: " + deletedNum);
		return deletedNum;
	}
	
	public String getType(Uri uri) {
		return null;
	}
	
	/**
	 * Tries an update on the key column first, and inserts only when no row changed. The update
	 * and the insert both run under a lock on RecomOperator.class, so two calls for the same key
	 * cannot both see zero updated rows and both insert.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		long rowID = -1L;
		String clause;
		String args[];
		String tableName;
		int updatedRowId;
		int num = URL_MATCHER.match(uri);
		clause = null;
		args = null;
		updatedRowId = 0;
		Class cls;
		switch(num){
		case OPERATOR_DB_RECOM:
			cls = RecomOperator.class;
			tableName = "recom";
			clause = RecomOperator.TABLE_COLUMNS[0] + " = ?";
			// If values has no entry for the key column, String.valueOf turns the null into the
			// text "null", and that text is used as the where argument.
			args = new String[]{String.valueOf(values.get(RecomOperator.TABLE_COLUMNS[0]))};
			break;
			default:
				cls = null;
				tableName = null;
				break;
		}
		if (cls != null){
			synchronized(cls){
				updatedRowId = update(createUri(tableName), values, clause, args);
				if (updatedRowId == 0)
	                rowID = mAppAdapter.insert(tableName, values);
	            DlLog.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName()
	                    + " rowID: " + rowID + " tableName: " + tableName + " updatedRowId: " + updatedRowId);
			}
		} else
		if (tableName != null)
        {
            rowID = mAppAdapter.insert(tableName, values);
           
            DlLog.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName()
                    + " rowID: " + rowID + " tableName: " + tableName);
        }
		
        // When the update changed rows, rowID stays -1 and the update count is appended instead.
        // For example, 1 updated row appends 1, a fresh insert with row id 7 appends 7, and a
        // failed insert with no update appends -1.
        return ContentUris.withAppendedId(uri, rowID == -1L && updatedRowId != 0 ? updatedRowId : rowID);		
	}
	
	public boolean onCreate() {

		// The database is opened once for each provider instance. If the open fails, mDatabase
		// stays null and every later call returns an empty result.
		mAppAdapter = new RecomDBAdapter(getContext());
		mAppAdapter.openWithWriteMethod();
		return false;
	}

	/**
	 * The result may be null, either for an unknown table or when no database is open. Otherwise
	 * the caller owns the cursor and must close it.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		Cursor cursor = null;
		if (tableName != null) {
			cursor = mAppAdapter.query(tableName, projection, selection, selectionArgs, sortOrder);
		}
		DlLog.log("RecommendController", "query, currentThread: " + Thread.currentThread().getName()
				+ " cursor: " + (cursor != null ? Integer.valueOf(cursor.getCount()) : null) + " tableName: " + tableName);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int updatedNum = 0;
		String tableName = getTableName(uri);
		updatedNum = mAppAdapter.update(tableName, values, selection, selectionArgs);
		DlLog.log("RecommendController", "update,currentThread:" + Thread.currentThread().getName()
				+ " tableName: " + tableName + " updateNum: " + updatedNum);
		return updatedNum;
	}
	
	/**
	 * The adapter is an inner (non-static) class, so it can read the provider's DB_NANE and
	 * DATABASE_VERSION constants.
	 */
	private class RecomDBAdapter {
		 
 
        private static final String TAG = "RecommendController";

       
		private Context mContext;
		private RecomDBHelper mHelper;
		private SQLiteDatabase mDatabase;
		 private class RecomDBHelper extends SQLiteOpenHelper
		    {
			 
			 		public RecomDBHelper(Context context, String s, android.database.sqlite.SQLiteDatabase.CursorFactory cursorfactory, int i)
			 		{
			 		
			 			super(context, s, cursorfactory, i);
					}		 
				private void execSQL(SQLiteDatabase db,String sql)
				   {
				 	  execSQL(db,sql,null);
				   }

				/**
				 * Runs up to two statements in order and skips any that are null or empty. A null
				 * database makes it a no-op.
				 */
				private void execSQL(SQLiteDatabase database,String sql,String sql2){
					if (database == null) {
						return ;
					}
					if (!TextUtils.isEmpty(sql)) {
						database.execSQL(sql);	
					}
					if (!TextUtils.isEmpty(sql2)) {
						database.execSQL(sql2);	
					}
				}
				 
					/**
					 * SQLiteOpenHelper calls this only when the database file does not yet exist.
					 */
					@Override
					public void onCreate(SQLiteDatabase db) {
						this.execSQL(db, RecomOperator.Di);					
					}

					@Override
					public void onOpen(SQLiteDatabase db) {
						super.onOpen(db);
					}

					/**
					 * This only logs, so raising DATABASE_VERSION leaves the existing schema
					 * unchanged.
					 */
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						DlLog.log("RecommendController", "onUpgrade from version "  + oldVersion + " to "  + newVersion);
					}
		    }
		 
		
		public RecomDBAdapter(Context context){
		 	this.mContext = context;		
		 	mHelper = new RecomDBHelper(mContext,DB_NANE,null,DATABASE_VERSION);
		 
		}

		/**
		 * LIMIT 0 returns the column metadata without any rows. Any error, for example a missing
		 * table, gives false.
		 */
		private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck){
		 	Cursor mCursor = null;
		 	try {
		 		 
		 		mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
		 
		 		int index = mCursor.getColumnIndex(columnToCheck);
		 		if(index != -1){
		 			return true;
		 		}
		 
		 	}catch (Exception Exp){
		 		 
		 		return false;
		 	}finally{
		 		if(mCursor != null){
		 			mCursor.close();
		 		}
		 	}
		 	return false;
		}

		 protected  void beginTransaction(){
				try {
		 			if(mDatabase != null){
		 				mDatabase.beginTransaction();
		 			}
	 			} catch (Exception e) {
	 				DlException.printStackTrace(e);
	 			}
		    }

		/**
		 * After close, mDatabase is still non-null but no longer open. The data methods then
		 * return their defaults, and isOpen does not reopen it, because isOpen only opens when the
		 * field is null.
		 */
		public void close(){
		    if((mDatabase != null) && (mDatabase.isOpen()))
		        try
		        {
		            mDatabase.close();
		        }
		        catch(Exception exception)
		        {
		            DlException.printStackTrace(exception);
		        }
		}

		public int delete(String tableName, String whereClause, String whereArgs[])
	    {
	        if((mDatabase == null) || (!mDatabase.isOpen()))
	            return 0;
	        if(tableName != null)
	        {
	            try
	            {
	                return mDatabase.delete(tableName, whereClause, whereArgs);
	            }
	            catch(Exception e)
	            {
	                DlException.printStackTrace(e);
	            }
	        }
	        return 0;
	      }
		
		protected  void endTransaction(){
				try {
		 			if(mDatabase != null){
		 				mDatabase.endTransaction();
		 			}
	 			} catch (Exception e) {
	 				DlException.printStackTrace(e);
	 			}
		    }

		/**
		 * CONFLICT_REPLACE removes a row that clashes on a unique constraint and inserts the new
		 * one. On failure the result is -1.
		 */
		public long insert(String tableName, ContentValues values){
		    long rowId;
		    if(mDatabase == null || !mDatabase.isOpen())
		        return -1L;
		    rowId = -1L;
		    try
		    {
		        rowId = mDatabase.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		    }
		    catch(Exception e)
		    {
		        DlException.printStackTrace(e);
		    }
		    return rowId;
		}
		 
		
		
		/**
		 * Opens the database for writing lazily, but only when it was never opened or the last
		 * open failed.
		 */
		public boolean isOpen(){
			if(mDatabase == null){
				open(false);
			}
			return mDatabase != null && mDatabase.isOpen(); 
		}

		protected void open(boolean onlyDoRead){

			try {
				// On failure mDatabase is set back to null, so a later isOpen call can try again.
				mDatabase = onlyDoRead?mHelper.getReadableDatabase():mHelper.getWritableDatabase();
			} catch (Exception e) {
				DlException.printStackTrace(e);
				mDatabase = null;
			}
		}
		
		public void openWithWriteMethod(){
			open(false);
		}
		 

		public Cursor query(String tableName, String[] columns, String selection, 
				String[] selectionArgs, String sortOrder){
			 
			Cursor cursor = null;
			if((mDatabase == null) || (!mDatabase.isOpen()))
	            return null;
			try {
				// The first argument, true, makes the query distinct. No limit is applied.
				cursor = mDatabase.query(true,tableName, columns, selection, selectionArgs, null, null, sortOrder, null);
			} catch (Exception e) {
				DlException.printStackTrace(e);
				cursor = null;
			}
			return cursor;
		}

		public void release(Cursor cursor){
			release(cursor,true);
		}

		/**
		 * The one-argument release also closes the database. That makes the adapter unusable until
		 * mDatabase is reset.
		 */
		public void release(Cursor cursor, boolean closeDatabase){
		    if((cursor != null) && (!cursor.isClosed()))
	            cursor.close();
			if (closeDatabase) {
				close();
			}
	    }

		 
		protected  void setTransactionSuccessful(){
				try {
		 			if(mDatabase != null){
		 				mDatabase.setTransactionSuccessful();
		 			}
	 			} catch (Exception e) {
	 				DlException.printStackTrace(e);
	 			}
		    }
		
		public int update(String tableName, ContentValues values, String whereClause,
			String etc[]){
		    if((mDatabase == null) || (!mDatabase.isOpen()))
		    	return 0;
		    // Null or empty values return 0 without running any SQL.
		    if((tableName != null) && (values != null) && (values.size() > 0))
		    {
		        try
		        {
		            return mDatabase.update(tableName, values, whereClause, etc);
		        }
		        catch(Exception e)
		        {
		            DlException.printStackTrace(e);
		        }
		    }
		    return 0;
		}
	}
}
