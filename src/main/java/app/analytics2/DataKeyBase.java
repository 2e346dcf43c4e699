package app.analytics2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsDao;
import app.analytics.AnalyticsDbHelper;
import event.EventMessage;

/**
 * One table of the analytics database (named by getKey()): events wait there, grouped by the URL
 * they go to, until the flusher sends them.
 */
public abstract class DataKeyBase {

    /** A stored event: its row id, the query it adds to the URL and its JSON. */
    public static final class Row {
        public final int id;
        public final String query;
        public final String content;

        public Row(int id, String query, String content) {
            this.id = id;
            this.query = query;
            this.content = content;
        }
    }

    public abstract String getKey();

    /** Stores the events; each row keeps the endpoint name, URL, query and JSON. */
    public void upload(List<EventMessage> list) {
        if (list == null) {
            return;
        }
        String sql = "INSERT INTO `" + getKey() + "` (`remote`, `url`, `urlAppend`, `info`) VALUES (?, ?, ?, ?)";
        for (EventMessage message : list) {
            AnalyticsDao.INSTANCE.executeSql(sql, new String[]{message.getName(), message.getUrl(),
                    message.getQuery(), message.getContent()});
        }
    }

    /** The distinct URLs that have events waiting. */
    public List<String> getKeys() {
        return AnalyticsDao.INSTANCE.queryList("SELECT DISTINCT `url` FROM `" + getKey() + "`", new String[0],
                new AnalyticsDao.RowCreator<String>() {
                    @Override
                    public String createRow(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
    }

    public void deleteKey(String url) {
        AnalyticsDao.INSTANCE.executeSql("DELETE FROM `" + getKey() + "` WHERE `url` = ?", new String[]{url});
    }

    /** Each statement runs in its own transaction, so nothing is left to commit here. */
    public void commit() {
    }

    /** True once the table is empty, when compacting the file frees the most. */
    public boolean shouldVacuum() {
        List<Integer> count = AnalyticsDao.INSTANCE.queryList("SELECT COUNT(*) FROM `" + getKey() + "`", new String[0],
                new AnalyticsDao.RowCreator<Integer>() {
                    @Override
                    public Integer createRow(Cursor cursor) {
                        return cursor.getInt(0);
                    }
                });
        return !count.isEmpty() && count.get(0) == 0;
    }

    public void vacuum() {
        SQLiteDatabase db = null;
        try {
            db = AnalyticsDbHelper.Companion.getInstance().getWritableDatabase();
            db.execSQL("VACUUM");
        } catch (RuntimeException e) {
            app.util.ErrorLogger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /** Up to size events for the URL, from row id fromId on, in row order. */
    public List<Row> queryBatch(int fromId, int size, String url) {
        return AnalyticsDao.INSTANCE.queryList("SELECT `id`, `urlAppend`, `info` FROM `" + getKey()
                        + "` WHERE `url` = ? AND `id` >= ? ORDER BY `id` LIMIT ?",
                new String[]{url, String.valueOf(fromId), String.valueOf(size)},
                new AnalyticsDao.RowCreator<Row>() {
                    @Override
                    public Row createRow(Cursor cursor) {
                        String query = cursor.getString(1);
                        String content = cursor.getString(2);
                        return new Row(cursor.getInt(0), query == null ? "" : query, content == null ? "" : content);
                    }
                });
    }

    /** Deletes the URL's events with row ids from fromId to toId. */
    public void deleteRange(int fromId, int toId, String url) {
        AnalyticsDao.INSTANCE.executeSql("DELETE FROM `" + getKey() + "` WHERE `url` = ? AND `id` >= ? AND `id` <= ?",
                new String[]{url, String.valueOf(fromId), String.valueOf(toId)});
    }
}
