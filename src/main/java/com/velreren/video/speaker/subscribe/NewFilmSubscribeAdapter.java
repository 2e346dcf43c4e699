package com.velreren.video.speaker.subscribe;

import com.velreren.video.speaker.galroto.second.HMSecondPageAdapter;

/*
 * * 电影订阅适配类
 * */
public final class NewFilmSubscribeAdapter extends HMSecondPageAdapter {
}
