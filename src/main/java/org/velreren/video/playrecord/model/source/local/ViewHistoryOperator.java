/*
 * Stores the app's play-history records in the SQLite table rc_tbl, reached through
 * QiyiContentProvider and the ContentResolver rather than a direct database handle. The
 * constructor registers the object as the handler for rc_tbl, whose schema onCreate and onUpgrade
 * build or migrate, while getSelectionForUpdate and getSelectionArgsForUpdate name the column that
 * identifies an existing row. Records travel as PlayRecord objects: toContentValues flattens one
 * for the batch inserts of saveOrUpdateRecords, and readRecord rebuilds one per cursor row in
 * loadRecords. Both public paths lock on the class object and call deleteExcessRecords, which
 * trims the table to its 200 newest rows by addtime.
 */
package org.velreren.video.playrecord.model.source.local;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.velreren.baselib.utils.StringUtils2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger2;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;

import app.history.PlayRecord;

public class ViewHistoryOperator implements QiyiContentProvider.TableHandler {
    private final static String ED_TAG = "PLAY_RECORD";
    /**
     * Full current schema of rc_tbl, run for a fresh table and, as create-if-not-exists, at the
     * start of every upgrade. It already holds every column the upgrade steps add, so its column
     * list, the alter statements, toContentValues, readRecord and the loadRecords projection have
     * to change together. The integer primary key id is what deleteExcessRecords deletes by, and
     * type defaults to 1, the value getUpdateKeyColumn tests for.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists rc_tbl(id integer primary key, tvId text, videoId text, videoName text, videoPlayTime long, videoDuration long, albumId text, albumName text, addtime long, terminalId integer, channelId integer, nextVideoUrl text, allSet integer, nextTvid integer, isUpload integer, userId text, imgUrl text, score text, focus text, keyType integer, update_time datetime, _pc integer, t_pc integer, sourceName text, tvYear text, videoOrder text, videoImageUrl text, img220124 text, isSeries integer, is3D integer, videoType integer, sourceId text, type integer DEFAULT 1, end integer, status integer, ext text, isVR integer, feedId text, syncAdd integer DEFAULT 0, payMarkUrl text, subjectId text, playcontrol integer DEFAULT 0, businessType integer DEFAULT 0, isDolby integer DEFAULT 0, shortTitle text, playMode integer DEFAULT 0, contentType integer DEFAULT 0, episodeType integer DEFAULT 0, interactionType text, interationScriptUrl text, isEnabledInteraction integer DEFAULT 0, isVlog integer, bizExt text, miniType integer, miniChannel text, miniSid text, miniSkey text, miniSname text, miniSicon text, miniSupportVersion text, miniOnlineStatus integer, kPlayType integer, episodeTypeV2 integer DEFAULT 0, uploadVideoType integer DEFAULT 0);";
    /**
     * Source of the ContentResolver for every query, delete and batch in this class.
     */
    private final Context context;

    public ViewHistoryOperator(Context context) {
        Logger2.info(ED_TAG, "ViewHistoryOperator # ", "ViewHistoryOperator construtor");
        this.context = context;
        // Passes this object to the provider as the handler for rc_tbl, the same table name every
        // createUri call below uses.
        QiyiContentProvider.register(context, "rc_tbl", this);
    }

