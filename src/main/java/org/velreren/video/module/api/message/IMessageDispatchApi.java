package org.velreren.video.module.api.message;

/**
 * The message dispatch module as v2 callers look it up.
 */
public interface IMessageDispatchApi {
}
