package org.velreren.video.module.api.qynavigation;

/**
 * The navigation module: which page of the main navigation shows.
 */
public interface INavigationApi {
    String getCurrentNavigationPage();
}
