/*
 * Storage contract for search-history key terms: batch insert and delete, clearing all rows or one
 * user's rows, and reading all rows or one user's rows.
 */
package com.velreren.video.speaker.search.history;

import java.util.List;

public interface HistorySearchDao {

    void insert(List<HistorySearchKeyTerm> keyTerms);

    void delete(List<HistorySearchKeyTerm> keyTerms);

    void clear();

    void deleteByUid(String uid);

    void deleteByWord(String uid, String word);

    List<HistorySearchKeyTerm> getAllByUid(String uid);

    List<HistorySearchKeyTerm> getAll();
}
