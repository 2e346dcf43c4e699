/*
 * Concrete Room database for the single history_search table, supplying the pieces Room calls
 * while opening it. The open delegate creates the table and Room's master table holding an
 * identity hash, drops the table when asked, and starts invalidation tracking on open. During
 * validation it checks that the live table matches the expected columns and keys. The DAO is
 * created lazily on first request and shared after that.
 */
package com.velreren.video.speaker.search.history;

import androidx.room.util.TableInfo;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistorySearchDatabase_Impl extends HistorySearchDatabase {
  // Volatile so that the unlocked first check in historySearchDao sees a fully published instance
  // written by another thread.
  private volatile HistorySearchDao _historySearchDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only history_search is tracked, with no shadow tables or views, so changes to that table are
    // what observers are notified about.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_search");
  }

  @Override
  public void clearAllTables() {
    // Passes false for foreign keys, matching the empty foreign-key set checked during validation,
    // and clears only history_search.
    super.performClear(false, "history_search");
  }

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 plus two hashes that Room compares with the hash stored in the file to
    // detect a changed schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "40b9d67c454a3263596e40fbd9d37baa", "dffaa7c158c083f8f2865b165e221e63") {
      @Override
      public void createAllTables(SQLiteConnection _db) {
        // The composite primary key on user_id and search_name is what lets the DAO's INSERT OR
        // REPLACE overwrite an existing search instead of adding a duplicate row.
        androidx.sqlite.SQLite.execSQL(_db,"CREATE TABLE IF NOT EXISTS `history_search` (`user_id` TEXT NOT NULL, `search_name` TEXT NOT NULL, `source_word` TEXT, `correct_word` TEXT, `origin_page` TEXT, `search_time` INTEGER NOT NULL, `is_upload` INTEGER NOT NULL, `operator_id` INTEGER NOT NULL, `ext` TEXT, `reserve` TEXT, PRIMARY KEY(`user_id`, `search_name`))");
        androidx.sqlite.SQLite.execSQL(_db,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores this schema's identity hash for later opens to compare; the string must equal the
        // first hash passed to the delegate above.
        androidx.sqlite.SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40b9d67c454a3263596e40fbd9d37baa')");
      }

      @Override
      public void dropAllTables(SQLiteConnection _db) {
        // Drops only history_search; Room's master table is not touched here.
        androidx.sqlite.SQLite.execSQL(_db,"DROP TABLE IF EXISTS `history_search`");
      }

      @Override
      public void onCreate(SQLiteConnection _db) {
      }

      @Override
      public void onOpen(SQLiteConnection _db) {
        // Runs on every open so that the invalidation tracker built by createInvalidationTracker
        // can observe this connection.
        HistorySearchDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SQLiteConnection _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection _db) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _db) {
        final HashMap<String, TableInfo.Column> _columnsHistorySearch = new HashMap<String, TableInfo.Column>(10);
        // Arguments are the name, type, not-null flag, primary-key position (user_id is 1,
        // search_name is 2 and every other column is 0) and no default value.
        _columnsHistorySearch.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsHistorySearch.put("search_name", new TableInfo.Column("search_name", "TEXT", true, 2, null, 1));
        _columnsHistorySearch.put("source_word", new TableInfo.Column("source_word", "TEXT", false, 0, null, 1));
        _columnsHistorySearch.put("correct_word", new TableInfo.Column("correct_word", "TEXT", false, 0, null, 1));
        _columnsHistorySearch.put("origin_page", new TableInfo.Column("origin_page", "TEXT", false, 0, null, 1));
        _columnsHistorySearch.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0, null, 1));
        _columnsHistorySearch.put("is_upload", new TableInfo.Column("is_upload", "INTEGER", true, 0, null, 1));
        _columnsHistorySearch.put("operator_id", new TableInfo.Column("operator_id", "INTEGER", true, 0, null, 1));
        _columnsHistorySearch.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, 1));
        _columnsHistorySearch.put("reserve", new TableInfo.Column("reserve", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorySearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistorySearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistorySearch = new TableInfo("history_search", _columnsHistorySearch, _foreignKeysHistorySearch, _indicesHistorySearch);
        // Reads the table as it actually exists on disk; any difference in columns, types,
        // nullability, keys or indices fails validation, and the message carries both
        // descriptions.
        final TableInfo _existingHistorySearch = TableInfo.read(_db, "history_search");
        if (! _infoHistorySearch.equals(_existingHistorySearch)) {
          return new RoomOpenDelegate.ValidationResult(false, "history_search(com.velreren.video.speaker.search.history.HistorySearchKeyTerm).\n"
                  + " Expected:\n" + _infoHistorySearch + "\n"
                  + " Found:\n" + _existingHistorySearch);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the DAO with its empty converter list, so Room has no converters to supply.
    _typeConvertersMap.put(HistorySearchDao.class, HistorySearchDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs or auto-migrations are declared, so both methods return empty
  // collections.
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<androidx.room.migration.Migration>();
    return _autoMigrations;
  }

  @Override
  public HistorySearchDao historySearchDao() {
    // Double-checked creation: the fast path reads the volatile field without locking, only the
    // first callers take the lock, and the second check stops two threads from each building a
    // DAO.
    if (_historySearchDao != null) {
      return _historySearchDao;
    } else {
      synchronized(this) {
        if(_historySearchDao == null) {
          _historySearchDao = new HistorySearchDao_Impl(this);
        }
        return _historySearchDao;
      }
    }
  }
}
