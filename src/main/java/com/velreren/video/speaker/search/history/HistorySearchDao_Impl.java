/*
 * Runs every search-history read and write against the history_search table of a Room database
 * through blocking calls. The constructor builds two statement adapters once: an insert that
 * replaces any row with the same user id and search name, and a delete keyed on that same pair.
 * The batch insert and delete methods reuse those adapters. The other write methods prepare a raw
 * statement, bind its parameters, step it once and close it in a finally block. Both reads share
 * one row-to-object mapping and return rows ordered by search_time, descending.
 */
package com.velreren.video.speaker.search.history;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistorySearchDao_Impl implements HistorySearchDao {
  // Database that every call runs against through DBUtil.performBlocking; it is supplied by the
  // caller and never reassigned.
  private final RoomDatabase __db;

  // Binds one HistorySearchKeyTerm into the ten-column INSERT OR REPLACE statement that insert
  // runs for each term in a batch.
  private final EntityInsertAdapter<HistorySearchKeyTerm> __insertAdapterOfHistorySearchKeyTerm;

  // Binds only user id and search name, the two columns the delete statement matches on.
  private final EntityDeleteOrUpdateAdapter<HistorySearchKeyTerm> __deleteAdapterOfHistorySearchKeyTerm;

  public HistorySearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfHistorySearchKeyTerm = new EntityInsertAdapter<HistorySearchKeyTerm>() {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means that re-inserting a term whose user_id and search_name pair
        // already exists overwrites that row instead of failing. With the composite primary key
        // declared in the schema, one user searching the same word twice keeps a single row
        // holding the newer search_time and other values.
        return "INSERT OR REPLACE INTO `history_search` (`user_id`,`search_name`,`source_word`,`correct_word`,`origin_page`,`search_time`,`is_upload`,`operator_id`,`ext`,`reserve`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SQLiteStatement statement, HistorySearchKeyTerm value) {
        // Nullable text fields bind SQL NULL; positions 1 to 10 must match the column order listed
        // in the INSERT. The table declares user_id and search_name NOT NULL, so a term with a
        // null uid or search name makes the statement fail instead of storing a row.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, value.getUid());
        }
        if (value.getSearchName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, value.getSearchName());
        }
        if (value.getSource() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, value.getSource());
        }
        if (value.getErrorCorrectWords() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, value.getErrorCorrectWords());
        }
        if (value.getOrigin() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, value.getOrigin());
        }
        // Primitive fields bind directly as integers with no null check; the upload flag and
        // operator id are ints widened to long.
        statement.bindLong(6, value.getSearchTime());
        statement.bindLong(7, value.getUploadSuccess());
        statement.bindLong(8, value.getOperatorId());
        if (value.getExt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, value.getExt());
        }
        if (value.getReserve() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, value.getReserve());
        }
      }
    };
    this.__deleteAdapterOfHistorySearchKeyTerm = new EntityDeleteOrUpdateAdapter<HistorySearchKeyTerm>() {
      @Override
      protected String createQuery() {
        // Matches the table's composite key, so each term removes at most one row and the term's
        // other fields are ignored.
        return "DELETE FROM `history_search` WHERE `user_id` = ? AND `search_name` = ?";
      }

      @Override
      protected void bind(SQLiteStatement statement, HistorySearchKeyTerm value) {
        // A null uid or name binds NULL, and because `= NULL` is never true in SQL, such a term
        // deletes nothing.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, value.getUid());
        }
        if (value.getSearchName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, value.getSearchName());
        }
      }
    };
  }

  @Override
  public void insert(final List<HistorySearchKeyTerm> keyTerms) {
    // The flags mark a write that runs inside a transaction, so the whole list is applied together
    // and the calling thread blocks until it finishes.
    DBUtil.performBlocking(__db, false, true, (_db) -> {
      __insertAdapterOfHistorySearchKeyTerm.insert(_db, keyTerms);
      return null;
    });
  }

  @Override
  public void delete(final List<HistorySearchKeyTerm> keyTerms) {
    DBUtil.performBlocking(__db, false, true, (_db) -> {
      // handleMultiple binds and steps the delete once per term; a term with no matching row
      // simply removes nothing.
      __deleteAdapterOfHistorySearchKeyTerm.handleMultiple(_db, keyTerms);
      return null;
    });
  }

  @Override
  public void clear() {
    DBUtil.performBlocking(__db, false, true, (_db) -> {
      // Has no WHERE clause, so it removes the rows of every user.
      final SQLiteStatement _stmt = _db.prepare("delete from history_search");
      try {
        // One step runs the DELETE; the finally block closes the statement even if the step
        // throws.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteByUid(final String uid) {
    DBUtil.performBlocking(__db, false, true, (_db) -> {
      // Removes every stored search of this one user id.
      final SQLiteStatement _stmt = _db.prepare("delete from history_search where user_id = ?");
      try {
        if (uid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, uid);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteByWord(final String uid, final String word) {
    DBUtil.performBlocking(__db, false, true, (_db) -> {
      // The SQL binds word first and uid second, the reverse of the method's argument order; the
      // bindings below follow the SQL, not the signature.
      final SQLiteStatement _stmt = _db.prepare("delete from history_search where search_name = ? and user_id = ?");
      try {
        if (word == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, word);
        }
        if (uid == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, uid);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public List<HistorySearchKeyTerm> getAllByUid(final String uid) {
    // Runs read-only and outside a transaction. The DESC order on search_time returns the newest
    // first: stored times 300, 100 and 200 come back as 300, 200, 100.
    return DBUtil.performBlocking(__db, true, false, (_db) -> {
      final SQLiteStatement _stmt = _db.prepare("select * from history_search where user_id = ? order by search_time DESC");
      try {
        int _argIndex = 1;
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uid);
        }
        // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
        // throws if the result has no column of that name.
        final int _cursorIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_name");
        final int _cursorIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_word");
        final int _cursorIndexOfErrorCorrectWords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "correct_word");
        final int _cursorIndexOfOrigin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "origin_page");
        final int _cursorIndexOfSearchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_time");
        final int _cursorIndexOfUploadSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_upload");
        final int _cursorIndexOfOperatorId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "operator_id");
        final int _cursorIndexOfExt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ext");
        final int _cursorIndexOfReserve = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserve");
        final List<HistorySearchKeyTerm> _result = new ArrayList<HistorySearchKeyTerm>();
        // Each step moves to the next row until it returns false; a user with no rows gets an
        // empty list, never null.
        while (_stmt.step()) {
          final HistorySearchKeyTerm _item;
          final String _tmpUid;
          // Each text column is checked with isNull first, so SQL NULL becomes a Java null.
          if (_stmt.isNull(_cursorIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _stmt.getText(_cursorIndexOfUid);
          }
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSource;
          if (_stmt.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _stmt.getText(_cursorIndexOfSource);
          }
          final String _tmpErrorCorrectWords;
          if (_stmt.isNull(_cursorIndexOfErrorCorrectWords)) {
            _tmpErrorCorrectWords = null;
          } else {
            _tmpErrorCorrectWords = _stmt.getText(_cursorIndexOfErrorCorrectWords);
          }
          final String _tmpOrigin;
          if (_stmt.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _stmt.getText(_cursorIndexOfOrigin);
          }
          final long _tmpSearchTime;
          _tmpSearchTime = _stmt.getLong(_cursorIndexOfSearchTime);
          final int _tmpUploadSuccess;
          // is_upload and operator_id are read as long and narrowed to int, so a stored value
          // outside int range wraps; for example, 2^32 + 1 reads back as 1.
          _tmpUploadSuccess = (int) (_stmt.getLong(_cursorIndexOfUploadSuccess));
          final int _tmpOperatorId;
          _tmpOperatorId = (int) (_stmt.getLong(_cursorIndexOfOperatorId));
          final String _tmpExt;
          if (_stmt.isNull(_cursorIndexOfExt)) {
            _tmpExt = null;
          } else {
            _tmpExt = _stmt.getText(_cursorIndexOfExt);
          }
          final String _tmpReserve;
          if (_stmt.isNull(_cursorIndexOfReserve)) {
            _tmpReserve = null;
          } else {
            _tmpReserve = _stmt.getText(_cursorIndexOfReserve);
          }
          // The constructor takes the search name before the uid, unlike the column order, so
          // swapping these arguments would mix up the two fields.
          _item = new HistorySearchKeyTerm(_tmpSearchName,_tmpUid,_tmpSource,_tmpErrorCorrectWords,_tmpOrigin,_tmpSearchTime,_tmpUploadSuccess,_tmpOperatorId,_tmpExt,_tmpReserve);
          _result.add(_item);
        }
        // The list is fully built before the finally block closes the statement, so callers never
        // hold a live cursor.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<HistorySearchKeyTerm> getAll() {
    // Same mapping and newest-first order as getAllByUid, but across all users and with no
    // parameter to bind.
    return DBUtil.performBlocking(__db, true, false, (_db) -> {
      final SQLiteStatement _stmt = _db.prepare("select * from history_search order by search_time DESC");
      try {
        final int _cursorIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_name");
        final int _cursorIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_word");
        final int _cursorIndexOfErrorCorrectWords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "correct_word");
        final int _cursorIndexOfOrigin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "origin_page");
        final int _cursorIndexOfSearchTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_time");
        final int _cursorIndexOfUploadSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_upload");
        final int _cursorIndexOfOperatorId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "operator_id");
        final int _cursorIndexOfExt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ext");
        final int _cursorIndexOfReserve = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reserve");
        final List<HistorySearchKeyTerm> _result = new ArrayList<HistorySearchKeyTerm>();
        while (_stmt.step()) {
          final HistorySearchKeyTerm _item;
          final String _tmpUid;
          if (_stmt.isNull(_cursorIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _stmt.getText(_cursorIndexOfUid);
          }
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSource;
          if (_stmt.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _stmt.getText(_cursorIndexOfSource);
          }
          final String _tmpErrorCorrectWords;
          if (_stmt.isNull(_cursorIndexOfErrorCorrectWords)) {
            _tmpErrorCorrectWords = null;
          } else {
            _tmpErrorCorrectWords = _stmt.getText(_cursorIndexOfErrorCorrectWords);
          }
          final String _tmpOrigin;
          if (_stmt.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _stmt.getText(_cursorIndexOfOrigin);
          }
          final long _tmpSearchTime;
          _tmpSearchTime = _stmt.getLong(_cursorIndexOfSearchTime);
          final int _tmpUploadSuccess;
          _tmpUploadSuccess = (int) (_stmt.getLong(_cursorIndexOfUploadSuccess));
          final int _tmpOperatorId;
          _tmpOperatorId = (int) (_stmt.getLong(_cursorIndexOfOperatorId));
          final String _tmpExt;
          if (_stmt.isNull(_cursorIndexOfExt)) {
            _tmpExt = null;
          } else {
            _tmpExt = _stmt.getText(_cursorIndexOfExt);
          }
          final String _tmpReserve;
          if (_stmt.isNull(_cursorIndexOfReserve)) {
            _tmpReserve = null;
          } else {
            _tmpReserve = _stmt.getText(_cursorIndexOfReserve);
          }
          _item = new HistorySearchKeyTerm(_tmpSearchName,_tmpUid,_tmpSource,_tmpErrorCorrectWords,_tmpOrigin,_tmpSearchTime,_tmpUploadSuccess,_tmpOperatorId,_tmpExt,_tmpReserve);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Every column maps to String, long or int, so no type converters are listed;
  // HistorySearchDatabase_Impl reports this empty list for the DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
