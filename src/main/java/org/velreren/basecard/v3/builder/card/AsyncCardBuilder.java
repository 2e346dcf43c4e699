/*
 * Runs a card build on a worker thread taken from TaskExecutorFactory. Each build overload stores
 * its inputs in fields and hands this object to the executor, and run later builds from those
 * fields and reports through the callback. Because state lives in fields, an instance serves one
 * build at a time; a second build call before run starts overwrites the first call's inputs.
 */
package org.velreren.basecard.v3.builder.card;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.thread.TaskExecutor;
import org.velreren.basecard.common.thread.TaskExecutorFactory;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.android.corejar.debug.DebugLog;

class AsyncCardBuilder extends CardBuilder implements Runnable {
    private static final String TAG = "AsyncCardBuilder";
    protected List<Card> mSource;
    protected PageBase mPageBase;
    protected ICardHelper mHelper;
    protected ICardMode mCardMode;
    protected ICardBuildCallback mCallback;

    /**
     * 构造并执行异步线程
     */
    private void execute() {
        DebugLog.log("s3", TAG, "build execute");
        TaskExecutor baseTaskExecutor = TaskExecutorFactory.getTaskExecutor();
        // With no executor the task is dropped and the callback is never called.
        if (baseTaskExecutor != null) {
            baseTaskExecutor.execute(this);
        }
    }

    /**
     * mSource and mPageBase keep their values after reset.
     */
    private void reset() {
        mHelper = null;
        mCardMode = null;
        mCallback = null;
    }

    @Override
    public void build(List<Card> cards, PageBase pageBase, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        mSource = cards;
        mPageBase = pageBase;
        execute();
    }

    @Override
    public void build(Card card, PageBase pageBase, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        mPageBase = pageBase;
        if (card != null) {
            mSource = new ArrayList<>(1);
            mSource.add(card);
            execute();
        } else if (callback != null) {
            // A null card answers at once on the calling thread with an empty list, without using
            // the executor.
            callback.onBuildResult(Collections.<CardModelHolder>emptyList());
        }
    }

    @Override
    public void build(Page page, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        // A null page starts nothing and never calls the callback.
        if (page != null) {
            mSource = page.cardList;
            mPageBase = page.pageBase;
            if (CollectionUtils.isEmpty(page.cardList)) {
                CardV3ExceptionHandler.onPageException(new Exception(), page, "card_list_not_found", "", 20, 100);
            }
            // An empty card list is reported but still executed, so run answers with null and the
            // params-invalid code E00002.
            execute();
        }
    }

    @Override
    public void run() {
        long t = SystemClock.uptimeMillis();
        // Without a callback there is nobody to report to, so the build is skipped.
        if (mCallback == null) {
            reset();
            return;
        }
        if (!CollectionUtils.isEmpty(mSource) && mHelper != null && mCardMode != null) {
            // The callback is passed on so a runtime failure during the loop reports E00003 before
            // the partial list is delivered.
            mCallback.onBuildResult(buildCards(mSource, mPageBase, mHelper, mCardMode, mCallback));
            reset();
            CardLog.debug(TAG, "time", SystemClock.uptimeMillis() - t);
            return;
        }
        mCallback.onBuildResult(null);
        if (mCallback instanceof ICardBuilder.AbstractCardBuildCallback) {
            ((ICardBuilder.AbstractCardBuildCallback) mCallback).onBuildError(BUILD_ERROR_CODE_PARAMS_INVALID);
        }
        reset();
    }
}
