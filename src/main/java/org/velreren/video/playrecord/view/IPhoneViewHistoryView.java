/*
 * Callback contract for a view-history screen: receiving local items and fetched history,
 * reporting errors, refresh mode by login state, and querying or leaving delete and selection
 * state.
 */
package org.velreren.video.playrecord.view;

import java.util.List;

import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.model.bean.ItemEntity;

public interface IPhoneViewHistoryView {

    void getLocalDataSuccess(List<ItemEntity> list);

    void onGetViewHistorySuccess(List<ViewHistory> list, boolean z);

    void onError();

    void setRefreshModeByLoginStatus();

    boolean isFromVideoHall();

    void exitDeleteState(boolean sendPingback, boolean directEnterFromClearAll);

    boolean isAllSelected();

    void deleteCell(List<Integer> list);
}
