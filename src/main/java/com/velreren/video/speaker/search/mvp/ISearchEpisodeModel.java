/*
 * Supplies one Page, through getPage, for episode data.
 */
package com.velreren.video.speaker.search.mvp;

import com.velreren.video.speaker.galroto.bean.Page;

public interface ISearchEpisodeModel {
    Page getPage();
}
