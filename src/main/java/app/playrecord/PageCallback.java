/*
 * Stores a downloaded cloud page locally and passes it to the request's listener. When
 * resolveDeleteFlag, given the page number as its action, returns true, local history is cleared
 * before the page is saved. Otherwise the page is cut so the total across pages stays within 200.
 * Errors pass straight through.
 */
package app.playrecord;

import java.util.List;

import com.velreren.baselib.utils.CollectionUtils;

import app.callback2.ListLoadListener;
import app.history.PlayRecord;
import app.settings.flags.RuntimeFlags;

class PageCallback implements ListLoadListener<PlayRecord> {
    final CloudRCRequest request;

    PageCallback(CloudRCRequest request) {
        this.request = request;
    }

    @Override
    public void onLoaded(
            List<PlayRecord> rcs, String source) {
        CloudRCRequest req = request;
        // 同云端删除操作
        if (req.controller.resolveDeleteFlag(req.pageNum, req.deleteFlag)) {
            req.controller.clearViewHistoryInLocal();
        } else {
            if (!CollectionUtils.isNullOrEmpty(rcs)) {
                int pageSize = RuntimeFlags.defaultLevel;
                // With pageNum 4 and a page size of 60, 240 exceeds 200, so at most 200 - 180 = 20
                // records of this page are kept.
                if (req.pageNum * pageSize > 200) { // 一个循环页面大小 * 页码 > 最大同步容量
                    if (rcs.size() >= 200 - (req.pageNum - 1) * pageSize) {
                        rcs = rcs.subList(0, 200 - (req.pageNum - 1) * pageSize);  // 超过最大容量部分截断
                    }
                }
            }
        }
        req.controller.addViewHistoryToLocal(rcs);
        if (req.listener != null) {
            req.listener.onLoaded(rcs, source);
        }
    }

    @Override
    public void onError(String errorCode) {
        if (request.listener != null) {
            request.listener.onError(errorCode);
        }
    }
}
