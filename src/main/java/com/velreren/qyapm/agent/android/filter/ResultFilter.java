package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.model.HttpModel;

/** Filters out a result that has no timing to report. */
public class ResultFilter {
    public boolean filter(HttpModel model) {
        return model == null || model.getTotalTm() <= 0;
    }
}
