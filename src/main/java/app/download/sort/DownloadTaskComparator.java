/*
 * Orders download task beans by priority, highest first, and breaks ties by order, highest first;
 * a null on either side makes the pair compare equal.
 */
package app.download.sort;

import app.sort.SortComparator;

import org.velreren.video.module.download.exbean.DownloadTaskBean;

public class DownloadTaskComparator implements SortComparator<DownloadTaskBean> {
    @Override
    public int compare(org.velreren.video.module.download.exbean.DownloadTaskBean bean1, org.velreren.video.module.download.exbean.DownloadTaskBean bean2) {
        if (bean1 != null && bean2 != null) {
            //降序排序
            int priority1 = bean1.priority;
            int priority2 = bean2.priority;

            if (priority1==priority2){
                int order1 =bean1.order;
                int order2 =bean2.order;

                // Example with equal priority and orders 2 and 7: this returns 7 - 2 = 5, so the
                // bean with order 7 sorts ahead.
                return order2-order1;
            }
            return priority2 - priority1;
        }
        return 0;
    }
}
