package com.iqiyi.videoview.playerpresenter;

/**
 * Lets the landscape and portrait control presenters work together. They take it, but call
 * nothing on it.
 */
public interface IPresentersCooperationHelper {
}
