/*
 * Screen callbacks for HistoryPresenter: local list delivery, load-more pages, the end of
 * pull-to-refresh with a toast id, and clearing after delete-all. The remaining page hooks are not
 * called by the presenter shown here.
 */
package history.sync;

import android.os.Handler;
import android.view.View;

import app.history.PlayRecord;

import java.util.HashMap;
import java.util.List;

public interface HistoryView {
    void getLocalDataSuccess(List<PlayRecord> records);

    /**
     * The presenter passes null once the page ceiling is reached.
     */
    void onLoadMoreSuccess(List<PlayRecord> records);

    void refreshPageAfterClearSuccess();

    /**
     * The presenter passes 0 on success and on a silent automatic-refresh failure, and a string
     * resource id otherwise.
     */
    void stopPtrAndToastByLoadRemoteDataResult(boolean success, int showToastId);

    void stopLoading();

    // Page hooks the history screen implements as well.
    void setPtrStatusByLoginStatus();

    void onAdShow();

    boolean onViewHistoryLongClicked(View view);

    void onGetMarkInfoSuccess(HashMap<String, Object> markInfoMap);

    void clickLoadMore();

    void setImportVerticalDataLoading(int state);

    void updateDelPopup(int selectCount, int totalCount);

    void onFilterButtonCheckedChanged();

    Handler getMainHandler();
}
