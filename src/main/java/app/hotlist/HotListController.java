package app.hotlist;

import java.util.ArrayList;
import java.util.List;

import app.util4.DataCallback;

/**
 * The album ids of the channels' currently hot long videos, as HotlistRequest loads them. Albums
 * are taken off the list once a tip was shown for them.
 */
public class HotListController {
    private static final HotListController INSTANCE = new HotListController();

    /** True while a request is on its way. */
    public volatile boolean isLoading;

    private final List<Long> hotList = new ArrayList<>();

    public static HotListController getInstance() {
        return INSTANCE;
    }

    public synchronized List<Long> getHotList() {
        return new ArrayList<>(hotList);
    }

    public synchronized boolean contains(Long albumId) {
        return hotList.contains(albumId);
    }

    public synchronized void remove(Long albumId) {
        hotList.remove(albumId);
    }

    public void refreshHotList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        HotlistRequest request = new HotlistRequest();
        request.setCallback(new DataCallback<List<Long>>() {
            @Override
            public void onDataCallback(List<Long> data) {
                synchronized (HotListController.this) {
                    hotList.clear();
                    if (data != null) {
                        hotList.addAll(data);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onDataCallbackError(String error) {
                isLoading = false;
            }
        });
        request.requestHotList();
    }
}
