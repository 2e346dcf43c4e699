package com.iqiyi.qyplayercardview.view;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/** Turns SVG path data (the pathData of a vector drawable) into a Path. */
final class PathDataParser {

    private PathDataParser() {
    }

    /** Malformed data throws, as the platform's path parser does. */
    static Path parse(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }
}
