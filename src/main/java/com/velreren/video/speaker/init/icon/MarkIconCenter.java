/*
 * Holds a response code, -1 until parsed, and the mark icon array.
 */
package com.velreren.video.speaker.init.icon;

import org.json.JSONArray;

public class MarkIconCenter {
    public int code = -1;
    public JSONArray mMarks;
}
