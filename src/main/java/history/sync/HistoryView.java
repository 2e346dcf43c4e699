package history.sync;

import app.history.PlayRecord;

import java.util.List;

public interface HistoryView {
    void getLocalDataSuccess(List<PlayRecord> records);

    void onLoadMoreSuccess(List<PlayRecord> records);

    void refreshPageAfterClearSuccess();

    void stopPtrAndToastByLoadRemoteDataResult(boolean success, int showToastId);

    void stopLoading();
}
