/*
 * Orders QidanInfor entries by a fixed ranking of subType, breaking ties within a rank by a
 * timestamp with the newest first. Null entries sort after all others and the LIKE_VIDEOList case
 * is settled before any other. Next come the subType 0 group and then the subType 9 group, each
 * ordered by addTime, followed by subTypes 1, 2 and 7 together ordered by updateTime, and last
 * every other subType in ascending numeric order.
 */
package collection;

import app.playlist.PlaylistType;

import java.util.Comparator;

import org.velreren.video.module.collection.exbean.QidanInfor;

public class CollectionOrder implements Comparator<QidanInfor> {

    /**
     * Subtypes 1, 2 and 7 form one shared rank, so such entries interleave by updateTime instead
     * of sorting by their subType number.
     */
    private boolean isPriorityType(int qidanInfoType) {
        if (qidanInfoType == 1
                || qidanInfoType == 2
                || qidanInfoType == 7) {
            return true;
        }
        return false;
    }

    @Override
    public int compare(QidanInfor p1, QidanInfor p2) {
        if (p1 == null && p2 == null) {
            return 0;
        }
        if (p1 == null) {
            return 1;
        }
        if (p2 == null) {
            return -1;
        }

        // 喜欢的视频则固定置頂
        if (p1.subType == PlaylistType.LIKE_VIDEOList.getCode()) {
            return -1;
        }
        if (p2.subType == PlaylistType.LIKE_VIDEOList.getCode()) {
            return 1;
        }

        if (p1.subType == 0 && p2.subType == 0) {
            // A larger addTime on p1 returns -1, putting newer entries first: addTime 200 against
            // 100 gives -1, so the 200 entry comes first.
            if (p1.addTime > p2.addTime) {
                return -1;
            } else if (p1.addTime < p2.addTime) {
                return 1;
            } else {
                return 0;
            }
        }

        if (p1.subType == 0) {
            return -1;
        }

        if (p2.subType == 0) {
            return 1;
        }

        if (p1.subType == 9 && p2.subType == 9) {
            if (p1.addTime > p2.addTime) {
                return -1;
            } else if (p1.addTime < p2.addTime) {
                return 1;
            } else {
                return 0;
            }
        }

        if (p1.subType == 9) {
            return -1;
        }

        if (p2.subType == 9) {
            return 1;
        }

        boolean p1_priority_type = isPriorityType(p1.subType);
        boolean p2_priority_type = isPriorityType(p2.subType);

        if (p1_priority_type && p2_priority_type) {
            if (p1.updateTime > p2.updateTime) {
                return -1;
            } else if (p1.updateTime < p2.updateTime) {
                return 1;
            } else {
                return 0;
            }
        }

        if (p1_priority_type) {
            return -1;
        }

        if (p2_priority_type) {
            return 1;
        }

        // Remaining subtypes sort ascending, so p1 subType 5 against p2 subType 3 returns 1 and
        // places 3 first. Equal subtypes fall back to updateTime, newest first, and the final -1
        // covers p1 having the smaller subType.
        if (p1.subType > p2.subType) {
            return 1;
        } else if (p1.subType == p2.subType) {
            if (p1.updateTime > p2.updateTime) {
                return -1;
            } else if (p1.updateTime < p2.updateTime) {
                return 1;
            } else {
                return 0;
            }
        }

        return -1;
    }
}
