package org.velreren.video.module.api.feedback;

/**
 * The task manager's part in a feedback, handed to the feedback module.
 */
public interface ITaskManagerFeedback {
}
