/*
 * Decides which ad is on screen by keeping every ad in a priority queue with the highest priority
 * first, while currentItem is the one showing. showOrAdd drops any queued item of the same
 * priority and then shows the new ad if nothing is showing or its priority is equal or higher,
 * hiding a lower current ad; otherwise it only queues it. When the shown ad pauses or is
 * destroyed, the queue yields the highest ad, no higher than it, whose listener agrees to show.
 * The whole-screen corner ad is tracked separately and is told after each change whether it
 * overlaps the current ad.
 */
package lanrevio;

import app.playerlog.PlayerLogger;
import com.velreren.baselib.utils.StringUtils2;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * 广告依赖协作管理器
 */
public class LanreVioManager implements AdCooperator {

    // 优先级队列
    private PriorityQueue<CooperateItem> adQueue = new PriorityQueue<CooperateItem>(
            10, new Comparator<CooperateItem>() {
                @Override
                public int compare(CooperateItem o1, CooperateItem o2) {
                    // The reversed order puts the largest priority at the head, so 100 polls
                    // before 99.
                    if (o1.priority > o2.priority) {
                        return -1;
                    } else if (o1.priority < o2.priority) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

    // 当需要移除AdItem，如果移除的是CurrentAdItem, 需要更新CurrentAdItem为临时CurrentAdItem
    private void handlePauseOrDestroyAd(CooperateItem adItem, boolean needRemove) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", handlePauseOrDestroyAd.needRemoved:", needRemove, " AdItem: ", adItem, ", currentItem: ",
                currentItem, ", currentQueue: ", adQueue);
        // With no current ad the method returns before removing anything, so the paused item stays
        // queued.
        if (adItem == null || currentItem == null || adQueue == null) {
            return;
        }

        if (needRemove) {
            // Removes every queued item with this priority, not just this instance.
            removeByPriority(adItem.priority);
        }

        // Matching by priority also catches a current ad whose slot was refilled by a new object
        // in showOrAdd.
        if (adItem == currentItem || adItem.priority == currentItem.priority) {
            currentItem = null;
            // Polls a copy because polling the real queue would drain it; the copy yields items in
            // descending priority.
            PriorityQueue<CooperateItem> candidates = new PriorityQueue<CooperateItem>(adQueue);
            while (!candidates.isEmpty()) {
                CooperateItem item = candidates.poll();
                // Skips higher-priority ads, so pausing a 98 ad can fall back to 97 but never
                // brings back a queued 100.
                if (item.priority > adItem.priority) {
                    continue;
                }

                // The first ad whose show() returns true becomes current; if none does,
                // currentItem stays null.
                if (item.cooperateListener != null && item.cooperateListener.show()) {
                    currentItem = item;
                    break;
                }
            }
            refreshWholeCorner();
        }
    }

    // 更新全屏角标。 在更新AdItem或Remove Ad  的时候需要refresh一下
    private void refreshWholeCorner() {
        // With no current ad the corner may show and is unobscured; otherwise it is flagged
        // obscured and may show only if its rectangle doesn't overlap.
        if (wholeCornerItem != null && wholeCornerItem.cooperateListener != null) {
            if (currentItem != null) {
                // 角标刷新一下状态
                if (isWholeCornerOverlapped(wholeCornerItem)) {
                    wholeCornerItem.cooperateListener.updateWholeCornerState(false,  true);
                } else {
                    wholeCornerItem.cooperateListener.updateWholeCornerState(true, true);
                }
            } else {
                wholeCornerItem.cooperateListener.updateWholeCornerState(true, false);
            }
        }
    }

    // 全屏角标 与 CurrentAdItem有coordinate交叉，那么角标需要隐藏。 否则显示
    private boolean isWholeCornerOverlapped(CooperateItem wholeCornerAdItem) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", wholeCornerIsOverlapped() wholeCornerAdItem: ", wholeCornerAdItem, ", mCurrentAdItem: ", currentItem);
        if (wholeCornerAdItem == null) {
            return false;
        }
        if (currentItem == null) {
            return false;
        }
        CoordinateRect src = wholeCornerAdItem.coordinate;
        if (src == null) {
            return false;
        }

        // Checks the main rectangle first, then each small-window rectangle; any hit means the
        // corner must hide.
        if (src.overlaps(currentItem.coordinate)) {
            return true;
        }

