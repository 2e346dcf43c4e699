package org.velreren.basecore.jobquequ;

/**
 * A job of a named group; jobs of one group run one after another.
 */
public abstract class Job<Params, Result> extends BaseJob<Params, Result> {

    public Job(String groupId, Class<Result> resultClass) {
        super(groupId, resultClass);
    }
}
