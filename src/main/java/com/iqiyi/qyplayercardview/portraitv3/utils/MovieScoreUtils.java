/*
 * Reports, at most once per calendar day, that a movie-rating task is active, using two
 * SharedPreferences keys: a flag that is only read here and the last day reported.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class MovieScoreUtils {

    private static final String KEY_SCORE_MOVIE_TIME = "key_score_movie_time";
    public static final String IS_MOVIE_SCORE_ACTIVE_EXIST = "is_movie_score_active_exist";


    public static boolean isFirstDoneRatingMovieTaskOneDay(Activity activity) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String str = formatter.format(date);
        boolean isTaskExist = SharedPreferencesFactory.get(activity, IS_MOVIE_SCORE_ACTIVE_EXIST, false);
        // When the flag is on and the stored day differs from today's yyyy-MM-dd string, today is
        // saved first, so a second call on the same day returns false.
        if (isTaskExist && !str.equals(SharedPreferencesFactory.get(activity, KEY_SCORE_MOVIE_TIME, ""))) {
            SharedPreferencesFactory.set(activity, KEY_SCORE_MOVIE_TIME, str);
            return true;
        } else {
            return false;
        }
    }
}
