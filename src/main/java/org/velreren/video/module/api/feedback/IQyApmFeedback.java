package org.velreren.video.module.api.feedback;

/**
 * The performance monitor's part in a feedback, handed to the feedback module.
 */
public interface IQyApmFeedback {
}
