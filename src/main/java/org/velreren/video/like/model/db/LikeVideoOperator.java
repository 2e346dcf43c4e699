/*
 * Stores liked videos in the likevideo_tb table, reached through QiyiContentProvider by way of the
 * ContentResolver. The constructor registers this handler for the table, and onCreate and
 * onUpgrade build or migrate its schema. cursor2LikeVideo and likeVideo2HashMap convert between
 * rows and LikeVideo objects. getAllLikeVideos and saveOrUpdate both run under a lock on the class
 * object and call deleteExeeds inside it, so the table is trimmed toward MAX_RECORD without
 * interleaving with another read or insert. Deletes and update selections match rows by entityId.
 */
package org.velreren.video.like.model.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.like.model.bean.LikeVideo;

/**
 * Description:点赞视频表数据库操作类
 *
 */

public class LikeVideoOperator implements QiyiContentProvider.TableHandler {
    public static final String TAG = "LikeVideoOperator";

    private static final String TABLE_NAME = "likevideo_tb";
    /**
     * Row id assigned by SQLite; it is read only by deleteExeeds to delete individual rows.
     */
    private static final String TABLE_COLUMN_0 = "id";
    private static final String TABLE_COLUMN_1 = "duration";
    private static final String TABLE_COLUMN_2 = "img";
    private static final String TABLE_COLUMN_3 = "like";
    private static final String TABLE_COLUMN_4 = "entityId";
    private static final String TABLE_COLUMN_5 = "title";
    private static final String TABLE_COLUMN_6 = "timestamp";
    private static final String TABLE_COLUMN_7 = "ctype";
    private static final String TABLE_COLUMN_8 = "videoType";
    private static final String TABLE_COLUMN_9 = "albumId";
    private static final String TABLE_COLUMN_10 = "toSyncDel";
    private static final String TABLE_COLUMN_11 = "playMode";
    private static final String TABLE_COLUMN_12 = "episodeType";
    private static final String TABLE_COLUMN_13 = "contentType";
    /**
     * Holds every column, so a query with this projection gives cursor2LikeVideo all the indexes
     * it looks up.
     */
    private static final String[] TABLE_COLUMNS = new String[]{TABLE_COLUMN_0, TABLE_COLUMN_1,
            TABLE_COLUMN_2, TABLE_COLUMN_3, TABLE_COLUMN_4, TABLE_COLUMN_5,
            TABLE_COLUMN_6, TABLE_COLUMN_7, TABLE_COLUMN_8, TABLE_COLUMN_9,
            TABLE_COLUMN_10, TABLE_COLUMN_11, TABLE_COLUMN_12, TABLE_COLUMN_13};

    private static final String TEXT = " text, ";
    /**
     * A table built by this statement already has all four integer columns defaulting to 0.
     */
    private static final String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME
                    + "(" + TABLE_COLUMN_0 + " integer primary key, "
                    + TABLE_COLUMN_1 + " long, "
                    + TABLE_COLUMN_2 + TEXT
                    + TABLE_COLUMN_3 + TEXT
                    + TABLE_COLUMN_4 + TEXT
                    + TABLE_COLUMN_5 + TEXT
                    + TABLE_COLUMN_6 + TEXT
                    + TABLE_COLUMN_7 + TEXT
                    + TABLE_COLUMN_8 + TEXT
                    + TABLE_COLUMN_9 + " text, "
                    + TABLE_COLUMN_10 + " integer DEFAULT 0, "
                    + TABLE_COLUMN_11 + " integer DEFAULT 0, "
                    + TABLE_COLUMN_12 + " integer DEFAULT 0, "
                    + TABLE_COLUMN_13 + " integer DEFAULT 0 "//since 10.3.0
                    + ");";

    /**
     * Row cap enforced by deleteExeeds.
     */
    private static final int MAX_RECORD = 200;
    private final Context mContext;

