package org.velreren.video.router.adapp;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.velreren.android.corejar.model.Game;

/**
 *  Gson type token for a list of games.
 */
class GameListTypeToken extends TypeToken<List<Game>> {
}
