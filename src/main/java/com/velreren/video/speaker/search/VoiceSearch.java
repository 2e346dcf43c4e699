/*
 * Static entry points that start searches and playback from any Context. doSearch opens
 * SearchActivity. doCartoonSearch hands a keyword to an external app through a deep-link URI whose
 * command parameter is a JSON object. doPlay passes an id to NetParsRequest, but only after a
 * connectivity check. Each activity launch sets FLAG_ACTIVITY_NEW_TASK, because the caller may
 * pass a non-Activity context.
 */
package com.velreren.video.speaker.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velreren.video.speaker.activity.SearchActivity;
import com.velreren.video.speaker.voice.netparsing.NetParsRequest;

import app.dialog2.ToastHelper;

import network2.NetworkTypeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.speaker.util.StringUtils2;

public class VoiceSearch {
    private static final String TAG = "Search";

    public static void doSearch(Context context, String stringVal) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SearchActivity.class);

        Bundle bundle = new Bundle();
        // An empty or absent query adds no "key" extra, so SearchActivity receives an empty
        // bundle.
        if(!StringUtils2.isEmptyString(stringVal)){
            bundle.putString("key", stringVal);
        }
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void doCartoonSearch(Context context, String stringVal) {
        StringBuilder builder = new StringBuilder("iqiyichild://comic/search?ftype=qbb_kidshome");
        JSONObject json = new JSONObject();
        // If put throws, the exception is swallowed and the command is sent as the empty object
        // {}.
        try {
            json.put("keyword", stringVal);
        } catch (JSONException e) {
        }

        builder.append("&command=" + json.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void doPlay(Context context, String vaid) {
        // With no connection the user sees a toast and no request is made.
        if(!NetworkTypeUtils.isConnected(context)){
            ToastHelper.showTextToast(context,"net error");
            return;
        }

        NetParsRequest request = new NetParsRequest();
        request.request(vaid);
    }
}