    // query
    @SuppressLint("Range")
    private PlayRecord readRecord(Cursor c) {
        // Builds one PlayRecord from the cursor's current row without moving the cursor. Columns
        // are looked up by name, so each one read here must be in the query's projection, and the
        // loadRecords projection includes them all. isEnabledInteraction is stored as 1 or 0 and
        // read back as a boolean by comparing with 1, mirroring toContentValues. The isUpload and
        // update_time columns are fetched by loadRecords but not copied into the record.
        PlayRecord playRecord = new PlayRecord();
        playRecord.tvId = c.getString(c.getColumnIndex("tvId"));
        playRecord.videoId = c.getString(c.getColumnIndex("videoId"));
        playRecord.videoName = c.getString(c.getColumnIndex("videoName"));
        playRecord.videoPlayTime = c.getLong(c.getColumnIndex("videoPlayTime"));
        playRecord.videoDuration = c.getLong(c.getColumnIndex("videoDuration"));
        playRecord.albumId = c.getString(c.getColumnIndex("albumId"));
        playRecord.albumName = c.getString(c.getColumnIndex("albumName"));
        playRecord.addTime = c.getLong(c.getColumnIndex("addtime"));
        playRecord.terminalId = c.getInt(c.getColumnIndex("terminalId"));
        playRecord.channelId = c.getInt(c.getColumnIndex("channelId"));
        playRecord.nextVideoUrl = c.getString(c.getColumnIndex("nextVideoUrl"));
        playRecord.allSet = c.getInt(c.getColumnIndex("allSet"));
        playRecord.nextTvid = c.getString(c.getColumnIndex("nextTvid"));
        playRecord.userId = c.getString(c.getColumnIndex("userId"));
        playRecord.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
        playRecord.score = c.getString(c.getColumnIndex("score"));
        playRecord.focus = c.getString(c.getColumnIndex("focus"));
        playRecord.keyType = c.getInt(c.getColumnIndex("keyType"));
        playRecord.pc = c.getInt(c.getColumnIndex("_pc"));
        playRecord.tPc = c.getInt(c.getColumnIndex("t_pc"));
        playRecord.sourceName = c.getString(c.getColumnIndex("sourceName"));
        playRecord.tvYear = c.getString(c.getColumnIndex("tvYear"));
        playRecord.videoOrder = c.getString(c.getColumnIndex("videoOrder"));
        playRecord.videoImageUrl = c.getString(c.getColumnIndex("videoImageUrl"));
        playRecord.img220124 = c.getString(c.getColumnIndex("img220124"));
        playRecord.isSeries = c.getInt(c.getColumnIndex("isSeries"));
        playRecord.is3D = c.getInt(c.getColumnIndex("is3D"));
        playRecord.videoType = c.getInt(c.getColumnIndex("videoType"));
        playRecord.sourceId = c.getString(c.getColumnIndex("sourceId"));
        playRecord.type = c.getInt(c.getColumnIndex("type"));
        playRecord.end = c.getInt(c.getColumnIndex("end"));
        playRecord.status = c.getInt(c.getColumnIndex("status"));
        playRecord.ext = c.getString(c.getColumnIndex("ext"));
        playRecord.isVR = c.getInt(c.getColumnIndex("isVR"));
        playRecord.feedId = c.getString(c.getColumnIndex("feedId"));
        playRecord.syncAdd = c.getInt(c.getColumnIndex("syncAdd"));
        playRecord.payMarkUrl = c.getString(c.getColumnIndex("payMarkUrl"));
        playRecord.subjectId = c.getString(c.getColumnIndex("subjectId"));
        playRecord.playControl = c.getInt(c.getColumnIndex("playcontrol"));
        playRecord.businessType = c.getInt(c.getColumnIndex("businessType"));
        playRecord.isDolby = c.getInt(c.getColumnIndex("isDolby"));
        playRecord.shortTitle = c.getString(c.getColumnIndex("shortTitle"));
        playRecord.playMode = c.getInt(c.getColumnIndex("playMode"));
        playRecord.contentType = c.getInt(c.getColumnIndex("contentType"));
        playRecord.episodeType = c.getInt(c.getColumnIndex("episodeType"));
        playRecord.interactionType = c.getString(c.getColumnIndex("interactionType"));
        playRecord.interactionScriptUrl = c.getString(c.getColumnIndex("interationScriptUrl"));
        playRecord.isEnabledInteraction = c.getInt(c.getColumnIndex("isEnabledInteraction")) == 1;
        playRecord.isVlog = c.getInt(c.getColumnIndex("isVlog"));
        playRecord.bizExt = c.getString(c.getColumnIndex("bizExt"));
        playRecord.miniType = c.getInt(c.getColumnIndex("miniType"));
        playRecord.miniChannel = c.getString(c.getColumnIndex("miniChannel"));
        playRecord.miniSid = c.getLong(c.getColumnIndex("miniSid"));
        playRecord.miniSkey = c.getString(c.getColumnIndex("miniSkey"));
        playRecord.miniSname = c.getString(c.getColumnIndex("miniSname"));
        playRecord.miniSicon = c.getString(c.getColumnIndex("miniSicon"));
        playRecord.miniSupportVersion = c.getString(c.getColumnIndex("miniSupportVersion"));
        playRecord.miniOnlineStatus = c.getInt(c.getColumnIndex("miniOnlineStatus"));
        playRecord.kPlayType = c.getInt(c.getColumnIndex("kPlayType"));
        playRecord.episodeTypeV2 = c.getInt(c.getColumnIndex("episodeTypeV2"));
        playRecord.uploadVideoType = c.getInt(c.getColumnIndex("uploadVideoType"));
        return playRecord;
    }

