/*
 * Holds one process-wide Room database file, search_history.db, built lazily from the application
 * context and exposing the history DAO. Because getInstance is synchronized, concurrent first
 * calls still build only one instance, and each call logs under the history tag.
 */
package com.velreren.video.speaker.search.history;

import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.velreren.video.speaker.search.SearchConstant;

import org.velreren.context.QyContext;

public abstract class HistorySearchDatabase extends RoomDatabase {

    private static HistorySearchDatabase database;

    private static final String DATABASE_NAME = "search_history.db";

    public static synchronized HistorySearchDatabase getInstance() {
        if (database == null) {
            database = Room.databaseBuilder(QyContext.getAppContext(), HistorySearchDatabase.class, DATABASE_NAME).build();
        }
        Log.i(SearchConstant.INSTANCE.getHISTORY_TAG(), "HistorySearchDatabase init Room Database");
        return database;
    }

    public abstract HistorySearchDao historySearchDao();
}
