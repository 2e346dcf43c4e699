/*
 * Loads the local search terms from the search module on an AsyncTask background thread. It then
 * passes the list to the callback in onPostExecute, which runs on the main thread.
 */
package org.velreren.basecard.v3.preload.utils;

import android.os.AsyncTask;

import java.util.List;

import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.data.LocalSearchItem;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 异步获取本地搜索词列表
 */
public class GetLocalSearchTask extends AsyncTask<Void, Void, List<LocalSearchItem>> {

    /**
     * May be null; the result is then discarded.
     */
    private LocalSearchCallback mCallback;

    public GetLocalSearchTask(LocalSearchCallback callback) {
        mCallback = callback;
    }

    @Override
    protected List<LocalSearchItem> doInBackground(Void... voids) {
        // Runs off the main thread, so the module call does not block the UI.
        return ModuleManager.getModule("search", IQYSearchApi.class).getLocalSearchString();
    }

    @Override
    protected void onPostExecute(List<LocalSearchItem> list) {
        super.onPostExecute(list);
        if (mCallback != null) {
            mCallback.onResult(list);
        }
    }

    public interface LocalSearchCallback {

        void onResult(List<LocalSearchItem> list);
    }
}