        if (!StringUtils2.isEmpty(currentItem.multiCoordinateMap)) {
            for (Map.Entry<Integer, CoordinateRect> integerSetEntry : currentItem.multiCoordinateMap.entrySet()) {
                CoordinateRect targetCoordinate = integerSetEntry.getValue();
                if (src.overlaps(targetCoordinate)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 当前显示在屏幕上的广告Item
    private CooperateItem currentItem;
    /**
     * Kept outside adQueue; it is set by requestShowWholeCorner and cleared by
     * requestRemoveWholeCorner.
     */
    private CooperateItem wholeCornerItem;

    @Override
    public void onPauseOrDestroy(CooperateItem adItem) {
        this.handlePauseOrDestroyAd(adItem, true);
    }

    @Override
    public boolean showOrAdd(CooperateItem adItem) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", showOrAdd. AdItem: ", adItem, ", currentItem: ", currentItem, ", currentQueue: ", adQueue);
        if (adItem == null) {
            return false;
        }

        // 如果添加的AdItem Priority 队列中已经存在，那么需要先移除
        if (hasPriority(adItem.priority)) {
            removeByPriority(adItem.priority);
        }

        // On an empty screen or at the same priority, the new ad becomes current without hiding
        // anything; a same-priority object was already dropped from the queue above.
        if (currentItem == null) {
            currentItem = adItem;
            // 入列队
            adQueue.add(adItem);
            refreshWholeCorner();
            return true;
        } else if (currentItem.priority == adItem.priority) {
            currentItem = adItem;
            // 入列队
            adQueue.add(adItem);
            refreshWholeCorner();
            return true;
        } else if (currentItem.priority < adItem.priority){
            // A strictly higher ad hides the current one, which stays queued so
            // handlePauseOrDestroyAd can restore it later.
            if (currentItem.cooperateListener != null) {
                currentItem.cooperateListener.hide();
            }
            currentItem = adItem;
            // 入列队
            adQueue.add(adItem);
            refreshWholeCorner();
            return true;
        }

        // 既不是currentItem优先级相同，也并不是高于currentItem优先级，那么直接入队，不显示广告
        adQueue.add(adItem);
        // False tells the caller to keep this ad hidden until the higher ads above it pause.
        return false;
    }

    @Override
    public boolean requestShowWholeCorner(CooperateItem adItem) {
        // A null item leaves the stored corner untouched and reports that it may show.
        boolean isOverlapped = false;
        if (adItem != null) {
            wholeCornerItem = adItem;
            isOverlapped = isWholeCornerOverlapped(adItem);
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", requestShowWholeCornerAdItem. adItem: ", adItem, ", isOverlapped ? ", isOverlapped);
        return !isOverlapped;
    }

    @Override
    public void notifyAdItemUpdated(CooperateItem adItem) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", notifyAdItemUpdated. adItem. ", adItem, ", mAdQueue: ", adQueue);
        // Only re-evaluates the corner overlap, so coordinates edited directly on an item take
        // effect here.
        refreshWholeCorner();
    }

    @Override
    public void removeByPriority(int adPriority) {
        if (adQueue != null) {
            // Uses Iterator.remove, because removing from the queue inside a for-each would throw
            // ConcurrentModificationException.
            Iterator<CooperateItem> iterator = adQueue.iterator();
            while (iterator.hasNext()) {
                CooperateItem item = iterator.next();
                if (item != null && item.priority == adPriority) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void requestRemoveWholeCorner() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "LanreVioManager", ", requestRemoveWholeCornerAdItem");
        wholeCornerItem = null;
    }

    public boolean hasPriority(int priority) {
        if (adQueue != null) {
            Iterator<CooperateItem> ite = adQueue.iterator();
            while (ite.hasNext()) {
                CooperateItem item = ite.next();
                if (item.priority == priority) {
                    // 包含Priority的对象
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public CooperateItem getItem(int priority) {
        if (adQueue != null) {
            // Iteration order is unspecified, but showOrAdd keeps at most one item per priority,
            // so the match is unique.
            Iterator<CooperateItem> ite = adQueue.iterator();
            while (ite.hasNext()) {
                CooperateItem item = ite.next();
                if (item.priority == priority) {
                    // 包含Priority的对象
                    return item;
                }
            }
        }
        return null;
    }
}
