/*
 * Variant of the card work handler whose plain posts go through JobManagerUtils.post with the
 * handler name, not the serial queue path.
 */
package org.velreren.basecard.common.thread;

import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Card's Build Work Handler
 */
public class CardBuildWorkHandler extends CardWorkHandler {
    public CardBuildWorkHandler(String name) {
        super(name);
    }

    @Override
    protected AsyncJob postJob(Runnable runnable) {
        return JobManagerUtils.post(runnable, 1000, 0, super.name, super.name);
    }


}