    // 删除超出的部分
    @SuppressLint("Range")
    private void deleteExcessRecords() {
        // Trims rc_tbl to at most 200 rows by deleting the oldest ones. Only ids are fetched,
        // sorted by addtime ascending so the first rows are the oldest; one delete-by-id operation
        // is queued per surplus row, and all are sent in one batch after the cursor is closed.
        // Example: with 205 rows, count starts at 205 and the loop queues deletes for the first
        // five rows, stopping once count reaches 200.
        String[] projection = new String[]{"id"};
        // 最多存储200条播放记录
        long mMaxHistorySize = 200;
        ArrayList<ContentProviderOperation> deleteOps = new ArrayList<>();
        int count;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(QiyiContentProvider.createUri("rc_tbl"), projection, null, null, "addtime ASC");
            if (cursor != null) {
                // Fewer than 200 rows returns at once, and the finally block still closes the
                // cursor. With exactly 200 rows this check passes, the loop below queues nothing,
                // and an empty batch is applied.
                if ((count = cursor.getCount()) < mMaxHistorySize) {
                    return;
                }
                // Stops when the surplus is used up or when the cursor runs out of rows, whichever
                // comes first.
                while (count > mMaxHistorySize && cursor.moveToNext()) {
                    deleteOps.add(ContentProviderOperation.newDelete(QiyiContentProvider.createUri("rc_tbl"))
                            .withSelection("id = ? ", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("id")))})
                            .build());
                    --count;
                }
            } else {
                // A null cursor gives nothing to delete, so the batch is skipped.
                return;
            }
        } catch (Exception e) {
            // A failed query is only logged; control then falls through to applyBatch with
            // whatever operations were queued before the failure, possibly none.
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // Sends all queued deletes under the provider's authority; failures are logged with
            // their cause's class and message and are not rethrown.
            context.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, deleteOps);
        } catch (OperationApplicationException | RemoteException | SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger2.log(ED_TAG, "ViewHistoryOperator # ", "deleteExeeds error: ", e.getMessage());
            if (e.getCause() != null) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "deleteExeeds error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
            }
        }
    }

    /**
     * Adds the columns introduced up to version 91 for databases older than those steps, first
     * delegating the oldest steps to upgradeEarlyColumns. Each version step sits in its own try,
     * so one step failing does not stop later steps, while a throw inside a step skips that step's
     * remaining statements. Example: oldVersion 88 skips every step up to 87 and runs the 88, 90
     * and 91 steps, adding playcontrol, businessType, isDolby and shortTitle.
     */
    private void upgradeLegacyColumns(SQLiteDatabase database, int oldVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper executor) {
        upgradeEarlyColumns(database, oldVersion, executor);
        if (oldVersion <= 57) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column type integer DEFAULT 1");
                executor.execSQL(database, "alter table rc_tbl add column end integer");
                executor.execSQL(database, "alter table rc_tbl add column status integer");
                executor.execSQL(database, "alter table rc_tbl add column ext text");
                executor.execSQL(database, "alter table rc_tbl add column isVR integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 69) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column feedId text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 72) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column syncAdd integer DEFAULT 0");
                // Marks rows whose tvId appears in syncrc_tbl with syncAdd = 1 before that table
                // is dropped; it needs the syncAdd column added by the statement just before it.
                executor.execSQL(database, "update rc_tbl set syncAdd = 1 where tvId in (select tvId from syncrc_tbl)");
                executor.execSQL(database, "drop table syncrc_tbl");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 73) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column payMarkUrl text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 87) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column subjectId text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 88) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column playcontrol integer DEFAULT 0");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 90) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column businessType integer DEFAULT 0");
                executor.execSQL(database, "alter table rc_tbl add column isDolby integer DEFAULT 0");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 91) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column shortTitle text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Oldest migration steps, for versions 45 to 54, each guarded separately like the steps in its
     * caller. Example: oldVersion 46 adds is3D, videoType and sourceId but not isSeries.
     */
    private void upgradeEarlyColumns(SQLiteDatabase database, int oldVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper executor) {
        if (oldVersion <= 45) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column isSeries integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 46) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column is3D integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 53) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column videoType integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 54) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column sourceId text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Flattens a record into column values for an insert; a null record yields empty ContentValues
     * rather than an exception. Keys must match CREATE_TABLE_SQL column names exactly, and some
     * differ from the field names: interactionScriptUrl goes to interationScriptUrl, playControl
     * to playcontrol, pc to _pc. isEnabledInteraction is written as 1 or 0, and isUpload is never
     * written.
     */
    private ContentValues toContentValues(PlayRecord playRecord) {
        ContentValues contentValues = new ContentValues();
        if (playRecord != null) {
            contentValues.put("tvId", playRecord.tvId);
            contentValues.put("videoId", playRecord.videoId);
            contentValues.put("videoName", playRecord.videoName);
            contentValues.put("videoPlayTime", playRecord.videoPlayTime);
            contentValues.put("videoDuration", playRecord.videoDuration);
            contentValues.put("albumId", playRecord.albumId);
            contentValues.put("albumName", playRecord.albumName);
            contentValues.put("addtime", playRecord.addTime);
            contentValues.put("terminalId", playRecord.terminalId);
            contentValues.put("channelId", playRecord.channelId);
            contentValues.put("nextVideoUrl", playRecord.nextVideoUrl);
            contentValues.put("allSet", playRecord.allSet);
            contentValues.put("nextTvid", playRecord.nextTvid);
            contentValues.put("userId", playRecord.userId);
            contentValues.put("imgUrl", playRecord.imgUrl);
            contentValues.put("score", playRecord.score);
            contentValues.put("focus", playRecord.focus);
            contentValues.put("keyType", playRecord.keyType);
            // update_time is not taken from the record: it is stamped with the current time,
            // formatted by the default locale's date-time format.
            contentValues.put("update_time", java.text.DateFormat.getDateTimeInstance().format(new Date()));
            contentValues.put("_pc", playRecord.pc);
            contentValues.put("t_pc", playRecord.tPc);
            contentValues.put("sourceName", playRecord.sourceName);
            contentValues.put("tvYear", playRecord.tvYear);
            contentValues.put("videoOrder", playRecord.videoOrder);
            contentValues.put("videoImageUrl", playRecord.videoImageUrl);
            contentValues.put("img220124", playRecord.img220124);
            contentValues.put("isSeries", playRecord.isSeries);
            contentValues.put("is3D", playRecord.is3D);
            contentValues.put("videoType", playRecord.videoType);
            contentValues.put("sourceId", playRecord.sourceId);
            contentValues.put("type", playRecord.type);
            contentValues.put("end", playRecord.end);
            contentValues.put("status", playRecord.status);
            contentValues.put("ext", playRecord.ext);
            contentValues.put("isVR", playRecord.isVR);
            contentValues.put("feedId", playRecord.feedId);
            contentValues.put("syncAdd", playRecord.syncAdd);
            contentValues.put("payMarkUrl", playRecord.payMarkUrl);
            contentValues.put("subjectId", playRecord.subjectId);
            contentValues.put("playcontrol", playRecord.playControl);
            contentValues.put("businessType", playRecord.businessType);
            contentValues.put("isDolby", playRecord.isDolby);
            contentValues.put("shortTitle", playRecord.shortTitle);
            contentValues.put("playMode", playRecord.playMode);
            contentValues.put("contentType", playRecord.contentType);
            contentValues.put("episodeType", playRecord.episodeType);
            contentValues.put("interactionType", playRecord.interactionType);
            contentValues.put("interationScriptUrl", playRecord.interactionScriptUrl);
            contentValues.put("isEnabledInteraction", playRecord.isEnabledInteraction ? 1 : 0);
            contentValues.put("isVlog", playRecord.isVlog);
            contentValues.put("bizExt", playRecord.bizExt);
            contentValues.put("miniType", playRecord.miniType);
            contentValues.put("miniChannel", playRecord.miniChannel);
            contentValues.put("miniSid", playRecord.miniSid);
            contentValues.put("miniSkey", playRecord.miniSkey);
            contentValues.put("miniSname", playRecord.miniSname);
            contentValues.put("miniSicon", playRecord.miniSicon);
            contentValues.put("miniSupportVersion", playRecord.miniSupportVersion);
            contentValues.put("miniOnlineStatus", playRecord.miniOnlineStatus);
            contentValues.put("kPlayType", playRecord.kPlayType);
            contentValues.put("episodeTypeV2", playRecord.episodeTypeV2);
            contentValues.put("uploadVideoType", playRecord.uploadVideoType);
        }
        return contentValues;
    }

    // 按tvId批量删除
    public boolean deleteRecords(List<PlayRecord> playRecords) {
        // Deletes every row whose tvId matches a given record, in one delete call whose selection
        // joins one placeholder per non-null record with OR. Example: records with tvIds a and b
        // give the selection tvId = ? OR tvId = ? with arguments a and b. Returns true only when
        // at least one row was removed, and false when StringUtils2.isEmpty reports the list empty
        // or a listed exception is caught.
        if (StringUtils2.isEmpty(playRecords)) {
            return false;
        }

        int size = playRecords.size();
        StringBuilder sb = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            PlayRecord r = playRecords.get(i);
            if (r != null) {
                if (sb.length() > 0) {
                    sb.append(" OR ");
                }
                sb.append("tvId")
                        .append(" = ?");
                // String.valueOf turns a null tvId into the text null, which is then matched
                // literally.
                selectionArgs.add(String.valueOf(r.tvId));
            }
        }

        int deleted = 0;
        try {
            deleted = context.getContentResolver().delete(QiyiContentProvider.createUri("rc_tbl"), sb.toString(),
                    selectionArgs.toArray(new String[0]));
        } catch (SQLException | IllegalStateException | IllegalArgumentException e1) {
            ExceptionUtils.printStackTrace(e1);
            return false;
        }
        return deleted > 0;
    }

    /**
     * 查询播放记录
     *
     * @return 返回查询数据
     */
    public List<PlayRecord> loadRecords() {
        // Returns every stored record, newest addtime first, after trimming the table, so the list
        // holds at most the 200 most recent entries when the trim succeeds. The class-level lock
        // is shared with saveOrUpdateRecords, so within this process a load never interleaves with
        // a save and its trim. On a caught SQLException or IllegalArgumentException the rows read
        // so far are returned, and the returned list is never null.
        List<PlayRecord> ret = new ArrayList<>();
        // Has to include each column readRecord looks up by name; it also fetches id, isUpload and
        // update_time, which readRecord does not read.
        String[] projection_old_sql = new String[]{
                "id", "tvId", "videoId",
                "videoName", "videoPlayTime", "videoDuration",
                "albumId", "albumName", "addtime",
                "terminalId", "channelId", "nextVideoUrl",
                "allSet", "nextTvid", "isUpload",
                "userId", "imgUrl", "score",
                "focus", "keyType", "update_time",
                "_pc", "t_pc", "sourceName", "tvYear",
                "videoOrder", "videoImageUrl", "img220124",
                "isSeries", "is3D", "videoType", "sourceId",
                "type", "end", "status", "ext", "isVR",
                "feedId", "syncAdd", "payMarkUrl", "subjectId",
                "playcontrol", "businessType", "isDolby",
                "shortTitle", "playMode", "contentType",
                "episodeType", "interactionType", "interationScriptUrl",
                "isEnabledInteraction", "isVlog", "bizExt",
                "miniType", "miniChannel", "miniSid",
                "miniSkey", "miniSname", "miniSicon",
                "miniSupportVersion", "miniOnlineStatus", "kPlayType",
                "episodeTypeV2", "uploadVideoType"
        };

        synchronized (ViewHistoryOperator.class) {
            deleteExcessRecords();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(QiyiContentProvider.createUri("rc_tbl"), projection_old_sql, null, null, "addtime desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ret.add(readRecord(cursor));
                    }
                }
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    // 批量保存到数据库
    public int saveOrUpdateRecords(List<PlayRecord> playRecords) {
        // Inserts each record as one operation in a single batch and returns how many inserts came
        // back with a row id, or -1 for a null list or a failed batch. A null element still
        // produces an insert, with empty values. The trim runs only after a successful batch, so
        // the new rows count toward the 200-row cap and the oldest by addtime are dropped first.
        if (playRecords == null) {
            return -1;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (PlayRecord playRecord : playRecords) {
            ops.add(ContentProviderOperation.newInsert(QiyiContentProvider.createUri("rc_tbl"))
                    .withValues(toContentValues(playRecord))
                    .build());
        }

        int count = 0;
        synchronized (ViewHistoryOperator.class) {
            ContentProviderResult[] ret;
            try {
                // Runs inside the class lock shared with loadRecords; any listed exception is
                // logged and turns the whole call into -1, skipping both the count and the trim.
                ret = context.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
            } catch (OperationApplicationException | RemoteException | SQLException | IllegalStateException | IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "saveOrUpdate error!", e.getMessage());
                if (e.getCause() != null) {
                    Logger2.log(ED_TAG, "ViewHistoryOperator # ", e.getCause().getClass(), ": ", e.getCause().getMessage());
                }
                return -1;
            }

            for (ContentProviderResult r : ret) {
                // An insert counts only if it returned a URI whose trailing id is not -1;
                // ContentUris.parseId yields -1 when the URI has no last path segment. Example:
                // three results, one with a null URI and two ending in row ids, give a count of 2.
                if (r != null && r.uri != null && ContentUris.parseId(r.uri) != -1) {
                    ++count;
                }
            }
            deleteExcessRecords();    // 手动干掉超出200条记录的最旧纪录
            Logger2.log(ED_TAG, "ViewHistoryOperator # ", " saveOrUpdate 成功插入", count, "条记录！");
        }
        return count;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        // Supplies the single argument for the placeholder built by getSelectionForUpdate: the
        // value of the chosen key column from the same ContentValues, converted with
        // String.valueOf. Example: type 1 with keyType 0 yields the albumId value.
        return new String[]{String.valueOf(contentValues.get(getUpdateKeyColumn(contentValues)))};
    }

    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        // Builds a one-column equality selection on the key column picked by getUpdateKeyColumn,
        // for example sourceId = ? when type is 1 and keyType is 2. Both methods pick the column
        // from the same ContentValues, which keeps the selection and its argument in agreement.
        return getUpdateKeyColumn(contentValues) + " = ?";
    }

    /**
     * Chooses which column identifies an existing row. keyType decides only when type is stored as
     * an Integer equal to 1: 0 maps to albumId, 1 to tvId, 2 to sourceId, and any other value
     * falls through the default label to albumId. Any other type, including a missing one, uses
     * tvId. On the type-1 path keyType is cast and unboxed, so it has to be present as an Integer.
     */
    private String getUpdateKeyColumn(ContentValues contentValues) {
        // keyType决定用哪一列来匹配已有记录
        if (contentValues.get("type") instanceof Integer && (Integer) contentValues.get("type") == 1) {
            switch ((Integer) contentValues.get("keyType")) {
                default:
                case 0:
                    return "albumId";
                case 1:
                    return "tvId";
                case 2:
                    return "sourceId";
            }
        } else {
            return "tvId";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, QiyiContentProvider.ProviderDatabase.SchemaHelper executor) {
        // Creates the table with the full current schema, so a new database needs none of the
        // upgrade steps.
        Logger2.log(ED_TAG, "ViewHistoryOperator # ", "onCreate: CREATE_TABLE_SQL=", CREATE_TABLE_SQL);
        executor.execSQL(database, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper executor) {
        Logger2.log(ED_TAG, "ViewHistoryOperator # ", "onUpgrade: oldVersion=", oldVersion, ",newVersion=", newVersion);
        // Creating the table first, if it is missing, means a database without rc_tbl ends up with
        // the full schema; the alter statements that follow then target columns that already
        // exist, and each step catches SQLException so such a failure is only logged.
        executor.execSQL(database, CREATE_TABLE_SQL);
        upgradeLegacyColumns(database, oldVersion, executor);
        // Steps from here on continue the chain in upgradeLegacyColumns, and later guards switch
        // from <= to <; for example oldVersion 111 skips the mini columns but still adds
        // kPlayType, episodeTypeV2 and uploadVideoType.
        if (oldVersion <= 93) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column playMode integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column ", "playMode",
                        " failed when onUpgrade!");
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 94) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column contentType integer DEFAULT 0");
                // Both columns share one try, so a failure adding contentType also skips
                // episodeType.
                executor.execSQL(database, "alter table rc_tbl add column episodeType integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column ", "episodeType",
                        " failed when onUpgrade!");
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 98) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column interactionType text ");
                executor.execSQL(database, "alter table rc_tbl add column interationScriptUrl text ");
                executor.execSQL(database, "alter table rc_tbl add column isEnabledInteraction integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "ViewHistoryOperator # ", "rc_tbl",
                        " add column interactionType", " AND ", "interationScriptUrl", " AND ", "isEnabledInteraction",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 103) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column isVlog integer ");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column isVlog",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion <= 104) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column bizExt text ");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column bizExt",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Adds eight columns as a single step; one throw skips whichever of the eight come after
        // it.
        if (oldVersion < 111) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column miniType integer ");
                executor.execSQL(database, "alter table rc_tbl add column miniChannel text ");
                executor.execSQL(database, "alter table rc_tbl add column miniSid text ");
                executor.execSQL(database, "alter table rc_tbl add column miniSkey text ");
                executor.execSQL(database, "alter table rc_tbl add column miniSname text ");
                executor.execSQL(database, "alter table rc_tbl add column miniSicon text ");
                executor.execSQL(database, "alter table rc_tbl add column miniSupportVersion text ");
                executor.execSQL(database, "alter table rc_tbl add column miniOnlineStatus integer ");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column  53 ~ 60",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 113) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column kPlayType integer ");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column  61 ",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 114) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column episodeTypeV2 integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column  62 ",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 123) {
            try {
                executor.execSQL(database, "alter table rc_tbl add column uploadVideoType integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.log(ED_TAG, "ViewHistoryOperator # ", "rc_tbl", " add column  63 ",
                        " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean endRegister() {
        // Always answers false to the provider's endRegister hook.
        return false;
    }
}
