package org.velreren.basecore.jobquequ;

/**
 * Delivers a job's outcome: what 1 with the result on success, what 2 on failure.
 */
public interface IJobHandler {

    int RESULT_SUCCESS = 1;
    int RESULT_FAILED = 2;

    void postResult(int what, Object data);
}
