/*
 * Holds two public static operator slots that start as null. The class itself cannot be
 * instantiated.
 */
package org.velreren.video.utils;

import org.velreren.video.like.model.db.LikeVideoOperator;
import org.velreren.video.playrecord.model.source.local.ViewHistoryOperator;

public class DatabaseFactory {
    public static ViewHistoryOperator mViewHistoryOp = null;
    public static LikeVideoOperator mLikeVideoOp = null;

    private DatabaseFactory()
    {
        throw new IllegalStateException("Utility class");
    }
}
