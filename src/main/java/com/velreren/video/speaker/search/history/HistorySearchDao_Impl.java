package com.velreren.video.speaker.search.history;

import a1.a_2;
import a1.j_2;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import app.database.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps HistorySearchKeyTerm to the history_search table. The SQL strings here must stay in step
 * with the schema created in HistorySearchDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistorySearchDao_Impl implements HistorySearchDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<HistorySearchKeyTerm> __insertAdapterOfHistorySearchKeyTerm;

  private final EntityDeleteOrUpdateAdapter<HistorySearchKeyTerm> __deleteAdapterOfHistorySearchKeyTerm;

  public HistorySearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfHistorySearchKeyTerm = new EntityInsertAdapter<HistorySearchKeyTerm>() {
      @Override
      protected String createQuery() {
        // OR REPLACE on the (user_id, search_name) key means saving the same word again for the
        // same user overwrites the old row. Its new search_time then puts it first in reads.
        return "INSERT OR REPLACE INTO `history_search` (`user_id`,`search_name`,`source_word`,`correct_word`,`origin_page`,`search_time`,`is_upload`,`operator_id`,`ext`,`reserve`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the column order of the INSERT above, so moving a
      // column means renumbering every later bind.
      @Override
      protected void bind(e_2 statement, HistorySearchKeyTerm value) {
        // user_id and search_name are NOT NULL in the schema, so a term missing either cannot be
        // stored.
        if (value.getUid() == null) {
          statement.i(1);
        } else {
          statement.s(1, value.getUid());
        }
        if (value.getSearchName() == null) {
          statement.i(2);
        } else {
          statement.s(2, value.getSearchName());
        }
        if (value.getSource() == null) {
          statement.i(3);
        } else {
          statement.s(3, value.getSource());
        }
        if (value.getErrorCorrectWords() == null) {
          statement.i(4);
        } else {
          statement.s(4, value.getErrorCorrectWords());
        }
        if (value.getOrigin() == null) {
          statement.i(5);
        } else {
          statement.s(5, value.getOrigin());
        }
        // search_time, is_upload and operator_id have no null branch because they are NOT NULL
        // INTEGER columns.
        statement.h(6, value.getSearchTime());
        statement.h(7, value.getUploadSuccess());
        statement.h(8, value.getOperatorId());
        if (value.getExt() == null) {
          statement.i(9);
        } else {
          statement.s(9, value.getExt());
        }
        if (value.getReserve() == null) {
          statement.i(10);
        } else {
          statement.s(10, value.getReserve());
        }
      }
    };
    this.__deleteAdapterOfHistorySearchKeyTerm = new EntityDeleteOrUpdateAdapter<HistorySearchKeyTerm>() {
      @Override
      protected String createQuery() {
        // Matches on the primary key only, so every other field of the passed term is ignored.
        return "DELETE FROM `history_search` WHERE `user_id` = ? AND `search_name` = ?";
      }

      @Override
      protected void bind(e_2 statement, HistorySearchKeyTerm value) {
        if (value.getUid() == null) {
          statement.i(1);
        } else {
          statement.s(1, value.getUid());
        }
        if (value.getSearchName() == null) {
          statement.i(2);
        } else {
          statement.s(2, value.getSearchName());
        }
      }
    };
  }

  // Writes every term in the list. An existing row with the same user and word is replaced rather
  // than duplicated.
  @Override
  public void insert(final List<HistorySearchKeyTerm> keyTerms) {
    a_2.b(__db, false, true, (_db) -> {
      __insertAdapterOfHistorySearchKeyTerm.insert(_db, keyTerms);
      return null;
    });
  }

  // Removes rows whose user and word match a passed term. A term with no matching row changes
  // nothing.
  @Override
  public void delete(final List<HistorySearchKeyTerm> keyTerms) {
    a_2.b(__db, false, true, (_db) -> {
      __deleteAdapterOfHistorySearchKeyTerm.handleMultiple(_db, keyTerms);
      return null;
    });
  }

  // Empties the table for every user, not just one.
  @Override
  public void clear() {
    a_2.b(__db, false, true, (_db) -> {
      final e_2 _stmt = _db.k0("delete from history_search");
      try {
        _stmt.h0();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteByUid(final String uid) {
    a_2.b(__db, false, true, (_db) -> {
      final e_2 _stmt = _db.k0("delete from history_search where user_id = ?");
      try {
        if (uid == null) {
          _stmt.i(1);
        } else {
          _stmt.s(1, uid);
        }
        _stmt.h0();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteByWord(final String uid, final String word) {
    a_2.b(__db, false, true, (_db) -> {
      // search_name is the first placeholder and user_id the second, the reverse of the parameter
      // order. So word binds to 1 and uid to 2.
      final e_2 _stmt = _db.k0("delete from history_search where search_name = ? and user_id = ?");
      try {
        if (word == null) {
          _stmt.i(1);
        } else {
          _stmt.s(1, word);
        }
        if (uid == null) {
          _stmt.i(2);
        } else {
          _stmt.s(2, uid);
        }
        _stmt.h0();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Returns a new list that is empty when the user has no rows, with the newest search first.
  @Override
  public List<HistorySearchKeyTerm> getAllByUid(final String uid) {
    return a_2.b(__db, true, false, (_db) -> {
      // DESC on search_time puts the latest search first, and rows with equal times have no
      // defined order.
      final e_2 _stmt = _db.k0("select * from history_search where user_id = ? order by search_time DESC");
      try {
        int _argIndex = 1;
        if (uid == null) {
          _stmt.i(_argIndex);
        } else {
          _stmt.s(_argIndex, uid);
        }
        final int _cursorIndexOfUid = j_2.c(_stmt, "user_id");
        final int _cursorIndexOfSearchName = j_2.c(_stmt, "search_name");
        final int _cursorIndexOfSource = j_2.c(_stmt, "source_word");
        final int _cursorIndexOfErrorCorrectWords = j_2.c(_stmt, "correct_word");
        final int _cursorIndexOfOrigin = j_2.c(_stmt, "origin_page");
        final int _cursorIndexOfSearchTime = j_2.c(_stmt, "search_time");
        final int _cursorIndexOfUploadSuccess = j_2.c(_stmt, "is_upload");
        final int _cursorIndexOfOperatorId = j_2.c(_stmt, "operator_id");
        final int _cursorIndexOfExt = j_2.c(_stmt, "ext");
        final int _cursorIndexOfReserve = j_2.c(_stmt, "reserve");
        final List<HistorySearchKeyTerm> _result = new ArrayList<HistorySearchKeyTerm>();
        while (_stmt.h0()) {
          final HistorySearchKeyTerm _item;
          final String _tmpUid;
          if (_stmt.isNull(_cursorIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _stmt.X(_cursorIndexOfUid);
          }
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.X(_cursorIndexOfSearchName);
          }
          final String _tmpSource;
          if (_stmt.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _stmt.X(_cursorIndexOfSource);
          }
          final String _tmpErrorCorrectWords;
          if (_stmt.isNull(_cursorIndexOfErrorCorrectWords)) {
            _tmpErrorCorrectWords = null;
          } else {
            _tmpErrorCorrectWords = _stmt.X(_cursorIndexOfErrorCorrectWords);
          }
          final String _tmpOrigin;
          if (_stmt.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _stmt.X(_cursorIndexOfOrigin);
          }
          final long _tmpSearchTime;
          _tmpSearchTime = _stmt.getLong(_cursorIndexOfSearchTime);
          final int _tmpUploadSuccess;
          // is_upload and operator_id are read as long and narrowed to int, so values outside the
          // int range do not survive the cast.
          _tmpUploadSuccess = (int) (_stmt.getLong(_cursorIndexOfUploadSuccess));
          final int _tmpOperatorId;
          _tmpOperatorId = (int) (_stmt.getLong(_cursorIndexOfOperatorId));
          final String _tmpExt;
          if (_stmt.isNull(_cursorIndexOfExt)) {
            _tmpExt = null;
          } else {
            _tmpExt = _stmt.X(_cursorIndexOfExt);
          }
          final String _tmpReserve;
          if (_stmt.isNull(_cursorIndexOfReserve)) {
            _tmpReserve = null;
          } else {
            _tmpReserve = _stmt.X(_cursorIndexOfReserve);
          }
          // The constructor takes searchName before uid, unlike the column order. Swapping them
          // would mix up the word and the user id.
          _item = new HistorySearchKeyTerm(_tmpSearchName,_tmpUid,_tmpSource,_tmpErrorCorrectWords,_tmpOrigin,_tmpSearchTime,_tmpUploadSuccess,_tmpOperatorId,_tmpExt,_tmpReserve);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns all users' rows, newest first, and an empty table gives an empty list.
  @Override
  public List<HistorySearchKeyTerm> getAll() {
    return a_2.b(__db, true, false, (_db) -> {
      final e_2 _stmt = _db.k0("select * from history_search order by search_time DESC");
      try {
        final int _cursorIndexOfUid = j_2.c(_stmt, "user_id");
        final int _cursorIndexOfSearchName = j_2.c(_stmt, "search_name");
        final int _cursorIndexOfSource = j_2.c(_stmt, "source_word");
        final int _cursorIndexOfErrorCorrectWords = j_2.c(_stmt, "correct_word");
        final int _cursorIndexOfOrigin = j_2.c(_stmt, "origin_page");
        final int _cursorIndexOfSearchTime = j_2.c(_stmt, "search_time");
        final int _cursorIndexOfUploadSuccess = j_2.c(_stmt, "is_upload");
        final int _cursorIndexOfOperatorId = j_2.c(_stmt, "operator_id");
        final int _cursorIndexOfExt = j_2.c(_stmt, "ext");
        final int _cursorIndexOfReserve = j_2.c(_stmt, "reserve");
        final List<HistorySearchKeyTerm> _result = new ArrayList<HistorySearchKeyTerm>();
        while (_stmt.h0()) {
          final HistorySearchKeyTerm _item;
          final String _tmpUid;
          if (_stmt.isNull(_cursorIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _stmt.X(_cursorIndexOfUid);
          }
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.X(_cursorIndexOfSearchName);
          }
          final String _tmpSource;
          if (_stmt.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _stmt.X(_cursorIndexOfSource);
          }
          final String _tmpErrorCorrectWords;
          if (_stmt.isNull(_cursorIndexOfErrorCorrectWords)) {
            _tmpErrorCorrectWords = null;
          } else {
            _tmpErrorCorrectWords = _stmt.X(_cursorIndexOfErrorCorrectWords);
          }
          final String _tmpOrigin;
          if (_stmt.isNull(_cursorIndexOfOrigin)) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _stmt.X(_cursorIndexOfOrigin);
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
            _tmpExt = _stmt.X(_cursorIndexOfExt);
          }
          final String _tmpReserve;
          if (_stmt.isNull(_cursorIndexOfReserve)) {
            _tmpReserve = null;
          } else {
            _tmpReserve = _stmt.X(_cursorIndexOfReserve);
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

  // Empty because every column is TEXT or INTEGER and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