    public LikeVideoOperator(Context context) {
        this.mContext = context;
        // Registering here ties this table name to this handler, so the provider can reach the
        // schema and selection callbacks.
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper dbHelper) {
        DebugLog.d(TAG, "onCreate database: sql = ", CREATE_TABLE_SQL);
        dbHelper.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper dbHelper) {
        DebugLog.d(TAG, "onCreate onUpgrade");
        // Each threshold applies every later step too, so a very old database is first created and
        // then altered. The full CREATE statement already contains the later columns, so on that
        // path the ALTER statements below fail and the failures are caught and logged.
        if (oldVersion <= 88) {
            try {
                dbHelper.execSQL(db, CREATE_TABLE_SQL);
                DebugLog.d(TAG, "likevideo_tb create success!");
            } catch (Exception e) {
                DebugLog.d(TAG, "likevideo_tb create fail!");
            }
        }

        //9.12
        if (oldVersion <= 93) {
            String action = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_11 + " integer DEFAULT 0 ";
            try {
                DebugLog.d(TAG, "when update to 9.12, excel sql = ", action);
                dbHelper.execSQL(db, action);
            } catch (Exception e) {
                DebugLog.d(TAG, TABLE_NAME, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_11,
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }

        //10.3.0
        if (oldVersion <= 97) {
            // Existing rows receive -1 in these columns, whereas the CREATE statement defaults
            // them to 0.
            String actionEpisode = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_12 + " integer DEFAULT -1 ";
            String actionContentType = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_13 + " integer DEFAULT -1 ";
            // Both ALTERs share one try block, so if the first one fails the second is skipped.
            try {
                dbHelper.execSQL(db, actionEpisode);
                dbHelper.execSQL(db, actionContentType);
                DebugLog.d(TAG, "when update to 10.3.0, excel sql = ", actionEpisode, " & ", actionContentType);
            } catch (Exception e) {
                DebugLog.e(TAG, TABLE_NAME, " add column " + TABLE_COLUMN_12, " AND ", TABLE_COLUMN_13, " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    //将数据库数据转化为点赞视频对象
    private LikeVideo cursor2LikeVideo(Cursor data) {
        // The id column is not copied into the object. Each column index is looked up by name, so
        // the cursor must include every column that is read.
        LikeVideo likeVideo = new LikeVideo();
        likeVideo.duration = data.getLong(data.getColumnIndex(TABLE_COLUMN_1));
        likeVideo.img = data.getString(data.getColumnIndex(TABLE_COLUMN_2));
        likeVideo.like = data.getString(data.getColumnIndex(TABLE_COLUMN_3));
        likeVideo.entityId = data.getString(data.getColumnIndex(TABLE_COLUMN_4));
        likeVideo.title = data.getString(data.getColumnIndex(TABLE_COLUMN_5));
        likeVideo.timestamp = data.getString(data.getColumnIndex(TABLE_COLUMN_6));
        likeVideo.ctype = data.getString(data.getColumnIndex(TABLE_COLUMN_7));
        likeVideo.videoType = data.getString(data.getColumnIndex(TABLE_COLUMN_8));
        likeVideo.albumId = data.getString(data.getColumnIndex(TABLE_COLUMN_9));
        likeVideo.toSyncDel = data.getInt(data.getColumnIndex(TABLE_COLUMN_10));
        likeVideo.playMode = data.getInt(data.getColumnIndex(TABLE_COLUMN_11));
        likeVideo.episodeType = data.getInt(data.getColumnIndex(TABLE_COLUMN_12));
        likeVideo.contentType = data.getInt(data.getColumnIndex(TABLE_COLUMN_13));
        return likeVideo;
    }


    /**
     * Leaves id out, so SQLite assigns a new row id on insert. A null item gives empty values.
     */
    private ContentValues likeVideo2HashMap(LikeVideo item) {
        ContentValues contentValues = new ContentValues();
        if (item != null) {
            contentValues.put(TABLE_COLUMN_1, item.duration);
            contentValues.put(TABLE_COLUMN_2, item.img);
            contentValues.put(TABLE_COLUMN_3, item.like);
            contentValues.put(TABLE_COLUMN_4, item.entityId);
            contentValues.put(TABLE_COLUMN_5, item.title);
            contentValues.put(TABLE_COLUMN_6, item.timestamp);
            contentValues.put(TABLE_COLUMN_7, item.ctype);
            contentValues.put(TABLE_COLUMN_8, item.videoType);
            contentValues.put(TABLE_COLUMN_9, item.albumId);
            contentValues.put(TABLE_COLUMN_10, item.toSyncDel);
            contentValues.put(TABLE_COLUMN_11, item.playMode);
            contentValues.put(TABLE_COLUMN_12, item.episodeType);
            contentValues.put(TABLE_COLUMN_13, item.contentType);
        }
        return contentValues;
    }

    /**
     * Trims the table down to MAX_RECORD rows by deleting those with the smallest duration first.
     * For example, with 205 rows, the ids sorted by ascending duration are walked and the first 5
     * are deleted, leaving 200.
     */
    private void deleteExeeds() {
        DebugLog.d(TAG, "deleteExeeds");
        Cursor query = null;
        try {
            // A failed query leaves query null, and the method then returns early.
            query = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), new String[]{TABLE_COLUMN_0}, null, null, "duration ASC");
        } catch (Exception e) {
            // the app won't crash although create TABLE failed
            ExceptionUtils.printStackTrace(e);
            if (e.getCause() != null)
                DebugLog.d(TAG, "deleteExeeds error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
        }
        ArrayList<ContentProviderOperation> ops;
        try {
            int count = (query == null) ? 0 : query.getCount();
            // With exactly 200 rows the method goes on, but the loop adds no deletions, so an
            // empty batch is applied.
            if (query == null || count < MAX_RECORD) { //check 200 but 200 maybe still ok
                return;
            }
            ops = new ArrayList<>();
            // count falls by one for each queued delete, and the loop stops once the remaining
            // rows equal MAX_RECORD or the cursor runs out.
            while (count > MAX_RECORD && query.moveToNext()) {
                int id = query.getInt(query.getColumnIndex(TABLE_COLUMN_0));
                StringBuilder sb = new StringBuilder();
                sb.append(TABLE_COLUMN_0).append(" = ? ");
                ops.add(ContentProviderOperation.newDelete(QiyiContentProvider.createUri(TABLE_NAME))
                        .withSelection(sb.toString(), new String[]{String.valueOf(id)})
                        .build());
                count--;
            }
        } finally {
            // The cursor is closed before the batch runs, including on the early return.
            if (query != null) {
                query.close();
            }
        }
        ContentProviderResult[] results = null;
        try {
            // A batch failure is logged and not rethrown, so results stays null and the debug
            // count is skipped.
            results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
        } catch (Exception e) {
            if (e.getCause() != null)
                DebugLog.d(TAG, "deleteExeeds error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
            ExceptionUtils.printStackTrace(e);
        }
        if (DebugLog.isDebug() && results != null) {
            int nums = 0;
            for (ContentProviderResult result : results) {
                nums += result.count;
            }
            DebugLog.d(TAG, "deleteExeeds: deleted num = ", nums);
        }
    }

    /**
     * Trims the table first, then reads every row in descending duration order. The class lock
     * stops a concurrent saveOrUpdate from inserting or trimming in between.
     */
    List<LikeVideo> getAllLikeVideos() {
        DebugLog.d(TAG, "getAllLikeVideosFromDB");
        List<LikeVideo> likeList = new ArrayList<>();
        synchronized (LikeVideoOperator.class) {
            deleteExeeds();
            Cursor data = null;
            try {
                data = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), TABLE_COLUMNS, null, null, "duration desc");
            } catch (Exception e) {
                // the app won't crash although create TABLE failed
                ExceptionUtils.printStackTrace(e);
                if (e.getCause() != null)
                    DebugLog.d(TAG, "getAllLikeVideosFromDB error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
            }
            // If the query fails, an empty list is returned instead of throwing.
            if (data != null) {
                try {
                    while (data.moveToNext()) {
                        likeList.add(cursor2LikeVideo(data));
                    }
                } finally {
                    data.close();
                }
            }
        }
        return likeList;
    }

    /**
     * Deletes every row whose entityId matches any non-null item and returns true only if at least
     * one row was removed. An empty or null list returns false straight away.
     */
    boolean deleteLikeVideos(List<LikeVideo> videoList) {
        DebugLog.d(TAG, "deleteLikeVideos");
        if (StringUtils.isEmptyList(videoList)) return false;
        int size = videoList.size();
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LikeVideo likeVideo = videoList.get(i);
            if (likeVideo != null) {
                if (selection.length() > 0) {
                    selection.append(" OR ");
                }
                // Two items give the selection "entityId = ? OR entityId = ?", with their ids
                // bound as arguments in the same order.
                selection.append(TABLE_COLUMN_4)
                        .append(" = ?");
                // String.valueOf turns a null entityId into the text "null", which is then matched
                // literally.
                selectionArgs.add(String.valueOf(likeVideo.entityId));
            }
        }
        boolean hasDeleted = false;
        try {
            int nums = mContext.getContentResolver().delete(QiyiContentProvider.createUri(TABLE_NAME),
                    selection.toString(), selectionArgs.toArray(new String[0]));
            // Zero matched rows, or an exception, leave the result false.
            if (nums > 0) {
                hasDeleted = true;
            }
        } catch (Exception e) {
            if (e.getCause() != null)
                DebugLog.d(TAG, "deleteLocalLikeVideos error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
            ExceptionUtils.printStackTrace(e);
        }
        return hasDeleted;
    }


    /**
     * Inserts one row per list element in a single batch and returns how many results carried a
     * row id. It returns -1 when the list is null or the batch throws. A null element still adds
     * an insert, with empty values.
     */
    int saveOrUpdate(List<LikeVideo> mList) {
        if (mList == null) {
            return -1;
        }
        DebugLog.d(TAG, "saveOrUpdate: ", mList.toString());
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (LikeVideo item : mList) {
            ops.add(ContentProviderOperation.newInsert(QiyiContentProvider.createUri(TABLE_NAME))
                    .withValues(likeVideo2HashMap(item)).build());
        }
        int saveNums = 0;
        // The batch and the trimming run under the same class lock that getAllLikeVideos uses.
        synchronized (LikeVideoOperator.class) {
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                if (e.getCause() != null)
                    DebugLog.d(TAG, "saveOrUpdate error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
                // Returning here skips deleteExeeds, so a failed batch does not trim the table.
                return -1;
            }

            for (ContentProviderResult result : results) {
                // A result counts as saved only when its URI ends in a row id; parseId gives -1
                // when there is no last path segment.
                if (ContentUris.parseId(result.uri) != -1L) {
                    saveNums++;
                }
            }
            // Runs after the insert so that new rows count toward MAX_RECORD. Rows with a low
            // duration, new ones included, are the first to be removed.
            deleteExeeds();
        }
        DebugLog.d(TAG, " saveOrUpdate 成功插入", saveNums, "条记录！");
        return saveNums;
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        if (values.get(TABLE_COLUMN_4) == null) {
            return TABLE_COLUMN_4 + " = null";
        }
        return TABLE_COLUMN_4 + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        String entityId = values.getAsString(TABLE_COLUMN_4);
        if (entityId == null) {
            return new String[0];
        }
        return new String[]{entityId};
    }

    @Override
    public boolean endRegister() {
        return false;
    }
}
